/*
 * Immutable, serializable pairing of an attachment's type string with an untyped data object. The
 * object's class depends on the type, so readers must check type before casting data.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;

/**
 * 爆料提交时的一个附件：type 为 image、audio 或 video；图片带 id 和地址，音视频带 vid
 */
public class BrokeDataInfoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private Object data;

    public BrokeDataInfoEntity(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
