/*
 * Serializable page of BrokeItem results: the item list plus a total count, a version string, a
 * last-update string and a nextpage flag. Each field is a plain getter/setter pair, and the list
 * is stored and returned as given, so callers share one list instance.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;
import java.util.List;

public class BrokeItemEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String lastupdate;

    private List<BrokeItem> list;

    private int total;

    private String version;

    /**
     * True when more pages follow; it is false when never set.
     */
    private boolean nextpage;

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    public String getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    public List<BrokeItem> getList() {
        return list;
    }

    public void setList(List<BrokeItem> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
