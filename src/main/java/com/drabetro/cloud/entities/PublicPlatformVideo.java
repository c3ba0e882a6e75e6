/*
 * Serializable pair of strings, a video value and a duration, with plain accessors.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 公众号文章里的视频
 */
public class PublicPlatformVideo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String video;
    /**
     * Held as text, not a number, so any arithmetic on it needs parsing first.
     */
    private String duration;

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
