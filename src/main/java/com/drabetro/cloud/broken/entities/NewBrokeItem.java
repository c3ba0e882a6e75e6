/*
 * One serializable row of the list, with plain getters and setters and no logic. Most fields are
 * Strings, even counts and status. Only areaid, level, piliticsid, isflag and istop are ints,
 * which default to 0 when absent from the data.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;

/**
 * 问政列表的一条
 */
public class NewBrokeItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String reportid;
    private String cid;
    private String title;
    private String thumb;
    private String created;
    /**
     * A String here, unlike the int pv in BrokeItem, so numeric use needs parsing.
     */
    private String pv;
    /**
     * A String, while BrokeItem.status is an int.
     */
    private String status;
    /**
     * A String, while BrokeMedia.type is an int.
     */
    private String type;
    /**
     * Paired with groupname.
     */
    private String groupid;
    private String groupname;
    private int areaid;
    private int level;
    private int piliticsid;
    /**
     * An int flag, 0 when unset.
     */
    private int isflag;
    /**
     * An int flag, 0 when unset.
     */
    private int istop;

    public String getReportid() {
        return reportid;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public int getAreaid() {
        return areaid;
    }

    public void setAreaid(int areaid) {
        this.areaid = areaid;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPiliticsid() {
        return piliticsid;
    }

    public void setPiliticsid(int piliticsid) {
        this.piliticsid = piliticsid;
    }

    public int getIsflag() {
        return isflag;
    }

    public void setIsflag(int isflag) {
        this.isflag = isflag;
    }

    public int getIstop() {
        return istop;
    }

    public void setIstop(int istop) {
        this.istop = istop;
    }
}
