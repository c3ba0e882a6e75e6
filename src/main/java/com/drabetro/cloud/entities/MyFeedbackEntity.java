/*
 * Serializable page of feedback items with a total and a next-page flag, filled and read only
 * through its accessors.
 */
package com.drabetro.cloud.entities;

import com.drabetro.cloud.feedback.MyFeedbackItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的反馈的一页
 */
public class MyFeedbackEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<MyFeedbackItemEntity> infos;
    private int total;
    /**
     * Kept apart from total and from the size of infos; nothing here derives one from another, so
     * callers must set all three to agree.
     */
    private boolean nextpage;

    public List<MyFeedbackItemEntity> getInfos() {
        return infos;
    }

    public void setInfos(List<MyFeedbackItemEntity> infos) {
        this.infos = infos;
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
}
