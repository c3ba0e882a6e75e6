// Stand-in for NetEase YouLiao's NNFImageInfo: one picture of an article.
package com.netease.youliao.newsfeeds.model;

import java.io.Serializable;

public class NNFImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String url;
}
