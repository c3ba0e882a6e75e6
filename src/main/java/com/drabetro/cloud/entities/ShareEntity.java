/*
 * Serializable set of four strings, title, content, image and url, with plain accessors and no
 * checks that any are filled.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 分享设置：标题、摘要、图片和链接
 */
public class ShareEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    /**
     * A plain string; nothing here tells whether it is a link or a local path, so check where it
     * is set.
     */
    private String image;
    private String url;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
