/*
 * Lays out a news video detail screen: the title bar, an ad-and-player view, a web view for
 * embedded video pages and a web view for the title, time and description. setNewsDetail keeps
 * upload-type news out of the embedded web view, while showVideo plays through the ad view,
 * optionally after an opening ad. Lifecycle and back calls from the host go to whichever of the ad
 * view or the video web view is visible. The description web view is handed to the title bar so
 * that font-size changes reach it.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.webview.ArticleWebChromeClient;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.AppUtil;
import com.zt.player.BaseIjkVideoView;
import app.crypto.ScreenUtils;

public class FiveNewsDetailVideoView extends RelativeLayout {

    /**
     * Kept for the Activity casts in exitActivity and setNewsDetail, so the view must be created
     * inside an Activity.
     */
    private Context context;
	private FiveNewsDetailTopView topView;
    private ArticleWebView videoWebView;
    private ArticleWebView describeWebView;
    private FiveNewsAdVideoView adView;
    private String type;

    public FiveNewsDetailVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveNewsDetailVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void exitActivity() {
        ((Activity) context).finish();
        // Finishes first, then sets the transition animation; the value 1 is passed to
        // AnimationUtil unchanged.
        AnimationUtil.setActivityAnimation(context, 1);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.five_news_detail_video_view, this);
        adView = findViewById(R.id.video_ad);
        videoWebView = findViewById(R.id.video_webview);
        describeWebView = findViewById(R.id.video_describe);
        topView = findViewById(R.id.five_detail_news_top_view);
        topView.setNormalStyle();
        // Replaces the title bar's own back handler: in landscape a visible ad view leaves its
        // zoomed state instead of closing, and in portrait the activity closes.
        topView.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
				final int orientation = getResources().getConfiguration().orientation;
				boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
				if (landscape) {
					if (adView.getVisibility() == VISIBLE) {
						adView.toggleZoom();
					}
				} else {
					exitActivity();
				}
            }
        });
    }

	/**
	 * Walks down to the opening banner, checking each level for null; it counts as enabled only
	 * when enable is 1 and a resource is present, so a null entity or any missing level gives
	 * false.
	 */
	private boolean isBeginAdEnabled(AdEntity adEntity) {
		return adEntity != null && adEntity.getBanner() != null && adEntity.getBanner().getBegin() != null
				&& adEntity.getBanner().getBegin().getEnable() == 1
                && !TextUtils.isEmpty(adEntity.getBanner().getBegin().getRessource());
	}

	private void loadContent(NewsDetailEntity newsDetail) {
		// A non-empty info type renders the asset template, swapping each placeholder for the
		// title, publish time and content, with any null replaced by empty text; otherwise the
		// content is loaded against the news resource URL.
		if (!TextUtils.isEmpty(newsDetail.getInfoType())) {
			String template = AppUtil.getFromAssets(context, "html/nnfvideomode.html");
			describeWebView.loadHtml(template.replace("NNF_VIDEO_TITLE",newsDetail.getTitle() == null? "" : newsDetail.getTitle())
					.replace("NNF_VIDEO_TIME", newsDetail.getPublished() == null? "" : newsDetail.getPublished())
					.replace("NNF_VIDEO_DESCRIPTION", newsDetail.getContent() != null? newsDetail.getContent() : ""));
		} else {
			describeWebView.loadContent(newsDetail.getResource_url(), newsDetail.getContent());
		}
	}

	private void adjustVideoHeight() {
		if (adView.getVisibility() == VISIBLE) {
			int screenWidth = ScreenUtils.getScreenWidth(getContext());
			// The player area is 16:9 of the screen width; on a 1080-pixel screen, 1080 * 9 / 16 =
			// 607.5, truncated to 607, becomes the description's top margin so the text starts
			// below the player.
			int viewHeight = (int) (screenWidth * 9.0f / 16);
			RelativeLayout.LayoutParams layoutParams = (LayoutParams) describeWebView.getLayoutParams();
			layoutParams.topMargin = viewHeight;
		}
	}

    public void setNewsDetail(NewsDetailEntity newsDetail) {
		// The description web view goes to the title bar so its font-size calls target the text,
		// not the video.
		topView.setNewsDetail(newsDetail, describeWebView);
        type = newsDetail.getType();
        // Upload news hides the embedded web view and loads no description here; showVideo is the
        // path that starts the player and loads the description for it.
        if ("upload".equals(type)) {
            videoWebView.setVisibility(GONE);
        } else {
            videoWebView.setVisibility(VISIBLE);
	        videoWebView.setWebViewClient(new CmsWebViewClient(context, null, null));
	        videoWebView.setWebChromeClient(new ArticleWebChromeClient((Activity) context, null, null, videoWebView));
            videoWebView.loadUrl(newsDetail.getVideo());
			loadContent(newsDetail);
        }
    }

	/**
	 * The ad view is shown and sized before binding so that the description sits below the player.
	 * With an enabled opening ad, the news video starts once the ad ends or fails, with the same
	 * arguments in both cases; otherwise it starts at once with no ad entity. The description
	 * loads right away either way.
	 */
	public void showVideo(final NewsDetailEntity newsDetail, final AdEntity adEntity, final int retryCount) {
		adView.setVisibility(VISIBLE);
		adView.setDetailTopView(topView);
		adjustVideoHeight();
		if (isBeginAdEnabled(adEntity)) {
			adView.bindAd(adEntity);
			adView.setAdVideoCallback(new FiveNewsAdVideoView.AdVideoCallback() {
				@Override
				public void onAdError() {
					adView.playNewsVideo(newsDetail, adEntity, retryCount);
				}

				@Override
				public void onAdComplete() {
					adView.playNewsVideo(newsDetail, adEntity, retryCount);
				}
			});
		} else {
			adView.playNewsVideo(newsDetail, null, retryCount);
		}
		loadContent(newsDetail);
	}

	public void setNewItem(NewItem newsEntity) {
		topView.setNewItem(newsEntity);
    }

	public int getProgress() {
		return adView != null? adView.getCurrentPosition() : 0;
	}

	public ArticleWebView getVideoDescribe() {
		return describeWebView;
	}

	/**
	 * Never intercepts while the embedded web view is shown; otherwise the ad view decides through
	 * isAdActive.
	 */
	public boolean shouldInterceptBack() {
		if (videoWebView.getVisibility() == VISIBLE) {
			return false;
		}
		return adView.isAdActive();
	}

	public void onBackPressed() {
		// A visible ad view handles the back press itself; otherwise the activity closes.
		if (adView.getVisibility() == VISIBLE) {
			adView.handleBackPressed();
		} else {
			exitActivity();
		}
	}

	public void onDestroy() {
		// Releases the player and both web views; none of them should be used after this.
		adView.destroyVideo();
		videoWebView.destroyWebView();
		describeWebView.destroyWebView();
	}

	public void onPause() {
		// Pauses only the visible player, checking the ad view first; the description web view is
		// paused in every case.
		if (adView.getVisibility() == VISIBLE) {
			adView.pauseVideo();
		} else if (videoWebView.getVisibility() == VISIBLE) {
			videoWebView.pauseWebView();
		}
		describeWebView.pauseWebView();
	}

	public void onResume() {
		// Mirrors onPause: the visible player resumes first, then the description web view always
		// resumes.
		if (adView.getVisibility() == VISIBLE) {
			adView.resumeVideo();
		} else if (videoWebView.getVisibility() == VISIBLE) {
			videoWebView.resumeWebViewSafely();
		}
		describeWebView.resumeWebViewSafely();
	}

	public void setCollectedState(OnClickListener listener, boolean self) {
		topView.setCollectedStyle(listener, self);
	}

	public void setNormalStyle() {
		topView.setNormalStyle();
	}

	public void refreshFontSize() {
		topView.applyFontSize();
	}

	public void setFullScreenListener(BaseIjkVideoView.FullScreenListener listener) {
		adView.setFullScreenListener(listener);
	}

	public void setNewsWebViewClient(CmsWebViewClient webViewClient) {
		// The client goes to the description web view only; the embedded video web view keeps the
		// client set in setNewsDetail.
		if (describeWebView != null) {
			describeWebView.setWebViewClient(webViewClient);
		}
	}
}
