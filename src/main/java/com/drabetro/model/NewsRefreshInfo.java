/*
 * Mutable per-channel paging state whose fields are set and read through plain accessors with no
 * checks. A new object starts at page 0 with moreNews false and both times null.
 */
package com.drabetro.model;

import java.io.Serializable;

/**
 * 一个频道的刷新记录
 */
public class NewsRefreshInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int catId;
    private String lastRefreshTime;
    private String lastRequestTime;
    private int currentPage;
    private boolean moreNews;

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public String getLastRefreshTime() {
        return lastRefreshTime;
    }

    public void setLastRefreshTime(String lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    public String getLastRequestTime() {
        return lastRequestTime;
    }

    public void setLastRequestTime(String lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * false by default, so a fresh record reports no more news until setMoreNews(true) is called.
     */
    public boolean isMoreNews() {
        return moreNews;
    }

    public void setMoreNews(boolean moreNews) {
        this.moreNews = moreNews;
    }
}
