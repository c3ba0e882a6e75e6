package com.drabetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.VideoView;

/**
 * The video player of the video detail screen: sized by the screen with resize(); in full screen
 * (setLand(true)) it fills that size instead of keeping the video's aspect ratio.
 */
public class FullScreenVideoView extends VideoView {
    /**
     * Set by setLand. It chooses which measuring rule onMeasure uses.
     */
    private boolean land;

    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether the screen shows the video in full screen (landscape).
     */
    public void setLand(boolean land) {
        this.land = land;
        // requestLayout makes onMeasure run again under the new rule.
        requestLayout();
    }

    /**
     * Gives the player the width and height in pixels.
     */
    public void resize(int width, int height) {
        // The view must already have layout params from its parent, or the next line throws.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Outside full screen, VideoView's own measuring keeps the video's aspect ratio.
        if (!land) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // In full screen the video is stretched over the whole space, not letterboxed.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
