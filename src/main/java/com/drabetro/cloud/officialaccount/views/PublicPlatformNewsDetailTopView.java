/*
 * Title bar for an article detail page that belongs to an account: it adds the account's avatar,
 * name and a follow button to the bar inherited from FiveNewsDetailTopView. Callers set the share
 * and more flags first and then call bindData or bindDataWithWebView, which applies those flags to
 * the inherited buttons and fills in the account fields. The follow button does not change its own
 * state; a click only reports the current flag to the listener, and the button's look changes only
 * when setSubscribed is called again.
 */
package com.drabetro.cloud.officialaccount.views;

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
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.views.FiveNewsDetailTopView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.meizhou.R;

public class PublicPlatformNewsDetailTopView extends FiveNewsDetailTopView
{

    /**
     * Last value passed to setSubscribed; it is sent to the listener on click so the listener can
     * tell a follow from an unfollow.
     */
    private boolean subscribed;
    private TextView subscribeView;
    private ImageView iconView;
    private TextView nameView;
    private Context context;
    private RelativeLayout centerLayout;

    private OnSubscribeClickListener subscribeClickListener;

    /**
     * Both flags are read only inside bindDataWithWebView, so changing them after a bind has no
     * visible effect until the next bind.
     */
    private boolean shareVisible = false;
    private boolean moreVisible = true;

    public PublicPlatformNewsDetailTopView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PublicPlatformNewsDetailTopView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * super.initView runs first, then the account views are looked up and subscribe clicks are
     * routed to onClick below.
     */
    @Override
    protected void initView(Context context, AttributeSet attrs)
    {
        super.initView(context, attrs);
        this.context = context;
        centerLayout = findViewById(R.id.rl_center);
        iconView = findViewById(R.id.platform_icon);
        nameView = findViewById(R.id.tv_name);
        subscribeView = findViewById(R.id.tv_subscribe);
        subscribeView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.public_plarform_news_detail_top_view;
    }

    /**
     * Same as binding with a web view, except that the stored webView becomes null.
     */
    public void bindData(PlatformDetailEntity detailEntity, NewsDetailEntity entity)
    {
        bindDataWithWebView(detailEntity, entity, null);
    }

    public void bindDataWithWebView(PlatformDetailEntity detailEntity, NewsDetailEntity entity, CmsWebView webView)
    {
        // newsDetail and webView are fields inherited from the superclass.
        this.newsDetail = entity;
        this.webView = webView;
        shareButton.setVisibility(shareVisible ? View.VISIBLE : View.GONE);
        if (moreVisible) {
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
            // With more hidden, share is pinned to the parent's right edge so that it takes the
            // slot more would have used. The rule is added to the existing params, and a later
            // bind with moreVisible true does not remove it.
            RelativeLayout.LayoutParams shareParams = (RelativeLayout.LayoutParams) shareButton.getLayoutParams();
            shareParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            shareButton.setLayoutParams(shareParams);
        }
        //公众号或平台号详情
        if (detailEntity != null)
        {
            ImageLoaderUtils.displayImage(detailEntity.getAvatar(), iconView, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
            nameView.setText(detailEntity.getAccountName());
            // Any nonzero flag counts as subscribed, so 1 and 2 both give true.
            setSubscribed(detailEntity.getIssubscribed() != 0);
        }
    }

    public void setSubscribed(boolean isSubscribed)
    {
        subscribed = isSubscribed;
        // The cast requires the button's background to be a GradientDrawable or null; any other
        // drawable type makes it throw ClassCastException.
        GradientDrawable bg = (GradientDrawable) subscribeView.getBackground();
        if (bg == null)
        {
            bg = new GradientDrawable();
        }
        // Subscribed shows a light grey stroke and text with the attentioned label; not subscribed
        // shows a dark stroke and text with the attention label. The stroke width is the same in
        // both cases.
        if (isSubscribed)
        {
            TagStyler.setDrawableStroke(bg, (int) getResources().getDimension(R.dimen.DIMEN_D5P), getResources().getColor(R.color.color_dedede));
            subscribeView.setText(context.getResources().getString(R.string.attentioned_label));
            subscribeView.setTextColor(getResources().getColor(R.color.color_dedede));
        } else
        {
            TagStyler.setDrawableStroke(bg, (int) getResources().getDimension(R.dimen.DIMEN_D5P), getResources().getColor(R.color.color_222222));
            subscribeView.setText(context.getResources().getString(R.string.attention_label));
            subscribeView.setTextColor(getResources().getColor(R.color.color_222222));
        }
    }

    public void setMoreVisible(boolean visible) {
        moreVisible = visible;
    }

    public void setShareVisible(boolean visible) {
        shareVisible = visible;
    }

    /**
     * super.onClick runs first so the inherited buttons keep their behaviour; a subscribe click
     * with no listener set does nothing.
     */
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_subscribe)
        {
            if (subscribeClickListener != null)
            {
                subscribeClickListener.onSubscribeClick(subscribed);
            }
        }
    }

    public void setOnSubscribeClickListener(OnSubscribeClickListener listener)
    {
        subscribeClickListener = listener;
    }

    public interface OnSubscribeClickListener
    {
        void onSubscribeClick(boolean subscribed);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and applies it to the rl_center block only.
     */
    public void setTopCenterVisibility(int visibility) {
        centerLayout.setVisibility(visibility);
    }
}
