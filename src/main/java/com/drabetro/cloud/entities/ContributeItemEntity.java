/*
 * Plain holder for one listed item. status is a String even though its values are digits, so
 * callers compare with equals, for example "2".equals(getStatus()).
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 我的投稿列表的一项；status 0 草稿，1 审核中，2 已采用，3 退回
 */
public class ContributeItemEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String contribution_id;
    private String title;
    /**
     * A String; no parsing or time zone is applied here.
     */
    private String created;
    private String status;
    /**
     * View count as an int, 0 when never set.
     */
    private int pv;

    public String getContribution_id() {
        return contribution_id;
    }

    public void setContribution_id(String contribution_id) {
        this.contribution_id = contribution_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }
}
