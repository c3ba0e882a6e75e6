/*
 * Mutable holder for one stored push message, filled field by field through setters with no
 * checks. id can be set but has no getter here. isRead is an int flag that starts at 0 and changes
 * only through setIsRead.
 */
package com.drabetro.model;

import java.io.Serializable;

/**
 * 推送消息表 messages 的一行
 */
public class MessageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int contentId;
    private int modelId;
    private int type;
    private String title;
    private String alert;
    /**
     * Held as text, so the stored format passes through untouched and no date parsing happens
     * here.
     */
    private String createdTime;
    private int isRead;

    public void setId(int id) {
        this.id = id;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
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

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public int getIsRead() {
        return isRead;
    }

    /**
     * Any int is accepted; nothing limits it to 0 and 1.
     */
    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
