/*
 * Shows the comment list for one topic through the Cyan comment SDK, with pull-to-refresh, a
 * compose panel and optional sharing to social platforms. onCreate wires every view, builds the
 * adapter over the comments list and asks the SDK to load the topic, with the result handed to a
 * TopicLoadCallback. Sending posts handler message 18, either at once or, when the share setting
 * is 1 and share platforms exist, after the share panel, a platform authorization ending in
 * onComplete, and bindAccount. The loading, empty and placeholder views are switched by
 * updateEmptyState and updateEmptyView according to comments.size().
 */
package com.drabetro.android.cy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.drabetro.adapter.CommentListAdapter;
import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroAbscractActivity;
import com.drabetro.model.AccountManager;
import com.drabetro.entity.comment.CommentItem;
import com.drabetro.util.ActivityManager;
import com.drabetro.util.ActivityTransitionUtils;
import com.drabetro.util.AppUtils;
import com.drabetro.util.DateUtils;
import com.drabetro.util.MessageUtils;
import com.drabetro.util.TipUtils;
import com.drabetro.view.MyRelativeLayout;
import com.cytero.librarys.views.refresh.FooterLoadingLayout;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.mob.tools.utils.ResHelper;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 畅言评论列表
 */
public class DrabeTroCyComment extends DrabeTroAbscractActivity implements View.OnClickListener, PlatformActionListener {
	CommentListAdapter adapter;
	Activity activity;
	View loadingView;
	View emptyView;
	ImageView emptyImage;
	PullToRefreshListView pullListView;
	ListView listView;
	/**
	 * pageSize is the page length passed to the SDK topic load in onCreate; page starts counting
	 * at 1.
	 */
	int page = 1;
	int pageSize = 10;
	boolean pullLoadEnabled = true;
	boolean scrollLoadEnabled = true;
	/**
	 * lastCommentId takes Java's default 0; replyToId is set back to 0 each time the compose panel
	 * is opened from the bottom bar entry.
	 */
	long lastCommentId, replyToId = 0;
	int topicId;
	/**
	 * Replaced by a fresh list in onCreate just before the adapter is built, and the adapter is
	 * given that second list.
	 */
	List<CommentItem> comments = new ArrayList<CommentItem>();
	// Complex components
	private EditText inputText; // input text
	View composePanel; // 评论输入面板
	View bottomBar; // 评论入口栏
	EditText commentEdit; // 评论编辑框
	private TextView cancelButton; // 取消按钮
	CommentPopupMenu popupMenu;
	/**
	 * Built with the instance, so onCreate, click handlers and SDK callbacks can all post numbered
	 * messages (such as 18 and 22) to it.
	 */
	Handler handler = new CommentHandler(this);

	/**
	 * Receives clicks on the two popup entries set in onCreate, in that order.
	 */
	AdapterView.OnItemClickListener itemClickListener = new PopupItemClickListener(this);

	/**
	 * Looks up a bitmap resource named "logo_" plus the platform name, so a platform named X maps
	 * to "logo_X"; returns null when the platform or its name is null.
	 */
	private Bitmap loadPlatformLogo(Platform platform) {
		Bitmap bm = null;
		if (platform != null && platform.getName() != null) {
			final String plat = "logo_" + platform.getName();
			int bitmapRes = ResHelper.getBitmapRes(activity, plat);
			bm = BitmapFactory.decodeResource(getResources(),bitmapRes);
		}
		return bm;
	}

	View sharePanel; // 分享平台选择
	private GridView platformGrid; // 平台列表展示
	// data & state

	Toast toast;
	CyanSdk cyanSdk;
	/**
	 * 0 on the plain-send paths, 1 when bindAccount finds the SDK account already matching; always
	 * set just before message 18 is posted.
	 */
	int shareState = 0;
	AccountManager settings;

	@Override
	protected int getLayoutId() {
		return 2130903095;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features before content is set, so this runs ahead of
		// super.onCreate and every view lookup.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
		activity = this;
		TipUtils.applyStyle(activity);
		settings = AppUtils.getAccountManager(activity);
		DisplayMetrics disMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(disMetrics);
		ActivityManager.addActivity(this);
		toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
		// The popup is half the screen width in pixels, e.g. 540 on a 1080-pixel-wide display.
		popupMenu = new CommentPopupMenu(activity, disMetrics.widthPixels * 1 / 2);
		popupMenu.setItems(new String[] { "顶", "回复" });
		popupMenu.setOnItemClickListener(itemClickListener);

		findViewById(2131099894).setOnClickListener(this);

		final MyRelativeLayout rootLayout = (MyRelativeLayout) findViewById(2131099769);
		rootLayout.setActivity(activity);

		emptyView = findViewById(2131099893);
		emptyView.setVisibility(View.GONE);
		emptyView.setOnClickListener(this);

		TextView titleText = (TextView) findViewById(2131099839);
		titleText.setText(getString(2131427662));

		TextView generalButton = (TextView) findViewById(2131100058);
		TextView backButton = (TextView) findViewById(2131099838);
		generalButton.setVisibility(View.GONE);
		TipUtils.setIcon(activity, backButton, 2131427867);
		backButton.setOnClickListener(this);
		
		composePanel = findViewById(2131099898);
		bottomBar = findViewById(2131099897);
		TextView composeCancelButton = (TextView) findViewById(2131099870);
		TipUtils.setLabel(activity, composeCancelButton, 2131427917);
		composeCancelButton.setOnClickListener(this);
		TextView sendButton = (TextView) findViewById(2131099872);
		TipUtils.setLabel(activity, sendButton, 2131427918);
		sendButton.setOnClickListener(this);
		commentEdit = (EditText) findViewById(2131099873);
		setInputText(commentEdit);
		rootLayout.setEditText(commentEdit);
		// share panel
		sharePanel = findViewById(2131099899);
		sharePanel.setVisibility(View.GONE);
		platformGrid = (GridView) findViewById(2131100167);
		cancelButton = (TextView) findViewById(2131100168);
		sharePanel.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// loading
		loadingView = findViewById(2131099843);
		emptyImage = (ImageView) findViewById(2131099845);
		emptyImage.setOnClickListener(this);

		pullListView = (PullToRefreshListView) findViewById(2131099837);
		// Pulling from the bottom is off; further pages come only from scroll-to-end loading.
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(true);
		listView = pullListView.getRefreshableView();
		listView.setDivider(getResources().getDrawable(2130837773));
		// set listeners
		pullListView.setOnRefreshListener(new CommentRefreshListener(this));
		updateRefreshTime();
		listView.setOnItemClickListener(new CommentItemClickListener(this));

		// get topicId from intent
		topicId = getIntent().getIntExtra("topicid", 0);
		String title = getIntent().getStringExtra("title");
		String url = "";
		String topicIdentifier = "";
		// Topic ids below 2 are looked up by URL with an empty identifier; otherwise the id
		// becomes the identifier and the URL stays empty, e.g. 57 gives "57".
		if (topicId < 2) {
			url = getIntent().getStringExtra("topicUrl");
		} else {
			topicIdentifier = topicId + "";
		}

		this.comments = new ArrayList<CommentItem>();
		adapter = new CommentListAdapter(activity, activity, comments, topicId);
		listView.setAdapter(adapter);

		AppUtils.applySettings(activity, settings);
		// 获取畅言SDK实例并加载话题
		cyanSdk = CyanSdk.getInstance(DrabeTroCyComment.this);
		// The page size and the callback are the values tied to this screen; the callback receives
		// the loaded topic and its first comments.
		cyanSdk.loadTopic(topicIdentifier, url, title, "", pageSize, 1, "", 1, 10, new TopicLoadCallback(this));
	}

	/**
	 * 刷新评论
	 */
	final void refreshComments() {
		// With a network, shows the loading view and starts the list's pull refresh with a 50 ms
		// delay argument; without one, posts message 22 instead.
		if (AppUtils.checkNetwork(activity)) {
			loadingView.setVisibility(View.VISIBLE);
			pullListView.doPullRefreshing(true, 50L);
		} else {
			AppUtils.sendMessage(handler, 22);
		}
	}

	final void updateRefreshTime() {
		String pubTime = DateUtils.formatTime(System.currentTimeMillis());
		pullListView.setLastUpdatedLabel(pubTime);
	}

	/**
	 * Always hides emptyView; an empty list shows emptyImage, which onClick turns into a retry.
	 */
	final void updateEmptyState() {
		emptyView.setVisibility(View.GONE);
		if (comments.size() > 0) {
			emptyImage.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
		} else {
			emptyImage.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike updateEmptyState, an empty list shows emptyView rather than emptyImage and blanks the
	 * footer hint with a single space.
	 */
	final void updateEmptyView() {
		if (comments.size() > 0) {
			emptyView.setVisibility(View.GONE);
			emptyImage.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			emptyImage.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			((FooterLoadingLayout) pullListView.getFooterLoadingLayout()).getmHintView().setText(" ");
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate.
		ActivityManager.removeActivity(this);
		System.gc();
		super.onDestroy();
	}

	public void setInputText(EditText inputText) {
		this.inputText = inputText;
	}

	/**
	 * 获取评论框
	 */
	public EditText getInputText() {
		return inputText;
	}

	/**
	 * 获取分享平台
	 */
	public List<Platform> getSharePlatforms() {
		List<Platform> platList = new ArrayList<Platform>();
		Platform[] platforms = DrabeTro.getPlatforms();
		// No configured platforms gives null, while platforms that all fail the name filter give
		// an empty list, so callers must test for both.
		if (AppUtils.isNull(platforms) || platforms.length == 0) {
			return null;
		} else {
			for (Platform platform : platforms) {
				// Only platforms whose names match one of these three SDK constants are offered
				// for sharing.
				if (TencentWeibo.NAME.equals(platform.getName()) || SinaWeibo.NAME.equals(platform.getName()) || QQ.NAME.equals(platform.getName())) {
					platList.add(platform);
				}
			}
		}
		return platList;
	}

	/** 绑定分享平台用户 */
	public void bindAccount(final String userId, final String userName) {
		// If the SDK account already carries the same id and nickname, no new binding is made and
		// sending continues at once with shareState 1; otherwise the account is replaced and
		// AccountBindCallback takes over.
		AccountInfo accountInfo = cyanSdk.getAccountInfo();
		if (!AppUtils.isNull(accountInfo) && userId.equals(accountInfo.isv_refer_id) && userName.equals(accountInfo.nickname)) {
			shareState = 1;
			AppUtils.sendMessage(handler, 18);
		} else {
			// 分享绑定
			AccountInfo user = new AccountInfo();
			user.isv_refer_id = userId;
			user.nickname = userName;
			cyanSdk.setAccountInfo(user, new AccountBindCallback(this));
		}
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case 2131099838:
			// The keyboard is hidden before finishing so it does not linger over the closing
			// activity.
			imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
			activity.finish();
			ActivityTransitionUtils.applyTransition(activity, 1);
			break;
		case 2131099845:
			emptyImage.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			refreshComments();
			break;
		case 2131099870:
			bottomBar.setVisibility(View.VISIBLE);
			composePanel.setVisibility(View.GONE);
			// Cancelling discards the draft so the next compose opens empty.
			commentEdit.setText("");
			break;
		case 2131099872: // 提交评论
			String content = commentEdit.getText().toString();
			// Blank or whitespace-only text shows a toast and keeps focus in the editor instead of
			// sending.
			if (content == null || content.trim().equals("")) {
				MessageUtils.showToast(activity, 2131427667);
				commentEdit.requestFocus();
				break;
			}
			// Sharing is attempted only when the share setting is 1 and getSharePlatforms returns
			// at least one platform.
			if (settings.getShareSetting() == 1) {
				List<Platform> plats = getSharePlatforms();
				if (AppUtils.isNull(plats) || plats.size() == 0) {
					// 普通回复
					shareState = 0;
					AppUtils.sendMessage(handler, 18);
				} else {
					// 同步到分享平台
					imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
					sharePanel.setVisibility(View.VISIBLE);
					platformGrid.setAdapter(new PlatformGridAdapter(this, plats));
					platformGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
				}
			} else {
				// 普通回复
				shareState = 0;
				AppUtils.sendMessage(handler, 18);
			}
			break;

		case 2131100168:
		// Both the panel's cancel button and a tap on the panel itself close it without sending.
		case 2131099899: // 点击分享面板，取消分享对话框
			sharePanel.setVisibility(View.GONE);
			break;
		case 2131099893:
			if (AppUtils.checkNetwork(activity)) {
				AppUtils.sendMessage(handler, 2);
				break;
			} else {
				bottomBar.setVisibility(View.GONE);
				composePanel.setVisibility(View.VISIBLE);
				replyToId = 0;
				commentEdit.requestFocus();
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}

			break;
		case 2131099894:
			bottomBar.setVisibility(View.GONE);
			composePanel.setVisibility(View.VISIBLE);
			commentEdit.requestFocus();
			// Clearing replyToId here keeps a value from an earlier action from carrying into this
			// entry.
			replyToId = 0;
			// Forces the keyboard up, since the editor has only just become visible.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			break;

		default:
			break;
		}
	}

	/** 授权操作接口回调成功 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		System.out.println(platform.getDb().getUserId());
		System.out.println(platform.getDb().getUserName());
		sharePanel.setVisibility(View.GONE);
		// String concatenation turns a null id or name into the text "null" rather than passing
		// null to bindAccount.
		bindAccount(platform.getDb().getUserId() + "", platform.getDb().getUserName() + "");
	}

	/** 授权操作接口出错回调 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		System.out.println(platform.getDb().getUserId());
		System.out.println(platform.getDb().getUserName());
	}

	/** 授权操作接口取消回调 */
	@Override
	public void onCancel(Platform platform, int action) {
		System.out.println(platform.getDb().getUserId());
		System.out.println(platform.getDb().getUserName());
	}

	/**
	 * Returns "" for a null platform or name; otherwise the label is the string resource named
	 * exactly after the platform.
	 */
	final String getPlatformLabel(Platform platform) {
		String label = "";
		if (platform == null) {
			return label;
		}
		if (platform.getName() == null) {
			return label;
		}

		int res = ResHelper.getStringRes(activity, platform.getName());
		label = activity.getString(res);
		return label;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the title back button, finishing with the same transition, but without
		// hiding the keyboard first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityTransitionUtils.applyTransition(activity, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
