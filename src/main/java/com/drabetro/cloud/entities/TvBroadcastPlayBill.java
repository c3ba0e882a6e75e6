/*
 * Serializable program entry with a name and a start and end time, all set through plain setters.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 频道当前的节目
 */
public class TvBroadcastPlayBill implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Both times are longs with no unit fixed here and no check that start comes before end.
     */
    private long starttime;
    private long endtime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }
}
