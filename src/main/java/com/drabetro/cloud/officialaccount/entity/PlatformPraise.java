/*
 * Row bean for the platformpraise table of the db.orm mapper, recording a content id that was
 * praised. Both fields carry DbField, and the Column annotation on newsid sets insertable to
 * false.
 */
package com.drabetro.cloud.officialaccount.entity;

import db.orm.annotation.Column;
import db.orm.annotation.DbField;
import db.orm.annotation.Table;

import java.io.Serializable;

@Table("platformpraise")
public class PlatformPraise implements Serializable {
    
    private static final long serialVersionUID = 1L;
    @DbField
    @Column(insertable = false)
    private int newsid;
    @DbField
    private String contentid;
    
    public PlatformPraise() {
    }
    
    /**
     * Builds a row from the content id alone, so newsid keeps its default of 0 until it is set.
     */
    public PlatformPraise(String contentid) {
        this.contentid = contentid;
    }
    
    public String getContentid() {
        return contentid;
    }
    
    public int getNewsid() {
        return newsid;
    }
    
    public void setContentid(String contentid) {
        this.contentid = contentid;
    }
    
    public void setNewsid(int newsid) {
        this.newsid = newsid;
    }
}
