package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;

/**
 * Base for slide news views. Subclasses bind a SlideNewsEntity, hand it back, and start or stop
 * their own auto play.
 */
public abstract class BaseSlideNewsView extends RelativeLayout {

    public BaseSlideNewsView(Context context) {
        super(context);
    }

    public BaseSlideNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSlideNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Bind {@link SlideNewsEntity} data to the slide view.
     */
    public abstract void bindSlideEntity(SlideNewsEntity entity);

    /**
     * @return true if the slide view is now auto playing.
     */
    public abstract boolean isAutoPlaying();

    public abstract SlideNewsEntity getSlideEntity();

    /**
     * Sets the single touch listener of the slide view.
     */
    public abstract void setSingleTouchListener(IndexListener listener);

    public abstract void startAutoPlay();

    public abstract void stopAutoPlay();
}
