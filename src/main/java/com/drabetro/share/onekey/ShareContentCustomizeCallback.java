package com.drabetro.share.onekey;

import cn.sharesdk.framework.Platform;

/**
 * Changes the share content for the platform it goes to, just before it is shared.
 */
public interface ShareContentCustomizeCallback {
    /**
     * Change paramsToShare in place; that same object is what gets shared.
     */
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
