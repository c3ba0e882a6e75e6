/*
 * Builds the title bar shown over a news detail page: back, share and more buttons drawn as
 * icon-font text, plus an optional logo image. The host supplies the news item, the detail entity
 * and the web view that shows the article. The bar passes itself or the refreshed entity to the
 * share dialogs, and its font-size methods drive that web view through JavaScript functions.
 * setNormalStyle and setCollectedStyle turn the buttons white on a transparent background and
 * record a mode, and that mode decides what the share button opens.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import app.comment.NewsShareDialogs;
import app.comment.StatusBarUtils2;

public class FiveNewsDetailTopView extends RelativeLayout implements View.OnClickListener {
    protected TextView backButton;
    protected TextView shareButton;
    protected TextView moreButton;
    protected ImageView titleImage;
    /**
     * Set only through setNewsDetail; while it is null, applyFontSize does nothing and
     * getWebViewFontSizeString falls back to middleSize().
     */
    protected CmsWebView webView;
    protected NewsDetailEntity newsDetail;
    private NewItem newItem;
    /**
     * Read once in initView from the layout attribute; onAttachedToWindow uses it to choose
     * between a white status bar and a transparent one.
     */
    private boolean transparentStatusBar;
    /**
     * 1: initial
     * 2: set by setNormalStyle
     * 3: set by setCollectedStyle, the share button then opens the video share dialog
     */
    private int displayMode = 1;

    public FiveNewsDetailTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both constructors end here, so the layout is inflated and the buttons are wired before any
     * setter can run; the setters below rely on these views being non-null.
     */
    public FiveNewsDetailTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Called from the constructor, so an override runs before a subclass's own fields are
     * initialised; any layout it returns must still contain the back, share, more and img_title
     * ids that initView looks up.
     */
    protected int getLayoutId() {
        return R.layout.five_news_detail_top_view;
    }

    protected void initView(Context context, AttributeSet attrs) {
        View.inflate(context, getLayoutId(), this);
        backButton = findViewById(R.id.back);
        BgTool.setTextColorAndIcon(context, backButton, R.string.text_icon_back, R.color.color_333333, true);
        // All three buttons start with this view as their listener, so onClick dispatches by view
        // id; setCollectedStyle later replaces the more button's listener.
        backButton.setOnClickListener(this);
        shareButton = findViewById(com.zt.player.R.id.share);
        BgTool.setTextColorAndIcon(context, shareButton, R.string.text_icon_five_share, R.color.color_333333, true);
        shareButton.setOnClickListener(this);
        moreButton = findViewById(R.id.more);
        BgTool.setTextColorAndIcon(context, moreButton, R.string.text_icon_five_more, R.color.color_333333, true);
        moreButton.setOnClickListener(this);
        titleImage = findViewById(R.id.img_title);
        // When the transparentStatusBar attribute is absent, the status bar
        // setting defaults to true. The TypedArray is recycled at once because only this value is
        // needed.
        TypedArray a = context.obtainStyledAttributes(attrs, com.wondertek.cj_yun.R.styleable.FiveNewsDetailTopView);
        transparentStatusBar = a.getBoolean(com.wondertek.cj_yun.R.styleable.FiveNewsDetailTopView_transparentStatusBar, true);
        a.recycle();
    }

    public void setNewItem(NewItem newItem) {
        this.newItem = newItem;
        if (newItem == null) {
            return;
        }
        // Only app id 1 makes the logo visible; other ids leave the image's visibility as the
        // layout set it.
        if (newItem.getAppid() == 1) {
            titleImage.setVisibility(View.VISIBLE);
            AppImageUtils.displayAppLogo(getContext(), titleImage, null, null);
        }
    }

    public void setNewsDetail(NewsDetailEntity newsDetail, CmsWebView webView) {
        this.newsDetail = newsDetail;
        this.webView = webView;
    }

    /**
     * Mode 3 makes the share button open the full video share dialog. The more button shows a
     * collected or uncollected icon depending on self, and its clicks go to the caller's listener
     * instead of onClick.
     */
    public void setCollectedStyle(OnClickListener listener, boolean self) {
        displayMode = 3;
        setBackgroundColor(Color.TRANSPARENT);
        backButton.setTextColor(Color.WHITE);
        shareButton.setTextColor(Color.WHITE);
        moreButton.setTextColor(Color.WHITE);
        int iconId = self ? R.string.text_icon_five_collected : R.string.text_icon_five_uncollected;
        BgTool.setTextColorAndIcon(getContext(), moreButton, iconId);
        moreButton.setOnClickListener(listener);
    }

    public void setNormalStyle() {
        displayMode = 2;
        setBackgroundColor(Color.TRANSPARENT);
        backButton.setTextColor(Color.WHITE);
        shareButton.setTextColor(Color.WHITE);
        moreButton.setTextColor(Color.WHITE);
        BgTool.setTextColorAndIcon(getContext(), moreButton, R.string.text_icon_five_more);
        // Restores this view as the more button's listener, undoing the swap made by
        // setCollectedStyle.
        moreButton.setOnClickListener(this);
    }

    public void applyFontSize() {
        if (webView == null) {
            return;
        }
        // The stored level maps 0 to small, 1 to middle, 2 to big and 3 to bigger; any other
        // value, for example 7, falls to the default branch and loads middleSize().
        int fontSize = SharePreferenceHelper.getNewsDetailFontSize(getContext());
        switch (fontSize) {
            case 0:
                this.webView.loadUrl("javascript:smallSize()");
                break;
            case 1:
            default:
                this.webView.loadUrl("javascript:middleSize()");
                break;
            case 2:
                this.webView.loadUrl("javascript:bigSize()");
                break;
            case 3:
                this.webView.loadUrl("javascript:biggerSize()");
                break;
        }
    }

    public NewItem getNewItem() {
        return newItem;
    }

    /**
     * Each call writes the item's app id and share thumbnail into the stored detail entity before
     * returning it, so callers get that same instance updated in place; if the item or the detail
     * is missing, the detail is returned untouched and may be null.
     */
    public NewsDetailEntity getNewsDetailEntity() {
        if (newItem != null && newsDetail != null) {
            newsDetail.appId = newItem.getAppid();
            newsDetail.setThumb(NewsShareDialogs.getThumbnail(newItem));
        }
        return newsDetail;
    }

    public CmsWebView getWebView() {
        return webView;
    }

    /**
     * Uses the same level mapping as applyFontSize but returns only the call text, without the
     * javascript: prefix, so a caller can build its own script; level 2 yields bigSize().
     */
    public String getWebViewFontSizeString() {
        String size;
        if (webView == null) {
            size = "middleSize()";
        } else {
            int fontSize = SharePreferenceHelper.getNewsDetailFontSize(getContext());
            switch (fontSize) {
                case 0:
                    size = "smallSize()";
                    break;
                case 1:
                default:
                    size = "middleSize()";
                    break;
                case 2:
                    size = "bigSize()";
                    break;
                case 3:
                    size = "biggerSize()";
                    break;
            }
        }
        return size;
    }

    @Override
    protected void onAttachedToWindow() {
        // Runs on every attach, so the status bar is set again whenever this view returns to a
        // window.
        super.onAttachedToWindow();
        if (transparentStatusBar) {
            StatusBarUtils2.setStatusBarColor(getContext(), Color.WHITE, true);
        } else {
            ActivityUtils.setStatusBarTransparent(getContext());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                ((Activity) getContext()).finish();
                break;
            case R.id.more:
                NewsShareDialogs.showShareMoreDialog(getContext(), this);
                break;
            case com.zt.player.R.id.share:
                // Only mode 3 opens the full video share dialog, using the entity refreshed by
                // getNewsDetailEntity; modes 1 and 2 show the same dialog as the more button.
                if (displayMode == 3) {
                    Activity activity = (Activity) getContext();
                    NewsDetailEntity entity = getNewsDetailEntity();
                    NewsShareDialogs.showFullVideoShareDialog(activity, entity);
                } else {
                    NewsShareDialogs.showShareMoreDialog(getContext(), this);
                }
                break;
        }
    }
}
