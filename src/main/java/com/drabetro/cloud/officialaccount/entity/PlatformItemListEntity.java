/*
 * Serializable page of PlatformItem content. data holds the items of the current page, nextpage
 * tells whether another page can be requested, and total holds the overall count. It has plain
 * accessors and no check that data agrees with total. PlatformEntity nests it as its list field.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.List;

public class PlatformItemListEntity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    private List<PlatformItem> data;
    private boolean nextpage;
    
    private int total;
    
    public List<PlatformItem> getData() {
        return data;
    }
    
    public int getTotal() {
        return total;
    }
    
    public boolean isNextpage() {
        return nextpage;
    }
    
    public void setData(List<PlatformItem> data) {
        this.data = data;
    }
    
    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
    
    public void setTotal(int total) {
        this.total = total;
    }
}
