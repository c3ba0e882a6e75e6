/*
 * Carries one page of question items for an account: the account profile, the items, a next-page
 * flag, a total and a version string. It has plain getters and setters with no checks, so unset
 * fields stay null, false or 0.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;
import java.util.List;

public class POADataEntity implements Serializable {
    private POADetailEntity account;
    /**
     * The element type is POAItemEntity, whereas POAListEntity pages POADetailEntity instead.
     */
    private List<POAItemEntity> data;
    private boolean nextpage;
    private int total;
    private String version;

    public POADetailEntity getAccount() {
        return this.account;
    }

    public List<POAItemEntity> getData() {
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

    public void setAccount(POADetailEntity account) {
        this.account = account;
    }

    public void setData(List<POAItemEntity> data) {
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
