/*
 * Shows one article of a political official account, fetched by the contentid extra, with the
 * account block, publish time, view count and HTML body rendered in an ArticleWebView. loadArticle
 * requests the detail, and bindArticle stores the account and content, builds the share data,
 * fills the views and then sets up the web view clients; the loading overlay stays up until the
 * page finishes loading. Subscription state lives in the subscribed field and is mirrored to the
 * in-page button and the top bar by updateAttentionButton, while a single requesting flag keeps
 * subscribe and unsubscribe calls from overlapping. Scrolling shows the top bar's center once the
 * account block leaves view, and a horizontal fling near the top edge closes the screen.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.comment.NewsShareDialogs;
import app.comment.NewsUrlHandler;
import app.share.ArticleJsBridge;
import app.crypto.ImageLoaderUtils;
import app.crypto.LinkPatterns;
import app.crypto.ScreenUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformNewsDetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POANewsEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POANewsDetailTopView;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.WebHorizontalScrollView;
import com.drabetro.cloud.webview.ArticleWebChromeClient;
import com.drabetro.cloud.webview.ChromeClientListener;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.cloud.webview.WebViewPageListener;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;

import java.text.DecimalFormat;

/**
 * 政务 文章详情
 */
public class POANewsDetailActivity extends BaseActivity implements POANewsDetailTopView.OnSubscribeClickListener,
		ViewTreeObserver.OnScrollChangedListener {

	private POANewsDetailTopView topView;
	private WebHorizontalScrollView scrollView;
	private RelativeLayout poaLayout;
	private LinearLayout shareLayout;
	private ImageView avatarView;
	private TextView titleView;
	private TextView accountNameView;
	private TextView dateView;
	private TextView attentionButton;
	private TextView descView;
	private TextView originView;
	private ArticleWebView contentWebView;
	/**
	 * Created in bindArticle for the loaded article; setupWebView needs it to be non-null.
	 */
	private ArticleJsBridge newsStatHelper;
	private OpenCmsClient detailRequest;
	private OpenCmsClient subscribeRequest;
	private OpenCmsClient unsubscribeRequest;
	/**
	 * True while a subscribe or unsubscribe call is pending; both methods return early while it is
	 * set, and each of their callbacks clears it.
	 */
	private boolean requesting;
	/**
	 * Status bar height in pixels, used by onFling as the top band where a closing fling must end.
	 */
	private float statusBarHeight;
	private LoadingView loadingView;
	private String contentId;
	/**
	 * Prefix for the page-source statistic; setupWebView appends the account name to it.
	 */
	private String pageSource;
	/**
	 * Set from the detail response and null until then, which subscribe, unsubscribe and the
	 * account block click check for.
	 */
	private POADetailEntity account;
	/**
	 * Share payload built by prepareShareEntity; it stays null until an article has loaded.
	 */
	private NewsDetailEntity shareEntity;
	private PlatformNewsDetailEntity newsDetail;
	/**
	 * Subscription state read by the in-page button; only updateAttentionButton and bindArticle
	 * change it.
	 */
	private boolean subscribed;

	@Override
	protected int getLayoutId() {
		return R.layout.poa_aty_news_detail;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		contentId = getIntent().getStringExtra("contentid");
		pageSource = getIntent().getStringExtra("pageSource");
		statusBarHeight = ScreenUtils.getStatusBarHeight(this);
	}

	@Override
	protected void initView() {
		topView = findView(R.id.top_view);
		topView.setOnSubscribeClickListener(this);

		scrollView = findView(R.id.scroll_view);
		scrollView.getViewTreeObserver().addOnScrollChangedListener(this);

		titleView = findView(R.id.news_title);
		accountNameView = findView(R.id.poa_name);
		poaLayout = findView(R.id.rl_poa);
		poaLayout.setOnClickListener(this);

		avatarView = findView(R.id.poa_img);
		dateView = findView(R.id.news_date);
		attentionButton = findView(R.id.tv_attention);
		attentionButton.setOnClickListener(this);
		descView = findView(R.id.tv_desc);
		contentWebView = findView(R.id.poa_detail_content);
		contentWebView.setOnTouchListener(this);
		contentWebView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
		shareLayout = findView(R.id.ll_share);

		loadingView = findView(R.id.loading_view);
		loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
		loadingView.setFailedClickListener(new LoadingView.RetryListener() {
			@Override
			public void onRetry() {
				loadArticle();
			}
		});
		originView = findView(R.id.news_origin);
		bindShareButtons();
	}

	@Override
	protected void afterViewInit() {
		loadArticle();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		// Closes the screen only for a mostly horizontal fling that ends within the status bar
		// height of the top of the screen and whose horizontal travel beats the vertical by more
		// than 200 px; dx 350 and dy 100 give 250 and qualify, dx 250 and dy 100 give 150 and do
		// not.
		int distanceX = (int) (e2.getX() - e1.getX());
		int distanceY = (int) (e2.getY() - e1.getY());

		if (Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > 0
				&& e2.getRawY() < statusBarHeight
				&& (Math.abs(distanceX) - Math.abs(distanceY)) > 200) {
			finishActi(this, 1);
			AnimationUtil.setActivityAnimation(this, 1);
		}
		// Returns false in every case, so the fling is never reported as consumed.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.qq_share:
				// Each button passes its own channel code with shareEntity, which is only built
				// once the article has loaded.
				NewsShareDialogs.shareToPlatform(this, shareEntity, 2);
				break;
			case R.id.weibo_share:
				NewsShareDialogs.shareToPlatform(this, shareEntity, 1);
				break;
			case R.id.wechat_share:
				NewsShareDialogs.shareToPlatform(this, shareEntity, 3);
				break;
			case R.id.wechat_moments_share:
				NewsShareDialogs.shareToPlatform(this, shareEntity, 5);
				break;
			case R.id.rl_poa:
				if (account != null) {
					Intent intent = new Intent(POANewsDetailActivity.this, POADetailActivity.class);
					intent.putExtra("accountid", account.getAccountId());
					startActivityForResult(intent, 0);
					AnimationUtil.setActivityAnimation(POANewsDetailActivity.this, 0);
				}
				break;
			case R.id.tv_attention:
				// Uses the stored state, so a subscribed account is unsubscribed and an
				// unsubscribed one is subscribed.
				toggleAttention(subscribed);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelApiRequest(detailRequest);
		cancelApiRequest(subscribeRequest);
		cancelApiRequest(unsubscribeRequest);
		contentWebView.release();
	}

	@JavascriptInterface
	public boolean isClient() {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Only request code 123 with RESULT_OK is forwarded to the web view; other results,
			// including the account page opened with code 0, are ignored.
			switch (requestCode) {
				case 123:
					if (contentWebView != null) {
						contentWebView.handleActivityResult(requestCode, resultCode, data);
					}
					break;
			}
		}
	}

	@Override
	public void onSubscribeClick(boolean subscribed) {
		// Acts on the flag reported by the top bar instead of the subscribed field.
		toggleAttention(subscribed);
	}

	@Override
	public void onScrollChanged() {
		// Compares screen coordinates: once the bottom of the account block reaches the top of the
		// scroll view, the block is out of sight and the top bar's center is shown. With the
		// scroll view top at 200, a block bottom at 250 keeps the center hidden, and after
		// scrolling the bottom to 190 it becomes visible.
		int[] poaLayoutPos = new int[2];
		poaLayout.getLocationOnScreen(poaLayoutPos);

		int poaLayoutBottom = poaLayoutPos[1] + poaLayout.getHeight();

		int[] scrollViewPos = new int[2];
		scrollView.getLocationOnScreen(scrollViewPos);

		if (poaLayoutBottom <= scrollViewPos[1]) {
			topView.setTopCenterVisibility(View.VISIBLE);
		} else {
			topView.setTopCenterVisibility(View.INVISIBLE);
		}
	}

	private void bindShareButtons() {
		// The whole share row is hidden unless at least one of the four ShareSDK platforms is
		// available; otherwise each button shows only if its own platform is.
		boolean haveShareChannel = ShareSDK.getPlatform(SinaWeibo.NAME) != null ||
				ShareSDK.getPlatform(QQ.NAME) != null ||
				ShareSDK.getPlatform(Wechat.NAME) != null ||
				ShareSDK.getPlatform(WechatMoments.NAME) != null;

		if (!haveShareChannel) {
			shareLayout.setVisibility(View.GONE);
			return;
		}

		shareLayout.setVisibility(View.VISIBLE);

		View weibo = findViewById(R.id.weibo_share);
		weibo.setVisibility(ShareSDK.getPlatform(SinaWeibo.NAME) != null ? View.VISIBLE : View.GONE);
		weibo.setOnClickListener(this);

		View qq = findViewById(R.id.qq_share);
		qq.setVisibility(ShareSDK.getPlatform(QQ.NAME) != null ? View.VISIBLE : View.GONE);
		qq.setOnClickListener(this);

		View wechatFriends= findViewById(R.id.wechat_share);
		wechatFriends.setVisibility(ShareSDK.getPlatform(Wechat.NAME) != null ? View.VISIBLE : View.GONE);
		wechatFriends.setOnClickListener(this);

		View wechatMoments = findViewById(R.id.wechat_moments_share);
		wechatMoments.setVisibility(ShareSDK.getPlatform(WechatMoments.NAME) != null ? View.VISIBLE : View.GONE);
		wechatMoments.setOnClickListener(this);
	}

	private void loadArticle() {
		// Returns while the loading view reports loading, so a retry or repeated call during a
		// pending load starts no second request; after a successful response the overlay is hidden
		// only by onPageFinished in setupWebView.
		if (loadingView.isLoading()) {
			return;
		}

		loadingView.showLoading();
		detailRequest = CTMediaCloudRequest.getInstance().requestPOAArticleDetail(AccountUtils.getMemberId(this),
				contentId, POANewsEntity.class, new CmsSubscriber<POANewsEntity>(this) {

					@Override
					public void onSuccess(POANewsEntity data) {
						// A null response shows the empty state instead of binding.
						if (data != null) {
							bindArticle(data);
						} else {
							loadingView.showNoData();
						}
					}

					@Override
					public void onFailure(String msg) {
						loadingView.showLoadFailed();
					}
				});
	}

	private void toggleAttention(boolean subscribed) {
		if (subscribed) {
			unsubscribe();
		} else {
			subscribe();
		}
	}

	private void setupWebView() {
		NewItem newItem = new NewItem();
		// The page source becomes pageSource plus a slash and the account name, so a source of
		// list with account A gives list/A; without an account the source is kept as it is.
		newItem.setPageSource(pageSource + (account == null ? "" : "/" + account.getAccountName()));
		newItem.setContentid(newsDetail == null ? "" : newsDetail.getContentId());
		newItem.setTitle(newsDetail != null ? newsDetail.getTitle() : "");
		// The same app id 700 is given to the share entity in prepareShareEntity.
		newItem.setAppid(700);
		// newsStatHelper must already exist; bindArticle creates it just before calling this
		// method.
		newsStatHelper.setNewItem(newItem);
		CmsWebViewClient webViewClient = new CmsWebViewClient(this, newsStatHelper, null);
		webViewClient.setPageListener(new WebViewPageListener() {
			@Override
			public void onPageFinished(CmsWebView view, String url) {
				super.onPageFinished(view, url);
				// This is the only place the overlay shown by loadArticle is hidden after a
				// successful response.
				loadingView.hideLoading();
			}

			@Override
			public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
				// Web URLs and links matching LinkPatterns.schemePattern open in LinkActivity and
				// return true, so the article view does not navigate away; any other URL goes to
				// the default client handling.
				if (Patterns.WEB_URL.matcher(url).matches() || LinkPatterns.schemePattern.matcher(url).matches()) {
					Intent intent = new Intent(POANewsDetailActivity.this, LinkActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
					AnimationUtil.setActivityAnimation(POANewsDetailActivity.this, 0);
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
		});
		contentWebView.setWebViewClient(webViewClient);

		ArticleWebChromeClient chromeClient = new ArticleWebChromeClient();
		chromeClient.setChromeClientListener(new ChromeClientListener() {
			@Override
			public void onProgressChanged(CmsWebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Runs the shared article setup on the web view once progress reports 100 percent.
				if (newProgress == 100) {
					NewsUrlHandler.setupArticleWebView(activity, null, contentWebView, null);
				}
			}
		});
		contentWebView.setWebChromeClient(chromeClient);
	}

	private void subscribe() {
		// Ignored while another attention call is pending or before the account has loaded.
		if (requesting || account == null) {
			return;
		}

		requesting = true;
		subscribeRequest = CTMediaCloudRequest.getInstance().subscribePOA(AccountUtils.getMemberId(this),
				account.getAccountId(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {

					@Override
					public void onSuccess(PlatformCommon data) {
						// data 1 means success and switches the button; any other non-null value
						// shows the attentioned_label text without changing state, and a null body
						// shows nothing.
						if (data != null && data.getData() == 1) {
							showToast(R.string.attention_success);
							updateAttentionButton(true);
						} else if (data != null) {
							showToast(R.string.attentioned_label);
						}
						// Cleared on every outcome, so the buttons work again after this call.
						requesting = false;
					}

					@Override
					public void onFailure(String msg) {
						showToast(R.string.attention_fail);
						requesting = false;
					}
				});
	}

	private void unsubscribe() {
		if (requesting || account == null) {
			return;
		}

		requesting = true;
		unsubscribeRequest = CTMediaCloudRequest.getInstance().unsubscribePOA(AccountUtils.getMemberId(this),
				account.getAccountId(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {

					@Override
					public void onSuccess(PlatformCommon data) {
						// A null body shows no toast and leaves the state as it is; requesting is
						// cleared in every case.
						if (data != null) {
							if (data.getData() == 1) {
								showToast(R.string.attention_cancel_success);
								updateAttentionButton(false);
							} else {
								showToast(R.string.attention_cancel_fail);
							}
						}
						requesting = false;
					}

					@Override
					public void onFailure(String msg) {
						showToast(R.string.attention_cancel_fail);
						requesting = false;
					}
				});
	}

	private void prepareShareEntity() {
		if (newsDetail == null) {
			return;
		}
		shareEntity = new NewsDetailEntity();
		shareEntity.setTitle(newsDetail.getTitle());
		shareEntity.setContentid(newsDetail.getContentId());
		shareEntity.setShare_url(newsDetail.getShareurl());
		shareEntity.setShare_image(newsDetail.getShareimg());
		// The summary comes from the account description, so account must already be set;
		// bindArticle assigns it before calling this method.
		shareEntity.setSummary(account.getDesc());
		shareEntity.appId = 700;
		topView.bindWithWebView(account, shareEntity, contentWebView);
	}

	private void updateAttentionButton(boolean subscribed) {
		// Keeps the field, the in-page button and the top bar in step: subscribed uses a
		// color_dedede fill, unsubscribed uses the theme gradient running left to right, and both
		// use the DIMEN_24DP size.
		if (subscribed) {
			this.subscribed = true;
			attentionButton.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimension(R.dimen.DIMEN_24DP),
					getResources().getColor(R.color.color_dedede)));
			attentionButton.setText(getString(R.string.attentioned_label));
			topView.setSubscribed(true);
		} else {
			this.subscribed = false;
			attentionButton.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimension(R.dimen.DIMEN_24DP),
					TemplateManager.getGradientThemeColor(activity), GradientDrawable.Orientation.LEFT_RIGHT));
			attentionButton.setText(getString(R.string.attention_label));
			topView.setSubscribed(false);
		}
	}


	private void bindArticle(POANewsEntity data) {
		PlatformNewsDetailEntity news = data.getContent();
		POADetailEntity account = data.getAccount();
		// Account and content are stored first because prepareShareEntity and setupWebView read
		// the fields.
		this.account = account;
		this.newsDetail = news;

		prepareShareEntity();

		// 来源
		accountNameView.setText(account.getAccountName());
		// 发布时间
		String time = news.getCreatedStr();
		// Builds the time, a space, a middle dot and the view count; time T with pv 12345 gives "T
		// · " then the watch label and "1.2w ". The count text is built for any non-zero pv but
		// appended only when pv is positive.
		String pvTxt = "";
		if (news.getPv() != 0) {
			pvTxt = " " + getResources().getString(R.string.watch) + formatCount(news.getPv()) + " ";
		}
		String dateViews = "";
		if (!TextUtils.isEmpty(time)) {
			dateViews = time + " ";
		}
		if (news.getPv() > 0) {
			dateViews = dateViews + "·" + pvTxt;
		}
		dateView.setText(dateViews);
		descView.setText(account.getDesc());
		ImageLoaderUtils.displayImage(account.getAvatar(), avatarView, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
		// The server sends 1 for subscribed; any other value shows the unsubscribed state.
		if (this.account.getIssubscribed() == 1) {
			updateAttentionButton(true);
			this.subscribed = true;
		} else {
			updateAttentionButton(false);
		}
		// 设置原作者信息
		originView.setText(getString(R.string.news_origin) + "  " + news.getOriginal_author());
		// The origin line shows only when the article has is_original set to 1.
		originView.setVisibility(news.getIs_original() == 1 ? View.VISIBLE : View.GONE);
		// 页面源信息统计
		newsStatHelper = new ArticleJsBridge(this, contentWebView);
		titleView.setText(news.getTitle());
		contentWebView.loadContent(null, news.getContent());
		// Registers this activity under the name MediaClient, which makes isClient callable from
		// the page.
		contentWebView.addJavascriptInterface(this, "MediaClient");
		setupWebView();
	}

	private String formatCount(int pv) {
		// Counts under 10000 are printed whole, and larger ones are divided by 10000, given one
		// decimal and a w suffix, so 9999 gives 9999 and 12345 gives 1.2w.
		if (pv < 10000) {
			return pv + "";
		} else {
			DecimalFormat decimalFormat = new DecimalFormat("#.0");
			return decimalFormat.format(pv / 10000.00) + "w";
		}
	}

}
