/*
 * Carries one article's full detail: its id, title, body content, creation time as preformatted
 * text, an original-work flag with the original author, a praise value, a view count pv, and a
 * share link and image. Object fields start null and int fields start 0 until set.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

/**
 * 公众号文章详情
 */
public class PlatformNewsDetailEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String contentId;
    private String title;
    private String content;
    private String createdStr;
    /**
     * An int flag rather than a boolean; this class gives meaning to no value besides its default
     * of 0.
     */
    private int is_original;
    private String original_author;
    /**
     * Held as a String, while pv is an int, so it is passed on as text rather than counted.
     */
    private String praise;
    private int pv;
    private String shareurl;
    private String shareimg;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedStr() {
        return createdStr;
    }

    public void setCreatedStr(String createdStr) {
        this.createdStr = createdStr;
    }

    public int getIs_original() {
        return is_original;
    }

    public void setIs_original(int is_original) {
        this.is_original = is_original;
    }

    public String getOriginal_author() {
        return original_author;
    }

    public void setOriginal_author(String original_author) {
        this.original_author = original_author;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getShareimg() {
        return shareimg;
    }

    public void setShareimg(String shareimg) {
        this.shareimg = shareimg;
    }
}
