/*
 * Holds the reply to a video-address request: a message string and the video URL, both null until
 * set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 微博视频地址的应答
 */
public class WeiboVideoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String msg;
    private String url;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
