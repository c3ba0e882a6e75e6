/*
 * Holds a list of news items with a total count and a float qtime as a serializable bean. The
 * fixed serialVersionUID of 1 keeps serialized copies readable across compatible edits to the
 * class.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class SlideNewsEntity implements Serializable {
    private static final long serialVersionUID = 1;
    private List<NewItem> lists;
    private float qtime;
    private int total;

    public List<NewItem> getLists() {
        return this.lists;
    }

    public float getQtime() {
        return this.qtime;
    }

    public int getTotal() {
        return this.total;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }

    public void setQtime(float qtime) {
        this.qtime = qtime;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
