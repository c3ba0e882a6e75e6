/*
 * Holds one live-room item, which may be host content or a comment; the same fields serve both.
 * getId(boolean) picks publishid or id, depending on which ordering the caller pages by. replied
 * points to another item of the same type, so replies can nest. date is a public field that
 * bypasses getters and setters.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 直播间的一条图文或一条评论
 */
public class LiveMetaDataEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int publishid;
    private String name;
    private String avatar;
    private String user_id;
    private String text;
    // 发布时间戳，秒
    private String published_ts;
    private boolean liked;
    /**
     * Same type as this class, so a reply carries the item it answers; null unless set.
     */
    private LiveMetaDataEntity replied;
    // 按天分组时显示的日期，由直播页填写
    public String date;

    /**
     * Sets the comment id that getId(false) returns.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getPublishid() {
        return publishid;
    }

    public void setPublishid(int publishid) {
        this.publishid = publishid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPublished_ts() {
        return published_ts;
    }

    public void setPublished_ts(String published_ts) {
        this.published_ts = published_ts;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public LiveMetaDataEntity getReplied() {
        return replied;
    }

    public void setReplied(LiveMetaDataEntity replied) {
        this.replied = replied;
    }

    /**
     * 直播内容（主持人发布的）按 publishid 排序和翻页，评论按 id；
     * publish 为 true 时取 publishid。
     */
    public int getId(boolean publish) {
        // Example: with publishid 12 and id 340, getId(true) returns 12 and getId(false) returns
        // 340.
        return publish ? publishid : id;
    }
}
