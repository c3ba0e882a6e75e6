// Stand-in for NetEase YouLiao's NNFNewsInfo: one article of the vendor's news feed, whose content
// lives on the vendor's server.
package com.netease.youliao.newsfeeds.model;

import java.io.Serializable;

public class NNFNewsInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
