/*
 * Write-only holder for a saved picture: the three setters store the source address, the file path
 * and the Uri, and nothing in this class reads them back.
 */
package com.drabetro.model;

import android.net.Uri;

import java.io.Serializable;

/**
 * 已下载的一张图片：原地址、本地路径和内容 Uri
 */
public class PicItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imageUrl;
    private String localPath;
    private Uri uri;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
