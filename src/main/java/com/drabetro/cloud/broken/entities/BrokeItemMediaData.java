/*
 * Serializable payload of one attachment. Fields unused by a given media kind stay null or 0, so
 * readers pick the fields by BrokeMedia.type. The nested thumb has this same type, so a video's
 * cover carries its own url and size.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;

/**
 * 附件的数据：图片的缩略图和尺寸，视频的封面（thumb）和地址，音频的地址和时长；transcode 为 0 时还在转码
 */
public class BrokeItemMediaData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private String thumb_url;
    /**
     * The thumbnail size is stored as floats, so the width-to-height ratio can be computed without
     * integer truncation.
     */
    private float thumb_width;
    private float thumb_height;
    /**
     * Self-typed, so the cover object has its own url, thumb_url and size fields. It is null when
     * absent.
     */
    private BrokeItemMediaData thumb;
    private String video;
    private String audio;
    private int playtime;
    /**
     * Stored as an int flag.
     */
    private int transcode;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public float getThumb_width() {
        return thumb_width;
    }

    public void setThumb_width(float thumb_width) {
        this.thumb_width = thumb_width;
    }

    public float getThumb_height() {
        return thumb_height;
    }

    public void setThumb_height(float thumb_height) {
        this.thumb_height = thumb_height;
    }

    public BrokeItemMediaData getThumb() {
        return thumb;
    }

    public void setThumb(BrokeItemMediaData thumb) {
        this.thumb = thumb;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public int getPlaytime() {
        return playtime;
    }

    public void setPlaytime(int playtime) {
        this.playtime = playtime;
    }

    public int getTranscode() {
        return transcode;
    }

    public void setTranscode(int transcode) {
        this.transcode = transcode;
    }
}
