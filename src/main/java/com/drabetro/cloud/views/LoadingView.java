/*
 * Presents one overlay in three states: a loading spinner, a failure image with a retry button,
 * and an image-with-text state such as no data. Each show method sets the loading flag first and
 * then calls updateContent, which picks spinner or image from that flag, so the flag must be set
 * before the content is drawn. Retry taps reach the RetryListener only while not loading. The view
 * starts hidden.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.meizhou.R;

/**
 * 加载view，包括失败，空，loading view
 */
public class LoadingView extends RelativeLayout {

    private TextView retryButton;
    private RetryListener retryListener;
    private ImageView imageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Decides between spinner and image in updateContent and blocks retry taps while true.
     */
    private boolean loading = false;
    private RelativeLayout rootView;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View parent = RelativeLayout.inflate(context, R.layout.five_view_loading, this);
        rootView = parent.findViewById(R.id.loading_root_view);
        imageView = findViewById(R.id.loading_image);
        textView = findViewById(R.id.loading_text);
        progressBar = findViewById(R.id.loading_progress);
        // Stays hidden until one of the show methods is called.
        setVisibility(GONE);

        int cornerRadius = getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        // Takes the second entry of the gradient theme colours for the button background and its
        // text, so that array must have at least two entries.
        int themeColor = TemplateManager.getGradientThemeColor(context)[1];
        int lineWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        TextView retryView = findViewById(R.id.btn_retry);
        retryButton = retryView;
        // The background is built from a 4dp corner radius, the theme colour, white and a 1dp line
        // width.
        retryView.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(cornerRadius, themeColor, Color.WHITE, lineWidth));
        retryView.setTextColor(themeColor);
        retryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignoring taps while loading stops repeated retries from starting overlapping
                // loads.
                if (retryListener != null && !loading) {
                    retryListener.onRetry();
                }
            }
        });
    }

    /**
     * While loading, the spinner shows and imgRes is ignored; otherwise the image shows with
     * imgRes.
     */
    private void updateContent(int imgRes, int strRes) {
        textView.setText(strRes);
        if (loading) {
            progressBar.setVisibility(VISIBLE);
            imageView.setVisibility(GONE);
        } else {
            progressBar.setVisibility(GONE);
            imageView.setVisibility(VISIBLE);
            imageView.setImageResource(imgRes);
        }

    }


    private void setViewVisibility(View view, int visi) {
        if (view != null) {
            view.setVisibility(visi);
        }

    }

    public boolean isLoading() {
        return loading;
    }

    public void showLoadFailed() {
        setFailLayout(R.string.five_load_fail);
    }

    public void showLoading() {
        loading = true;
        setVisibility(VISIBLE);
        // This image is never shown, because loading is already true when updateContent runs.
        int imgRes = R.drawable.loading;
        int txtRes = R.string.loading;
        updateContent(imgRes, txtRes);
        setViewVisibility(retryButton, GONE);
    }

    public void showNoData() {
        setNoDataLayout(R.string.load_fail_null);
    }

    /**
     * Shows any image and text pair with the retry button hidden.
     */
    public void showState(int imgRes, int txtRes) {
        loading = false;
        setVisibility(VISIBLE);
        updateContent(imgRes, txtRes);
        setViewVisibility(retryButton, GONE);
    }

    public void hideLoading() {
        loading = false;
        setVisibility(GONE);
    }

    public void setFailLayout(int txtRes) {
        loading = false;
        setVisibility(VISIBLE);
        int imgRes = R.drawable.five_load_failed;
        updateContent(imgRes, txtRes);
        setViewVisibility(retryButton, VISIBLE);
    }

    public void setFailedClickListener(RetryListener listener) {
        this.retryListener = listener;
    }

    /**
     * Wraps an OnFailedClickListener as a RetryListener, and null clears it. Both overloads write
     * the same field, so the most recent call wins.
     */
    public void setFailedClickListener(final OnFailedClickListener listener) {
        this.retryListener = listener == null ? null : new RetryListener() {
            @Override
            public void onRetry() {
                listener.onFailedClick();
            }
        };
    }

    /**
     * Only sets the flag, without changing what is shown. It affects isLoading and whether a retry
     * tap is passed on.
     */
    public void setIsLoading(boolean loadOrFail) {
        this.loading = loadOrFail;
    }

    /**
     * Colours only the inner root view, whereas setLoadingViewBackgroundColor colours both this
     * view and the root.
     */
    public void setLoadingBackground(int color) {
        rootView.setBackgroundColor(color);
    }

    public void setLoadingViewBackgroundColor(int color) {
        setBackgroundColor(color);
        rootView.setBackgroundColor(color);
    }

    public void setNoDataLayout(int txtRes) {
        // Uses the no-data image with the caller's text through showState, so loading is cleared
        // and retry stays hidden.
        int imgRes = R.drawable.five_no_data;
        showState(imgRes, txtRes);
    }

    public interface RetryListener {
        void onRetry();

    }

    public interface OnFailedClickListener {
        void onFailedClick();
    }

}
