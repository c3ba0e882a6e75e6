/*
 * Serializable page of NewItem entries with a total, a next-page flag, a current position and an
 * error string; ReadmeNewsItemEntity extends it with section fields.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 一页新闻；position 是当前播放或打开的一条
 */
public class NewsItemEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<NewItem> lists;
    private int total;
    private boolean nextpage;
    /**
     * Defaults to 0 and is never checked against the size of lists, so index into lists only after
     * confirming it is in range.
     */
    private int position;
    private String error;

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
