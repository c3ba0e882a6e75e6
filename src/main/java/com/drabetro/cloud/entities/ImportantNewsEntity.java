/*
 * Holds one page of important news split into three day groups, plus paging state and an unread
 * count. page and hasMore tell the caller which page this is and whether to ask for another.
 * Nothing here checks that the three lists are non-null or non-empty.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 要闻：今天、昨天和更早的分组
 */
public class ImportantNewsEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ImportantNews> today;
    private List<ImportantNews> yesterday;
    private List<ImportantNews> past;
    private int page;
    /**
     * False by default, so a reply without this value reads as the last page.
     */
    private boolean hasMore;
    // 未看过的要闻数
    private int no_view_count;

    public List<ImportantNews> getToday() {
        return today;
    }

    public void setToday(List<ImportantNews> today) {
        this.today = today;
    }

    public List<ImportantNews> getYesterday() {
        return yesterday;
    }

    public void setYesterday(List<ImportantNews> yesterday) {
        this.yesterday = yesterday;
    }

    public List<ImportantNews> getPast() {
        return past;
    }

    public void setPast(List<ImportantNews> past) {
        this.past = past;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getNo_view_count() {
        return no_view_count;
    }

    public void setNo_view_count(int no_view_count) {
        this.no_view_count = no_view_count;
    }
}
