/*
 * Serializable result with a message, a bind flag and an AccountEntity info, each set through
 * plain setters.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 第三方登录或绑定的应答
 */
public class SocialLoginEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String message;
    private boolean bind;
    /**
     * Null until setInfo runs; bind and info are independent, so check info for null before use.
     */
    private AccountEntity info;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public AccountEntity getInfo() {
        return info;
    }

    public void setInfo(AccountEntity info) {
        this.info = info;
    }
}
