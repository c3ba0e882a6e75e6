/*
 * Holds one page of ContributeItemEntity, an overall total and a hasmore flag. total is not
 * checked against data.size().
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的投稿的一页
 */
public class ContributeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<ContributeItemEntity> data;
    private int total;
    /**
     * Stays false when never set, which reads as the last page.
     */
    private boolean hasmore;

    public ArrayList<ContributeItemEntity> getData() {
        return data;
    }

    public void setData(ArrayList<ContributeItemEntity> data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isHasmore() {
        return hasmore;
    }

    public void setHasmore(boolean hasmore) {
        this.hasmore = hasmore;
    }
}
