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
    @DbField
    private String images;
    @DbField
    private String url;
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

    public CollectData() {
    }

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

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPalytime() {
        return palytime;
    }

    public void setPalytime(String palytime) {
        this.palytime = palytime;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getPoster_id() {
        return poster_id;
    }

    public void setPoster_id(int poster_id) {
        this.poster_id = poster_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
