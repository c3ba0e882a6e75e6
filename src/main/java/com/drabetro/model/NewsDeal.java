/*
 * Holder for one processing record of a news item. contentId has a getter and a setter; isRead and
 * dealSuccess have only getters, so here they stay 0; status and count have only setters.
 */
package com.drabetro.model;

import java.io.Serializable;

/**
 * 新闻处理记录表的一行
 */
public class NewsDeal implements Serializable {

    private static final long serialVersionUID = 1L;

    private int contentId;
    private int isRead;
    private int dealSuccess;
    private int status;
    private int count;

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getDealSuccess() {
        return dealSuccess;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
