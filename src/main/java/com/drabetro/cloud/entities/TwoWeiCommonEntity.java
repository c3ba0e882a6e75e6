/*
 * Plain setter-filled holder for one linked item with content id, title, thumbnail, link and image
 * size. TwoWeiEntity.MetaData uses it both for a post's images and for its list of linked entries.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 微信或微博列表里的一条图文
 */
public class TwoWeiCommonEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String contentid;
    private String title;
    private String thumb;
    private String url;
    /**
     * Width and height are plain ints, so an item whose size was never set reads 0 by 0, and no
     * aspect ratio can be computed from it.
     */
    private int image_width;
    private int image_height;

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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getImage_width() {
        return image_width;
    }

    public void setImage_width(int image_width) {
        this.image_width = image_width;
    }

    public int getImage_height() {
        return image_height;
    }

    public void setImage_height(int image_height) {
        this.image_height = image_height;
    }
}
