/*
 * Maps one saved item to a row through DbField-annotated fields for the db.orm mapper. The long
 * constructor fills eleven of the fourteen columns; created, poster_id and type must be set
 * through setters afterwards, and otherwise stay null or 0. getSiteid is the only getter, so other
 * fields can't be read back through plain method calls.
 */
package com.drabetro.cloud.entities;

import db.orm.annotation.DbField;
import db.orm.annotation.Table;

import java.io.Serializable;

/**
 * 收藏的一条新闻，存在 collects 表
 */
@Table("collects")
public class CollectData implements Serializable {

    private static final long serialVersionUID = 1L;

    @DbField
    private String contentid;
    @DbField
    private String title;
    @DbField
    private String summary;
    @DbField
    private String thumb;
    @DbField
    private int appid;
    @DbField
    private int comments;
    @DbField
    private int menuid;
    /**
     * images is a single String, not a list, so several images must fit in one text value.
     */
    @DbField
    private String images;
    @DbField
    private String url;
    /**
     * The column keeps this spelling; the constructor's palytime argument feeds it.
     */
    @DbField
    private String palytime;
    @DbField
    private String siteid;
    @DbField
    private String created;
    @DbField
    private int poster_id;
    @DbField
    private int type;

    /**
     * Leaves every field at its default, null or 0.
     */
    public CollectData() {
    }

    /**
     * Argument order must match the field order shown; swapping two String arguments such as thumb
     * and images compiles but stores them in the wrong columns.
     */
    public CollectData(String contentid, String title, String summary, String thumb, int appid, int comments, int menuid, String images, String url, String palytime, String siteid) {
        this.contentid = contentid;
        this.title = title;
        this.summary = summary;
        this.thumb = thumb;
        this.appid = appid;
        this.comments = comments;
        this.menuid = menuid;
        this.images = images;
        this.url = url;
        this.palytime = palytime;
        this.siteid = siteid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setPoster_id(int poster_id) {
        this.poster_id = poster_id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
