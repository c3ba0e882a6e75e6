/*
 * Extends the news-detail header for articles from an official account: on top of the base header
 * it shows the account's avatar and name and a subscribe/subscribed button. bindWithWebView
 * applies the share and more button visibility and then fills in the account fields. Taps on the
 * subscribe text report the current state to OnSubscribeClickListener, and the caller is expected
 * to push the new state back through setSubscribed. Other clicks go to the base class first.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.crypto.ImageLoaderUtils;
import app.crypto.TagStyler;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.views.FiveNewsDetailTopView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.meizhou.R;

public class POANewsDetailTopView extends FiveNewsDetailTopView {

    private Context context;

    private ImageView platformIcon;
    private TextView nameText;
    private TextView subscribeText;
    private RelativeLayout centerLayout;

    /**
     * Read in bindWithWebView: false hides the share button.
     */
    private boolean shareVisible = false;
    /**
     * When false, the more button is hidden and the share button is pinned to the right edge in
     * its place. Set it before binding.
     */
    private boolean moreVisible = true;
    private boolean subscribed;
    private OnSubscribeClickListener subscribeListener;


    public POANewsDetailTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public POANewsDetailTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        this.context = context;
        centerLayout = findViewById(R.id.rl_center);
        platformIcon = findViewById(R.id.platform_icon);
        nameText = findViewById(R.id.tv_name);
        subscribeText = findViewById(R.id.tv_subscribe);
        subscribeText.setOnClickListener(this);
    }

    /**
     * The same as bindWithWebView with no web view.
     */
    public void bind(final POADetailEntity accountEntity, NewsDetailEntity entity) {
        bindWithWebView(accountEntity, entity, null);
    }

    /**
     * newsDetail and webView are stored, and the buttons are laid out, even when accountEntity is
     * null. Only the account fields are skipped in that case, and they keep whatever they showed
     * before.
     */
    public void bindWithWebView(final POADetailEntity accountEntity, NewsDetailEntity entity, CmsWebView webView) {
        newsDetail = entity;
        this.webView = webView;
        shareButton.setVisibility(shareVisible ? View.VISIBLE : View.GONE);
        if (moreVisible) {
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
            // The share button takes the parent's right edge, which the hidden more button left
            // free.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareButton.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            shareButton.setLayoutParams(params);
        }
        if (accountEntity == null) {
            return;
        }
        ImageLoaderUtils.displayImage(accountEntity.getAvatar(), platformIcon, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
        nameText.setText(accountEntity.getAccountName());
        // Any nonzero value counts as subscribed, for example 1 maps to true and 0 maps to false.
        setSubscribed(accountEntity.getIssubscribed() != 0);
    }

    /**
     * Edits the text's existing background in place, so it must be a GradientDrawable. The stroke
     * width is truncated to whole pixels by the int cast.
     */
    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
        GradientDrawable background = (GradientDrawable) subscribeText.getBackground();
        if (background == null) {
            background = new GradientDrawable();
        }
        if (subscribed) {
            TagStyler.setDrawableStroke(background, (int) getResources().getDimension(R.dimen.DIMEN_D5P), getResources().getColor(R.color.color_dedede));
            subscribeText.setText(context.getResources().getString(R.string.attentioned_label));
            subscribeText.setTextColor(getResources().getColor(R.color.color_dedede));
        } else {
            TagStyler.setDrawableStroke(background, (int) getResources().getDimension(R.dimen.DIMEN_D5P), getResources().getColor(R.color.color_222222));
            subscribeText.setText(context.getResources().getString(R.string.attention_label));
            subscribeText.setTextColor(getResources().getColor(R.color.color_222222));
        }
    }

    /**
     * Receives the state before the tap, not a toggled one. The listener decides what to do and
     * reports the result through setSubscribed.
     */
    public static interface OnSubscribeClickListener {
        void onSubscribeClick(boolean subscribed);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.public_plarform_news_detail_top_view;
    }
    public void setMoreVisible(boolean moreVisible) {
        this.moreVisible = moreVisible;
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own buttons first, and then this class handles the subscribe
        // tap.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_subscribe:
                if (subscribeListener != null) {
                    subscribeListener.onSubscribeClick(subscribed);
                }
                break;
        }
    }


    public void setOnSubscribeClickListener(OnSubscribeClickListener subscribeClickListener) {
        this.subscribeListener = subscribeClickListener;
    }



    /**
     * Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setTopCenterVisibility(int visibility) {
        centerLayout.setVisibility(visibility);
    }
}
