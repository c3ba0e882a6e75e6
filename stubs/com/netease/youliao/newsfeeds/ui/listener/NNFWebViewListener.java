// Stand-in for NetEase YouLiao's NNFWebViewListener: what happens in an article's web view.
package com.netease.youliao.newsfeeds.ui.listener;

import com.netease.youliao.newsfeeds.model.NNFImageInfo;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

public class NNFWebViewListener {

    public void onRelatedNewsClick(NNFNewsInfo newsInfo) {
    }

    public void onWebImageClick(int position, String imageDescription, NNFImageInfo[] images) {
    }

    public void onWebViewPageFailure(int errCode, String errDesc) {
    }

    public void onWebViewPageFinished() {
    }
}
