/*
 * Holds one live-page entry, either a stream or a related column, using the same fields for both.
 * Nothing here ties a kind of entry to a set of fields, so callers must check which of url, video,
 * m3u8 and list are filled.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 直播里的一路视频流或一个相关栏目
 */
public class LiveCommonEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String type;
    private String thumb;
    private String url;
    private String video;
    private String m3u8;
    private String staturl;
    /**
     * Named list but holds a single NewsItemEntity, not a collection.
     */
    private NewsItemEntity list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getM3u8() {
        return m3u8;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }

    public String getStaturl() {
        return staturl;
    }

    public void setStaturl(String staturl) {
        this.staturl = staturl;
    }

    public NewsItemEntity getList() {
        return list;
    }

    public void setList(NewsItemEntity list) {
        this.list = list;
    }
}
