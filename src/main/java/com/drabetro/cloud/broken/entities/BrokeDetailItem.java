/*
 * Serializable data holder for one report's detail: text fields, anonymity flag, status, media
 * segments, related news and the reply. It has only getters and setters and no logic, so every
 * field may be null or 0 when absent from the data.
 */
package com.drabetro.cloud.broken.entities;

import com.drabetro.cloud.entities.NewItem;

import java.io.Serializable;
import java.util.List;

/**
 * 爆料详情
 */
public class BrokeDetailItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as a String here, matching BrokeItem.reportid.
     */
    private String reportid;
    private String title;
    private String author;
    // 0 为匿名
    private int enable_anonymity;
    private String brand;
    private String location;
    private String published;
    /**
     * A String here, while BrokeItem.pv is an int.
     */
    private String pv;
    /**
     * An int on the report itself, while Reply.status is a String.
     */
    private int status;
    private String thumb;
    private String url;
    /**
     * Kept separately from url.
     */
    private String stat_url;
    /**
     * Ordered segments of the report, each typed by BrokeMedia.type.
     */
    private List<BrokeMedia> datainfo;
    // 相关新闻
    private List<NewItem> joininfo;
    /**
     * May be null when no reply is present.
     */
    private Reply reply;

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

    public int getEnable_anonymity() {
        return enable_anonymity;
    }

    public void setEnable_anonymity(int enable_anonymity) {
        this.enable_anonymity = enable_anonymity;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStat_url() {
        return stat_url;
    }

    public void setStat_url(String stat_url) {
        this.stat_url = stat_url;
    }

    public List<BrokeMedia> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<BrokeMedia> datainfo) {
        this.datainfo = datainfo;
    }

    public List<NewItem> getJoininfo() {
        return joininfo;
    }

    public void setJoininfo(List<NewItem> joininfo) {
        this.joininfo = joininfo;
    }

    public Reply getReply() {
        return reply;
    }

    public void setReply(Reply reply) {
        this.reply = reply;
    }

    /**
     * 处理状态，2 和 5 不显示处理结果
     */
    public static class Reply implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * A String here, so comparisons against the numeric report status need a conversion.
         */
        private String status;
        private String replied;
        private String message;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getReplied() {
            return replied;
        }

        public void setReplied(String replied) {
            this.replied = replied;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
