package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;

import com.zt.player.StandardIjkVideoView;

/**
 * Player placed inline in a detail page (report detail, special header). It has no tiny window and
 * no list button.
 */
public class DetailIjkVideoView extends StandardIjkVideoView {

    public DetailIjkVideoView(Context context) {
        this(context, null);
    }

    public DetailIjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both hooks return false for every instance, so this inline player never offers the tiny
     * window or list button.
     */
    @Override
    protected boolean isSupportTinyWindow() {
        return false;
    }

    @Override
    protected boolean isSupportListBtn() {
        return false;
    }
}
