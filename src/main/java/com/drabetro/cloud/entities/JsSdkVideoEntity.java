/*
 * Holds the outcome of a video upload: a status string plus the video's id, url, thumbnail and
 * duration. All fields except the duration are strings stored as given.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 视频上传的结果
 */
public class JsSdkVideoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String status;
    private String videoId;
    private String videoUrl;
    private String thumb;
    /**
     * A long that reads 0 when never set; this class fixes no unit for it.
     */
    private long videoDuration;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }
}
