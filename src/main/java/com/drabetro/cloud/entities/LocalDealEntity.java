/*
 * Pairs the slide list and the news list read from the local cache. Both are set once by the
 * constructor and have no setters, but the lists passed in are stored as the same references, not
 * copied.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 本地缓存里读出的焦点图和新闻
 */
public class LocalDealEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<NewItem> slidesItem;
    private List<NewItem> newsItem;

    public LocalDealEntity(List<NewItem> slidesItem, List<NewItem> newsItem) {
        this.slidesItem = slidesItem;
        this.newsItem = newsItem;
    }

    public List<NewItem> getSlidesItem() {
        return slidesItem;
    }

    public List<NewItem> getNewsItem() {
        return newsItem;
    }
}
