/*
 * Carries the single type value of a find-password reply, stored as received with no check against
 * the allowed values.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 找回密码的应答：type 为 email 或 mobile
 */
public class FindPasswordEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
