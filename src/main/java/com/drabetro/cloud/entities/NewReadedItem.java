/*
 * Read-state record for one content id, annotated for the db.orm layer with each field marked as a
 * stored column; the flag is an int, not a boolean.
 */
package com.drabetro.cloud.entities;

import db.orm.annotation.DbField;
import db.orm.annotation.Column;
import db.orm.annotation.Table;

import java.io.Serializable;

/**
 * 新闻已读记录实体类
 */
@Table("newsReadedTable")
public class NewReadedItem implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The column is marked insertable = false, so the value set here is not meant to go into
     * inserts.
     */
    @DbField
    @Column(insertable = false)
    private int readid;
    /**
     * 新闻id
     */
    @DbField
    private String contentid;
    /**
     * 是否已读
     */
    @DbField
    private int readed;

    public int isReaded() {
        return readed;
    }

    public void setReaded(int readed) {
        this.readed = readed;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public int getReadid() {
        return readid;
    }

    public void setReadid(int readid) {
        this.readid = readid;
    }

    public NewReadedItem() {
    }

    /**
     * Leaves readid at 0.
     */
    public NewReadedItem(String contentid, int readed) {
        super();
        this.contentid = contentid;
        this.readed = readed;
    }

}
