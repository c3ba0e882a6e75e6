/*
 * Serializable page of account profiles, each one a PlatformDetailEntity. It has the same paging
 * fields as the other list beans: nextpage says whether more pages follow, total holds the overall
 * count, and version holds a version string.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PlatformListEntity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Declared as ArrayList, so setData accepts only that implementation and not any List.
     */
    private ArrayList<PlatformDetailEntity> data;
    
    private boolean nextpage;
    private int total;
    
    private String version;
    
    public ArrayList<PlatformDetailEntity> getData() {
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
    
    public void setData(ArrayList<PlatformDetailEntity> data) {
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
