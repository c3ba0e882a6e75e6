/*
 * Serializable service entry with thirteen fields: two ints, id and recommend, and eleven strings
 * for the name, both icons, the URL and the type, appid, contentId, from, path, original_id and
 * suspensiontype values. It is the base of PersonalServiceMoreListEntity, which adds local.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 个人中心的一个服务；recommend 为 1 时是推荐服务
 */
public class PersonalServiceItemEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An int defaulting to 0, so an unset id cannot be told apart from a real id of 0.
     */
    private int id;
    private String name;
    /**
     * ico and big_ico are stored separately; nothing here falls back from one to the other when
     * either is null.
     */
    private String ico;
    private String big_ico;
    private String url;
    /**
     * A String here, while ServiceTjEntity declares type and appid as int, so values cannot be
     * copied between the two classes without conversion.
     */
    private String type;
    private String appid;
    private String contentId;
    private String from;
    private String path;
    private String original_id;
    private String suspensiontype;
    /**
     * Defaults to 0 when never set; any other value is kept as is with no range check.
     */
    private int recommend;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getBig_ico() {
        return big_ico;
    }

    public void setBig_ico(String big_ico) {
        this.big_ico = big_ico;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOriginal_id() {
        return original_id;
    }

    public void setOriginal_id(String original_id) {
        this.original_id = original_id;
    }

    public String getSuspensiontype() {
        return suspensiontype;
    }

    public void setSuspensiontype(String suspensiontype) {
        this.suspensiontype = suspensiontype;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }
}
