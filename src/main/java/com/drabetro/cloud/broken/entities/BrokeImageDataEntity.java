/*
 * Immutable, serializable id-and-url pair for one uploaded image. Both values are fixed at
 * construction, and there are no setters.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;

/**
 * 已上传的一张图片：文件 id 和地址；爆料、反馈、投稿封面和提问附图都这样提交
 */
public class BrokeImageDataEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String url;

    public BrokeImageDataEntity(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
