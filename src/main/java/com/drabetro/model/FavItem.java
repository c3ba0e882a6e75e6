/*
 * Plain mutable holder for one favourite: every field starts at 0 or null and is filled through
 * its setter with no checks. time is kept as a String, so its format is whatever the writer
 * stored. commentCount is a stored number that nothing here updates.
 */
package com.drabetro.model;

import java.io.Serializable;

/**
 * 收藏的一条内容；type 4 是视频
 */
public class FavItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int contentId;
    /**
     * Kept as a plain int with no constant or range check, so an unknown type is stored as given.
     */
    private int type;
    private String title;
    private String description;
    private String thumbnail;
    private String category;
    private int commentCount;
    private String time;

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
