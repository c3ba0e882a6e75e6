/*
 * Inflates a header layout that holds a title and a close button, and lets the host attach a click
 * listener to the close button.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.meizhou.R;

public class VideoDetailFourHeader extends FrameLayout {

    private TextView titleText;
    private ImageView closeButton;

    public VideoDetailFourHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VideoDetailFourHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Both constructors run this, so closeButton is bound before setVideoCloseClickListener can be
     * called.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.detail_video_four_header, this);
        titleText = (TextView) findViewById(R.id.video_detail_title);
        closeButton = (ImageView) findViewById(R.id.tiny_video_close);
    }

    public void setVideoCloseClickListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
