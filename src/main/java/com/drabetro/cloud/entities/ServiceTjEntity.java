/*
 * Serializable service entry with ten fields: two ints, type and appid, and eight strings for the
 * name, icon, URL and the contentId, from, path, original_id and suspensiontype values.
 * ServiceListEntity extends it with keywords.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 服务页推荐的一个服务
 */
public class ServiceTjEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String ico;
    /**
     * An int that defaults to 0 when unset, unlike the String type of PersonalServiceItemEntity.
     */
    private int type;
    private String url;
    /**
     * Also an int, so an appid that is not purely numeric cannot be held here, and an unset value
     * reads as 0.
     */
    private int appid;
    private String contentId;
    private String from;
    private String path;
    private String original_id;
    /**
     * Stored as text with no allowed set of values checked here.
     */
    private String suspensiontype;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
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
}
