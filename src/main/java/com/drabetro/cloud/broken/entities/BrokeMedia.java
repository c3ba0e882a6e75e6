/*
 * One serializable segment of a report. type decides which of text, url and data carry content for
 * it.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;

/**
 * 爆料的一段内容：type 1 文字，2 图片，3 音频，4 视频
 */
public class BrokeMedia implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private String text;
    private String url;
    /**
     * Null for segments that carry no attachment payload, so check it before reading.
     */
    private BrokeItemMediaData data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public BrokeItemMediaData getData() {
        return data;
    }

    public void setData(BrokeItemMediaData data) {
        this.data = data;
    }
}
