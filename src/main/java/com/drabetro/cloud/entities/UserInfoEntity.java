/*
 * Wraps a single html string, which stays null until setHtml is called.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 个人信息收集清单页的内容
 */
public class UserInfoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String html;

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}
