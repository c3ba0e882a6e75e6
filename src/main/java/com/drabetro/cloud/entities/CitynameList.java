/*
 * Serializable holder pairing an array of area names with a list of Cityname entries and a single
 * nowarea string; the accessors store and return the same array and list references, so changes
 * made through them are shared.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class CitynameList implements Serializable {
    private static final long serialVersionUID = 1L;
    private String[] areaname;
    private List<Cityname> citylist;
    private String nowarea;

    public String getNowarea() {
        return nowarea;
    }

    public void setNowarea(String nowarea) {
        this.nowarea = nowarea;
    }

    public String[] getAreaname() {
        return areaname;
    }

    public void setAreaname(String[] areaname) {
        this.areaname = areaname;
    }

    public List<Cityname> getCitylist() {
        return citylist;
    }

    public void setCitylist(List<Cityname> citylist) {
        this.citylist = citylist;
    }
}
