/*
 * Holds one page of ConsultDetailEntity results together with a nextpage flag.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class ConsultMyQuestionDataEntity implements Serializable{

    private static final long serialVersionUID = 1L;
    /**
     * nextpage is false until set, and data is null rather than empty until setData runs, so
     * readers must handle null.
     */
    private boolean nextpage;
    private List<ConsultDetailEntity> data;

    public List<ConsultDetailEntity> getData() {
        return data;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setData(List<ConsultDetailEntity> data) {
        this.data = data;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
