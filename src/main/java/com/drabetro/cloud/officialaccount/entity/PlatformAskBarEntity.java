/*
 * Serializable bean that pairs one account profile with a page of PlatformQAEntity entries and
 * paging fields. The total field holds the overall count, and nextpage tells whether another page
 * follows. It has only getters and setters, and nothing here checks that the size of data agrees
 * with total.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PlatformAskBarEntity implements Serializable {
    
    private PlatformDetailEntity account;
    private ArrayList<PlatformQAEntity> data;
    /**
     * Read through isNextpage rather than a get-prefixed getter, which is the usual form for
     * boolean bean properties.
     */
    private boolean nextpage;
    private int total;
    private String version;
    
    public PlatformDetailEntity getAccount() {
        return account;
    }
    
    public ArrayList<PlatformQAEntity> getData() {
        return data;
    }
    
    public int getTotal() {
        return total;
    }
    
    public String getVersion() {
        return version;
    }
    
    public boolean isNextpage() {
        return nextpage;
    }
    
    public void setAccount(PlatformDetailEntity account) {
        this.account = account;
    }
    
    public void setData(ArrayList<PlatformQAEntity> data) {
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
