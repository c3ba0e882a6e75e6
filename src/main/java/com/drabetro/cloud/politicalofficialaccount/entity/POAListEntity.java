/*
 * Carries one page of account profiles with a next-page flag, a total and a version string. It
 * mirrors POADataEntity but lists POADetailEntity and has no single owning account.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;
import java.util.List;

public class POAListEntity implements Serializable {
    /**
     * Fixed at 1L to keep Java serialization of this holder stable across compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;
    private List<POADetailEntity> data;
    private boolean nextpage;
    private int total;
    private String version;

    public List<POADetailEntity> getData() {
        return this.data;
    }

    public int getTotal() {
        return this.total;
    }

    public String getVersion() {
        return this.version;
    }

    public boolean isNextpage() {
        return this.nextpage;
    }

    public void setData(List<POADetailEntity> data) {
        this.data = data;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
