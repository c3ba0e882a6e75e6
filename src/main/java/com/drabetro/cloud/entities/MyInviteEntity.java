/*
 * Serializable bag of five strings for an invite: a code, a qrcode value, a URL, a title and a
 * description, each with a plain getter and setter.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 我的邀请码和分享内容
 */
public class MyInviteEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    /**
     * Stored as given; nothing here says whether it is an image URL or encoded data, so check
     * where it is set before rendering it.
     */
    private String qrcode;
    private String inviteurl;
    private String invitetitle;
    private String invitedesc;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getInviteurl() {
        return inviteurl;
    }

    public void setInviteurl(String inviteurl) {
        this.inviteurl = inviteurl;
    }

    public String getInvitetitle() {
        return invitetitle;
    }

    public void setInvitetitle(String invitetitle) {
        this.invitetitle = invitetitle;
    }

    public String getInvitedesc() {
        return invitedesc;
    }

    public void setInvitedesc(String invitedesc) {
        this.invitedesc = invitedesc;
    }
}
