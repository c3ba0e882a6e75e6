/*
 * One serializable row of the report list, holding text, counts and flags as plain fields. isVideo
 * and isAudio derive the media kind by scanning the attachment list in datas.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;

/**
 * 爆料列表的一条
 */
public class BrokeItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String reportid;
    private String title;
    private String author;
    private String avatar;
    private String brand;
    private String brand_id;
    private String published;
    /**
     * An int here, unlike the String pv in BrokeDetailItem and NewBrokeItem.
     */
    private int pv;
    private int status;
    private int flag;
    /**
     * Stored as an int flag, not a boolean.
     */
    private int isReaded;
    /**
     * May be null. hasMedia treats null as "no media".
     */
    private BrokeItemData datas;

    public String getReportid() {
        return reportid;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(int isReaded) {
        this.isReaded = isReaded;
    }

    public BrokeItemData getDatas() {
        return datas;
    }

    public void setDatas(BrokeItemData datas) {
        this.datas = datas;
    }

    /**
     * 附件里有视频（类型 4）时是视频爆料。
     */
    public boolean isVideo() {
        return hasMedia(BrokeMediaIndex.TYPE_VIDEO);
    }

    /**
     * 附件里有音频（类型 3）时是音频爆料。
     */
    public boolean isAudio() {
        return hasMedia(BrokeMediaIndex.TYPE_AUDIO);
    }

    /**
     * Returns false when datas or its media list is null. Null entries are skipped, and the scan
     * stops at the first entry whose type matches. A list holding both a TYPE_VIDEO and a
     * TYPE_AUDIO entry makes both isVideo and isAudio true, and an empty list makes both false.
     */
    private boolean hasMedia(int type) {
        if (datas == null || datas.getMedia() == null) {
            return false;
        }
        for (BrokeMedia media : datas.getMedia()) {
            if (media != null && media.getType() == type) {
                return true;
            }
        }
        return false;
    }
}
