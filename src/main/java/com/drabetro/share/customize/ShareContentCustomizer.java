package com.drabetro.share.customize;

import cn.sharesdk.framework.Platform;

import com.drabetro.share.onekey.ShareContentCustomizeCallback;

/**
 * Fits the shared content to platforms that show plain text only: Weibo and short messages get
 * the link written into the text, since they show no link card.
 */
public class ShareContentCustomizer implements ShareContentCustomizeCallback {

    @Override
    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
        String link = paramsToShare.getUrl();
        // Without a link the content goes out unchanged.
        if (link == null || link.length() == 0) {
            return;
        }
        String text = paramsToShare.getText() == null ? "" : paramsToShare.getText();
        if ("SinaWeibo".equals(platform.getName())) {
            paramsToShare.setText(text + " " + link);
        } else if ("ShortMessage".equals(platform.getName())) {
            String title = paramsToShare.getTitle() == null ? "" : paramsToShare.getTitle();
            // A short message carries the title rather than the text, then a space and the link. A
            // null title gives a leading space.
            paramsToShare.setText(title + " " + link);
        }
    }
}
