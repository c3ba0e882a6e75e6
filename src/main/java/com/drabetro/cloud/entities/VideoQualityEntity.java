/*
 * Holds three separate address strings named sd, hd and ed, one per quality level. Each stays null
 * until its setter is called, and nothing here falls back from one level to another.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 视频的标清、高清、超清地址
 */
public class VideoQualityEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sd;
    private String hd;
    private String ed;

    public String getSd() {
        return sd;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public String getHd() {
        return hd;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public String getEd() {
        return ed;
    }

    public void setEd(String ed) {
        this.ed = ed;
    }
}
