/*
 * Holds the comment and view-count switches plus a notice text as plain fields with no checks. The
 * switches are ints, not booleans, so callers compare them with 1 themselves.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;

/**
 * 爆料和问政的设置：enable_comment、is_show_pv 为 1 时开启
 */
public class NewsBrokeSettingItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Left at 0, which is not 1 and so reads as off, when never set.
     */
    private int enable_comment;
    private int is_show_pv;
    /**
     * Null until set.
     */
    private String notice;

    public int getEnable_comment() {
        return enable_comment;
    }

    public void setEnable_comment(int enable_comment) {
        this.enable_comment = enable_comment;
    }

    public int getIs_show_pv() {
        return is_show_pv;
    }

    public void setIs_show_pv(int is_show_pv) {
        this.is_show_pv = is_show_pv;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
