package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Square thumbnail: its height always follows its width, so a grid of them stays even.
 */
public class ThumbnailView extends AppCompatImageView {

    public ThumbnailView(Context context) {
        super(context);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is reused for the height. For example, an exact width of 120px gives a
        // height of 120px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
