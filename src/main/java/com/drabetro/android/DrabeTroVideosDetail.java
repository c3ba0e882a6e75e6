/*
 * Shows one video item and plays it in an embedded player. The content id and offline flag come
 * from the launching intent; the item is then recorded in a local reading list and its details are
 * fetched on a background thread, or read from the offline store when there is no network. Results
 * arrive as numbered messages on the shared Handler, and bindDetailUI then fills the header, the
 * description and the player. onCreate must call initState, findViews and initDetail in that
 * order, because each step reads fields the earlier ones set. The playback position is kept under
 * "item" in the "data" preferences so a restarted screen can seek back to it.
 */
package com.drabetro.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.drabetro.cloud.base.AppConfig;
import com.drabetro.android.cy.DrabeTroCyComment;
import com.drabetro.exception.DataParseException;
import com.drabetro.model.AccountManager;
import com.drabetro.model.ContentDetail;
import com.drabetro.model.FavItem;
import com.drabetro.model.NewsDeal;
import com.drabetro.model.OfflineContent;
import com.drabetro.db.FavDBHelper;
import com.drabetro.db.NewsDealDBHelper;
import com.drabetro.db.OfflineDBHelper;
import com.drabetro.util.ActivityManager;
import com.drabetro.util.ActivityTransitionUtils;
import com.drabetro.util.AppUtils;
import com.drabetro.util.DateUtils;
import app.crypto.ScreenUtils;
import com.drabetro.util.TipUtils;
import com.drabetro.view.FullScreenVideoView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频模块
 */
@SuppressLint("ShowToast")
public class DrabeTroVideosDetail extends DrabeTroAbscractActivity  implements View.OnClickListener{
	
	/**
	 * Set only from the "offlilne" intent extra; when it is true and there is no network,
	 * loadDetailData reads the stored copy instead of asking the user to connect.
	 */
	private boolean offlineMode = false;
	private ScrollView scrollView;
	private TextView controlTitle;
	
	/**=========================全屏播放器======================**/
	
	//播放窗口现在播放的位置
	private int savedPosition;
	/*播放的资源地址*/
	private String videoUrl = "";
	/*当前屏幕方向*/
	private boolean isLandscape = false;
	/*内容id*/
	int contentId = 0;
	/*上下文对象*/
	private Activity activity;
	/**
	 * Shows the publish time followed by the source, or the source alone when there is no time.
	 */
	private TextView dateView;
	/*标题内容*/
	private TextView sourceView;
	/*描述内容*/
	private TextView descriptionView;
	/*头部标题布局*/
	private LinearLayout headerLayout;
	/*评论布局*/
	private LinearLayout commentLayout;
	/**
	 * Doubles as the favorite toggle; initDetail sets its icon text at start and onClick resets it
	 * after each add or delete.
	 */
	private TextView favView;
	/**
	 * Shows the comment count, capped at "99+", or blanks when counts are switched off in
	 * AppConfig.
	 */
	private TextView commentCountView;
	/*分享布局对象*/
	private PopupWindow sharePopup;
	/*布局加载对象*/
	private LayoutInflater inflater;
	/**
	 * Filled in initState; initSharePopup reads widthPixels from it, so initState must run before
	 * findViews.
	 */
	private DisplayMetrics displayMetrics;
	private View sharePopupView;
	/**提示信息*/
	Toast toast;
	
	/**
	 * Starts as an empty ContentDetail from initState, so bindDetailUI and onClick have an object
	 * to read before any data arrives; a successful load replaces it.
	 */
	ContentDetail contentDetail;
	/**
	 * onConfigurationChanged reassigns these on each orientation change; the seek methods divide a
	 * drag distance by screenWidth.
	 */
	private float screenHeight;
	private float screenWidth;

	/**=========================全屏播放器======================**/
	private Animation loadingAnimation;
	private LinearLayout loadingLayout;
	private ImageView loadingIcon;
	private ImageView playOverlay;
	private ImageView toggleButton;
	/**
	 * 18 dp converted to pixels for this screen's density.
	 */
	int seekStepDp ;

	/*视频窗口*/
	FullScreenVideoView videoView;
	/*底部背景*/
	View bottomBar;
	/*顶部背景*/
	View topBar;
	SeekBar seekBar;
	/*播放停止按钮*/
	ImageView playPauseButton;
	private ImageView fullScreenButton;
	TextView currentTimeView;
	private TextView durationView;
	/**
	 * Created in initPlayerSettings, scheduled by startProgressTimer and cancelled and nulled in
	 * onDestroy.
	 */
	private Timer progressTimer;

	int reserved1;
	int reserved2;
	float reservedFloat1;
	float reservedFloat2;
	int reserved3;
	int reserved4;
	
	/**
	 * Sets the favorite icon from the database, then starts loading only when an id came in. It
	 * calls initPlayerSettings last, which needs the views that findViews found.
	 */
	private void initDetail() {
		FavDBHelper favDBHelper = new FavDBHelper(
				activity);
		if (favDBHelper
				.isFavorited(contentId))
			TipUtils.setIconText(activity, favView, R.string.n_action_bar_fav);
		else
			TipUtils.setIconText(activity, favView, R.string.n_action_bar_favored);
		favDBHelper.closeDb();

		// An id of 0 means no item was passed in, so message 2 goes to the handler in place of a
		// load.
		if (contentId != 0)
			loadDetailData();
		else
			AppUtils.sendMessage(handler, 2);

		initPlayerSettings();
	}
	
	/**
	 * Dereferences the player controls, so it must run after findPlayerViews.
	 */
	private void initPlayerSettings() {

		screenWidth = ScreenUtils.getScreenWidth(this);
		screenHeight = ScreenUtils.getScreenHeight(this);

		seekStepDp = ScreenUtils.dipToPx(this, 18.0F);

		playPauseButton.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(seekBarListener);
		fullScreenButton.setOnClickListener(this);
		toggleButton.setOnClickListener(this);

		progressTimer = new Timer();
	}

	/**
	 * Scales a horizontal drag to a time offset by the fraction of screen width it covers, then
	 * updates the bar as a percent. Example: width 1080, drag 270, duration 200000 ms moves back
	 * 50000 ms; a new position of 30000 sets the bar to 15.
	 */
	private void seekBackward(float deltaX) {
		int newPos = videoView.getCurrentPosition()
				- (int) (deltaX / screenWidth * videoView.getDuration());

		videoView.seekTo(newPos);
		seekBar.setProgress(newPos * 100 / videoView.getDuration());
		currentTimeView.setText(formatTime(newPos));
	}

	// 供播放器的辅助类调用
	static void callSeekBackward(DrabeTroVideosDetail detail, float deltaX) {
		// Package-level bridge so classes outside this one can reach the private seek method.
		detail.seekBackward(deltaX);
	}
	
	/**
	 * Mirror of seekBackward: with width 1080, a 270 drag and 200000 ms duration it moves forward
	 * 50000 ms.
	 */
	final void seekForward(float deltaX) {
		int newPos = videoView.getCurrentPosition()
				+ (int) (deltaX / screenWidth * videoView.getDuration());

		videoView.seekTo(newPos);
		seekBar.setProgress(newPos * 100 / videoView.getDuration());
		currentTimeView.setText(formatTime(newPos));
	}
	
    /**
     * Formats as minutes and seconds in UTC so the local zone offset adds nothing. Example: 125000
     * ms gives "02:05". Hours are not shown, so 3700000 ms gives "01:40".
     */
    @SuppressLint("SimpleDateFormat")
    private String formatTime(long milliseconds) {
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");  
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(new Date(milliseconds));
	}

	// 供播放器的辅助类调用
	static String callFormatTime(DrabeTroVideosDetail detail, long milliseconds) {
		return detail.formatTime(milliseconds);
	}

    /**
     * Refreshes the time text, the played percent and the buffered percent as secondary progress.
     * Example: position 60000 of 240000 gives 25. The loading indicator stays up only while the
     * played percent is ahead of the buffered percent and the video is not playing.
     */
    final void updateProgress() {
		if (videoView.getCurrentPosition() > 0) {
			currentTimeView.setText(formatTime(videoView.getCurrentPosition()));
			int position = (videoView.getCurrentPosition() * 100 / videoView.getDuration());
			seekBar.setProgress(position);
			seekBar.setSecondaryProgress(videoView.getBufferPercentage());

			if (position > videoView.getBufferPercentage()
					&& !videoView.isPlaying()) {
			} else {
				hideLoading();
			}

			// Within the last 100 ms the display resets to the start.
			if (videoView.getCurrentPosition() > videoView.getDuration() - 100) {
				currentTimeView.setText("00:00");
				seekBar.setProgress(0);
			}

		} else {
			currentTimeView.setText("00:00");
			seekBar.setProgress(0);
		}
	}

	/**
	 * Receives messages 0, 1 and 2 from initDetail and loadDetailData, and runs the delayed
	 * hideControlsTask.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new PlayerHandler(this);
	
	
	boolean unusedFlag = false;
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);

	/**
	 * Posted 5 seconds after showOverlay or startPlayback; the callers remove any pending copy
	 * first, so only the latest delay counts.
	 */
	Runnable hideControlsTask = new HideControlsTask(this);

	boolean unusedFlag2 = true;
	/**
	 * Cleared by showPlayButton when there is no URL or no network.
	 */
	boolean isVideoValid = true;

	private View.OnTouchListener touchListener = new TouchListener(this);

	/**
	 * Starts with the loading layout hidden. hideControls touches playOverlay and toggleButton, so
	 * findPlayerViews calls this only after finding those.
	 */
	private void findLoadingViews() {
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		loadingLayout.setVisibility(View.INVISIBLE);
		loadingIcon = (ImageView) findViewById(R.id.loading_icon);
		loadingAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.loading_anim);

		hideControls();
	}
	
	final void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		loadingIcon.startAnimation(loadingAnimation);
	}

	final void hideLoading() {
		loadingLayout.setVisibility(View.INVISIBLE);
		loadingIcon.clearAnimation();
	}

	final void showControls() {
		playOverlay.setVisibility(View.VISIBLE);
		toggleButton.setVisibility(View.VISIBLE);
	}

	final void hideControls() {
		playOverlay.setVisibility(View.INVISIBLE);
		toggleButton.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Shows loading, sets the source and attaches the error, prepared, completion and touch
	 * listeners. Starting playback is left to the prepared listener, which gets autoPlay.
	 */
	private void playVideo(String videoSource, boolean autoPlay) {

		showLoading();

		videoView.setVideoPath(videoSource);
		videoView.requestFocus();

		videoView.setOnErrorListener(new ErrorListener(this));
		videoView.setOnPreparedListener(new PreparedListener(this,autoPlay));
		videoView.setOnCompletionListener(new CompletionListener(this));
		videoView.setOnTouchListener(touchListener);
	}

	/**
	 * 初始化控制器对象
	 */
	private void findPlayerViews() {
		// The player is sized to the full screen width with a 4:3 height, for example 1080 wide
		// gives 810 high.
		videoView = (FullScreenVideoView) findViewById(R.id.video_view);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
		//动态设置视频的宽高
		layoutParams.width = DrabeTro.screenWidth;
		layoutParams.height = (DrabeTro.screenWidth*3)/4;
		videoView.setLayoutParams(layoutParams);
		currentTimeView = (TextView) findViewById(R.id.current_time);
		durationView = (TextView) findViewById(R.id.duration_time);
		/*播放停止*/
		playPauseButton = (ImageView) findViewById(R.id.play_pause);
		seekBar = (SeekBar) findViewById(R.id.progress_bar);
		topBar = findViewById(R.id.top_bar);
		bottomBar = findViewById(R.id.bottom_bar);
		fullScreenButton = (ImageView) findViewById(R.id.fullscreen);
		playOverlay = (ImageView) findViewById(R.id.play_overlay);
		toggleButton = (ImageView) findViewById(R.id.toggle_button);
		controlTitle = (TextView) findViewById(R.id.title);
		findLoadingViews();
		
		hideControls();
	}
	
	/**
	 * 访问Web服务器获取数据
	 */
	private void loadDetailData() {
		// 将此新闻加入到与我相关的常用阅读中
		NewsDeal newsDeal = new NewsDeal();
		// Status 0 and count 1 describe a fresh entry. It is saved only when no row exists for
		// this id, so viewing the item again adds no duplicate.
		newsDeal.setContentId(contentId);
		newsDeal.setStatus(0);
		newsDeal.setCount(1);
		NewsDealDBHelper dealHelper = new NewsDealDBHelper(this);
		if (!dealHelper.existsByContentId(contentId)) {
			dealHelper.saveDeal(newsDeal);
		}
		dealHelper.close();
		// 判断是否联网
		if (AppUtils.isNetworkAvailable(activity)) {
			// With a network, NewsSyncThread fetches on its own thread and reports back through
			// the handler.
			showLoading();
			new NewsSyncThread(this, contentId).start();
		} else {// 没有网络
			// Offline path: the stored content is read and parsed as JSON. contentDetail is
			// replaced only when "state" is true, but message 1 is sent either way, so the handler
			// binds whatever contentDetail holds. A JSON or parse exception prints a trace and
			// sends no message.
			if (offlineMode) {// 切换到离线模式
				JSONObject jobj = null;
				try {
					showLoading();
					OfflineDBHelper offlineDBHelper = new OfflineDBHelper(this);
					OfflineContent offlineContent = offlineDBHelper.getByContentId((contentId));
					offlineDBHelper.close();
					String jsonText =  AppUtils.readContent(offlineContent.getContent());
					jobj = new JSONObject(jsonText);
					if (jobj.getBoolean("state")) {
						contentDetail = new ContentDetail(jobj.getJSONObject("data"),offlineContent.getImage());
					}
					AppUtils.sendMessage(handler, 1);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (DataParseException e) {
					e.printStackTrace();
				}
			} else {// 提示用户去设置网络
				AppUtils.sendMessage(handler, 0);
			}
		}
	}
	
	/**
	 * Finds the page views, sets the icon texts and builds the share popup. It ends with
	 * findPlayerViews, which initPlayerSettings depends on.
	 */
	private void findViews() {

		headerLayout = (LinearLayout) this.findViewById(R.id.head);
		scrollView = (ScrollView) findViewById(R.id.scroll);
		commentLayout = (LinearLayout) this.findViewById(R.id.comment);
		dateView = (TextView) this.findViewById(R.id.date);
		sourceView = (TextView) this.findViewById(R.id.source);
		descriptionView = (TextView) this.findViewById(R.id.desc);
		TextView text = (TextView) this.findViewById(R.id.text);
		text.setOnClickListener(this);
		TextView backButton = (TextView) this.findViewById(R.id.back);
		backButton.setOnClickListener(this);
		favView = (TextView) this.findViewById(R.id.fav);
		favView.setOnClickListener(this);
		TextView shareButton = (TextView) this.findViewById(R.id.share);
		shareButton.setOnClickListener(this);

		TipUtils.setIconText(activity, backButton, R.string.n_action_bar_back);
		TipUtils.setIconText(activity, text, R.string.n_action_bar_text);
		TipUtils.setIconText(activity, favView, R.string.n_action_bar_fav);
		TipUtils.setIconText(activity, shareButton, R.string.n_action_bar_share);

		commentCountView = (TextView) this
				.findViewById(R.id.layout_detail_comment_number);

		initSharePopup();

		findPlayerViews();
	}

	/*全屏显示上下部分的背景*/
	private void showOverlay() {
		// Shows both bars with slide-in animations and restarts the 5 second auto-hide.
		topBar.setVisibility(View.VISIBLE);
		topBar.clearAnimation();
		Animation slideIn = AnimationUtils
				.loadAnimation(this, R.anim.slide_in_top);
		topBar.startAnimation(slideIn);

		bottomBar.setVisibility(View.VISIBLE);
		bottomBar.clearAnimation();
		Animation slideUp = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_bottom);
		bottomBar.startAnimation(slideUp);
		
		handler.removeCallbacks(hideControlsTask);
		handler.postDelayed(hideControlsTask, 5000);
	}

	/**
	 * Only starts the slide-out animations; the listeners attached here receive the animation
	 * callbacks, and this method changes no visibility itself.
	 */
	private void hideOverlay() {
		topBar.clearAnimation();
		Animation slideOut = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_top);
		slideOut.setAnimationListener(new SlideInListener(this));
		topBar.startAnimation(slideOut);

		bottomBar.clearAnimation();
		Animation slideDown = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_bottom);
		slideDown.setAnimationListener(new SlideOutListener(this));
		bottomBar.startAnimation(slideDown);
	}
	
	/**
	 * The top bar's visibility alone decides the direction, so the bottom bar is assumed to match
	 * it.
	 */
	final void toggleOverlay() {
		if (topBar.getVisibility() == View.VISIBLE) {
			hideOverlay();
		} else {
			showOverlay();
		}
	}
	
	/**
	 * Hides the page content, sets the fullscreen window flag and forces landscape. The player is
	 * resized in onConfigurationChanged once the new orientation is reported.
	 */
	private void enterFullScreen() {
		/*隐藏标题栏 */
		this.isLandscape = true ;
        videoView.setLand(this.isLandscape);
        
		this.scrollView.setVisibility(View.GONE);
		this.commentLayout.setVisibility(View.GONE) ;
		this.headerLayout.setVisibility(View.GONE) ;
        // 通知activity最大化窗口
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void exitFullScreen() {
    	this.isLandscape = false ;
        videoView.setLand(false);
        
        this.scrollView.setVisibility(View.VISIBLE);
		this.commentLayout.setVisibility(View.VISIBLE) ;
		this.headerLayout.setVisibility(View.VISIBLE) ;
		
		// The mask limits the change to FLAG_FULLSCREEN, so this call clears fullscreen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	private void initSharePopup() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sharePopupView = inflater.inflate(R.layout.popup_window_share, null);
		// The popup spans the full display width and is 350 px tall; its four buttons all route to
		// onClick.
		sharePopup = new PopupWindow(sharePopupView, displayMetrics.widthPixels, 350);
		sharePopupView.findViewById(R.id.qq).setOnClickListener(this);
		sharePopupView.findViewById(R.id.msg).setOnClickListener(this);
		sharePopupView.findViewById(R.id.email).setOnClickListener(this);
		sharePopupView.findViewById(R.id.sina).setOnClickListener(this);
	}
	
	/**
	 * Fills the header, description and player from contentDetail and must run on the UI thread
	 * after a load. The first check joins the publish time and source, so the date row is hidden
	 * only when both are empty.
	 */
	final void bindDetailUI() {
		if (AppUtils.isEmpty(contentDetail.getPublishTime()
				+ contentDetail.getSource()))
			dateView.setVisibility(View.GONE);
		else {
			if( AppConfig.commentCountEnabled ){
				int commentCount = 0 ;
				// A count of 0 or less leaves the existing text unchanged; 150 shows "99+".
				if ((commentCount = contentDetail.getCommentCount()) > 0) {
					if (commentCount > 99)
						commentCountView.setText("99+");
					else
						commentCountView.setText(commentCount + "");
				}
			}else{
				commentCountView.setText("  ");
			}

			dateView.setVisibility(View.VISIBLE);
			try {
				if (AppUtils.isEmpty(contentDetail.getPublishTime())) {
					if (!AppUtils.isEmpty(contentDetail.getSource()))
						dateView.setText(contentDetail.getSource());
					else
						dateView.setVisibility(View.GONE);
				} else {
					// The publish time is in seconds and is multiplied by 1000 for Date. If
					// parsing fails, the exception is caught and the row stays visible with its
					// earlier text.
					dateView.setText(""
							+ DateUtils.formatDate(new Date(Long
									.parseLong(contentDetail.getPublishTime()) * 1000))
							+ "   " + contentDetail.getSource());
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		if (AppUtils.isEmpty(contentDetail.getTitle()))
			sourceView.setVisibility(View.GONE);
		else {
			sourceView.setVisibility(View.VISIBLE);
			sourceView.setText(contentDetail.getTitle());
			controlTitle.setText(contentDetail.getTitle()) ;
		}
		if (AppUtils.isEmpty(contentDetail.getDescription()))
			descriptionView.setVisibility(View.GONE);
		else {
			descriptionView.setVisibility(View.VISIBLE);
			descriptionView.setText(contentDetail.getDescription());
		}
		// Autoplay needs both a URL and a network; otherwise a static play button is shown.
		if (!AppUtils.isEmpty(contentDetail.getVideoUrl())) {
			if (AppUtils.isNetworkAvailable(activity)) {
				videoUrl = contentDetail.getVideoUrl();
				playVideo(videoUrl, true);
			}else
				showPlayButton();
		} else {
			showPlayButton();
		}
	}
	
	/**
	 * Swaps the player area for a static play image and marks the video as not playable.
	 */
	final void showPlayButton() {
		hideLoading();
		hideControls();
		this.playOverlay.setVisibility(View.VISIBLE) ;
		playOverlay.setBackgroundResource(R.drawable.lw_btn_video_play_normal);
		isVideoValid = false;
	}
	
	final void startPlayback() {
		videoView.start();

		// A saved position of 0 means there is nothing to resume.
		if (savedPosition != 0) {
			videoView.seekTo(savedPosition);
		}

		handler.removeCallbacks(hideControlsTask);
		handler.postDelayed(hideControlsTask, 5000);

		durationView.setText(formatTime(videoView.getDuration()));

		startProgressTimer();
	}
	
	/**
	 * Runs ProgressTimerTask at once and then every 1000 ms on the timer thread.
	 */
	private void startProgressTimer() {
		progressTimer.schedule(new ProgressTimerTask(this), 0, 1000);
	}
	
	/**
	 * A partly buffered video is reloaded from videoUrl; a fully buffered one is just resumed.
	 */
	private void retryPlayback() {

		if (videoView.getBufferPercentage() != 100) {
			showLoading();
			playVideo(videoUrl, true);
		} else {
			videoView.start();
		}

		hideControls();
	}
	
	/**
	 * Registers the activity, starts ShareSDK and makes one reusable toast. Missing extras default
	 * to 0 and false, which keep contentId at 0 and offline mode off.
	 */
	private void initState(){
		ActivityManager.addActivity(this);
		activity = this ;
		ShareSDK.initSDK(this);
		toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);

		displayMetrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		if (getIntent().getIntExtra("contentid", 0) != 0)
			contentId = getIntent().getIntExtra("contentid", 0);

		if (getIntent().getBooleanExtra("offlilne", false) != false)
			offlineMode = getIntent().getBooleanExtra("offlilne", false);

		contentDetail = new ContentDetail();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// Menu and volume keys skip super.dispatchKeyEvent, so neither the views nor onKeyDown see
		// them; returning false reports them as not consumed.
		switch( event.getKeyCode() ) {

			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				return false ;

			default:
				return super.dispatchKeyEvent( event ) ;
		
		}
	
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = getIntent();

		// The share text is the title, URL and description joined with "###"; if building it
		// throws, it stays a single space.
		String shareString = " ";
		try{
			shareString = contentDetail.getTitle() + "###"  + contentDetail.getUrl() + "###"
					+ contentDetail.getDescription() ;
		}catch( Exception ex ){
			
		}
		
		switch (v.getId()) {

		case R.id.share:
			AppUtils.showShare(activity, false, null, shareString, contentDetail.getUrl(),
					contentDetail.getThumbnail(), contentDetail.getTitle());
			break;
		// The launching intent is reused, so its extras, including "contentid", go to the share
		// screen along with the new ones.
		case R.id.sina:
			intent.setClass(activity, DrabeTroShare.class);
			intent.putExtra("transmitOrComent", 0);
			intent.putExtra("shareType", "sina");
			intent.putExtra("defaultContent", shareString);
			activity.startActivity(intent);
			sharePopup.dismiss();
			break;
		case R.id.qq:
			intent.setClass(activity, DrabeTroShare.class);
			intent.putExtra("transmitOrComent", 0);
			intent.putExtra("shareType", "qq");
			intent.putExtra("defaultContent", shareString);
			activity.startActivity(intent);
			sharePopup.dismiss();
			break;
		// If no app can take the SMS intent, the exception is caught and a toast is shown.
		case R.id.msg:
			sharePopup.dismiss();
            try{
				Uri smsToUri = Uri.parse("smsto:");
				Intent it = new Intent(Intent.ACTION_SENDTO, smsToUri);
				it.putExtra("sms_body", shareString);
				activity.startActivity(it);
			}catch(Exception ex){
				toast.setText(R.string.is_loaded_completed);
				toast.show();
			}
			break;
		// Builds a mail intent with fixed recipients, the share text and a subject from resources,
		// and shows a chooser.
		case R.id.email:
			Intent email = new Intent(android.content.Intent.ACTION_SEND);
			String[] emailReciver = new String[] { "editor@mail.example" };
			String[] emailMyselfd = new String[] { "editor@mail.example" };
			email.putExtra(android.content.Intent.EXTRA_EMAIL, emailReciver);
			email.putExtra(android.content.Intent.EXTRA_CC, emailMyselfd);
			email.putExtra(android.content.Intent.EXTRA_TEXT, shareString);

			email.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getString(R.string.share_title));
			email.setType("message/rfc822");
			startActivity(Intent.createChooser(email, activity
					.getString(R.string.choose_client)));
			sharePopup.dismiss();
			break;
		case R.id.back:
			if (sharePopup.isShowing()) {
				sharePopup.dismiss();
			}
			finish();
			ActivityTransitionUtils.overrideTransition(activity, 1);
			break;
		case R.id.text: {
			if (sharePopup.isShowing()) {
				sharePopup.dismiss();
			}
			// Comments open only when the item allows them, the account's switch is on and a topic
			// id exists; otherwise a dialog explains why.
			if (contentId != 0 && !AppUtils.isNull(contentDetail)) {
				AccountManager am = AppUtils.getAccountInfo(activity);
				if (contentDetail.getAllowComment() == 0 || am.getCommentSwitch() == 0
						|| contentDetail.getTopicId() == 0)
					AppUtils.showDialog(activity, getString(R.string.warm),
							activity.getString(R.string.no_comment_author));
				else {
					// A non-empty comment type from the account picks the DrabeTroCyComment screen;
					// otherwise DrabeTroComment is used.
					if( AppUtils.hasText( am.getCommentType() ) ){
						intent.setClass(this, DrabeTroCyComment.class);
					}else{
						intent.setClass(this, DrabeTroComment.class);
					}
					intent.putExtra("topicUrl", contentDetail.getUrl());
					intent.putExtra("title", contentDetail.getTitle());
					intent.putExtra("topicid", contentDetail.getTopicId());
					activity.startActivity(intent);
					ActivityTransitionUtils.overrideTransition(activity, 0);
				}
			} else {
				toast.setText(R.string.is_loaded_completed);
				toast.show();
			}

		}
			break;
		case R.id.fav: {
			if (sharePopup.isShowing()) {
				sharePopup.dismiss();
			}
			if (contentId != 0 && !AppUtils.isNull(contentDetail)) {
				FavItem fav = new FavItem();
				fav.setContentId(contentId);
				// Type 4 tags this favorite as a video item; the time is the current epoch seconds
				// passed as text.
				fav.setType(4);
				fav.setCommentCount(contentDetail.getCommentCount());
				fav.setDescription(contentDetail.getDescription());
				fav.setThumbnail(contentDetail.getThumbnail());
				fav.setCategory(contentDetail.getCategory());
				fav.setTitle(contentDetail.getTitle());
				try {
					fav.setTime(DateUtils.formatTimestamp(System.currentTimeMillis() / 1000 + ""));
				} catch (Exception ex) {

				}
				FavDBHelper favDBHelper = new FavDBHelper(
						activity);
				// Acts as a toggle: an existing favorite is deleted and a missing one is added.
				// The toast text changes only when the database call reports success.
				if (favDBHelper.isFavorited(contentId)) {
					if (favDBHelper.deleteFavorite(contentId)) {
						toast.setText(R.string.delete_fav);
						TipUtils.setIconText(activity, favView, R.string.n_action_bar_favored);
					}
				} else {
					if (favDBHelper.addFavorite(fav)) {
						toast.setText(R.string.fav_success);
						TipUtils.setIconText(activity, favView, R.string.n_action_bar_fav);
					}
				}
				favDBHelper.closeDb();
				toast.show();
			} else {
				toast.setText(R.string.is_loaded_completed);
				toast.show();
			}
		}
			break;
		case R.id.fullscreen: {
			/*如果是全屏状态下，需要切换划全屏*/
			if (isLandscape)
				exitFullScreen();
			else
				enterFullScreen();
		}
			break;
		case R.id.play_pause: {
			if (videoView.isPlaying()) {
				videoView.pause();
				playPauseButton.setImageResource(R.drawable.sm_btn_play);
				
			} else {
				videoView.start();
				
				playPauseButton.setImageResource(R.drawable.sm_btn_pause);
			}
		}
			break;
		case R.id.toggle_button: {

			if( videoUrl == null ) {
			
				toast.setText(getString(R.string.network_exception));
				toast.show();
			
			} else {

				toggleOverlay();
				retryPlayback();
				
			}

		}
		default:
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reads the orientation from the current resources, not from newConfig.
		Configuration config = getResources().getConfiguration();

		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;

			// In landscape the helper's two values are assigned crosswise, and the player fills
			// the screen. In portrait it takes the full width and the main_view_height dimension.
			screenHeight = ScreenUtils.getScreenWidth(this);
			screenWidth = ScreenUtils.getScreenHeight(this);

			fullScreenButton.setImageResource(R.drawable.sm_btn_back_up);

			videoView.resize((int) screenWidth, (int) screenHeight);
		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			isLandscape = false;

			screenWidth = ScreenUtils.getScreenWidth(this);
			screenHeight = ScreenUtils.getScreenHeight(this);

			fullScreenButton.setImageResource(R.drawable.sm_btn_full_screen);

			videoView.resize(
					(int) screenWidth,
					getResources().getDimensionPixelSize(
							R.dimen.main_view_height));
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The base class's onCreate runs first; the three init steps follow in the order the overview
	 * requires.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		initState();
		findViews();
		initDetail();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		/*挂机的时候将之前的播放进度保存*/
		handler.removeMessages(0);
		// Clearing all callbacks and messages keeps queued work, such as the pending auto-hide,
		// from reaching this destroyed activity.
		handler.removeCallbacksAndMessages(null);
		if( progressTimer != null ) {
			progressTimer.cancel() ;
			progressTimer = null ;
		}
		videoView.stopPlayback();
		videoView.clearFocus() ;
		videoView.destroyDrawingCache() ;
		SharedPreferences pre = this.getSharedPreferences("data",MODE_PRIVATE);
		// The position is written here only if an "item" value already exists in the preferences.
		if (pre.getInt("item", -1) != -1) {
			SharedPreferences prefs = this.getSharedPreferences("data",MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("item", videoView.getCurrentPosition());
			editor.commit();
		}
		ActivityManager.removeActivity(this);
		ShareSDK.stopSDK(activity);
		System.gc() ;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if( keyCode == KeyEvent.KEYCODE_BACK ) {
				if (isLandscape)
					exitFullScreen();
				else {
					finish();
					ActivityTransitionUtils.overrideTransition(activity, 1);
				}
				return true;
		} 
		// Back leaves fullscreen first and closes the screen only from portrait. Other keys get
		// the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		// Only a playing video saves its position, so pausing a stopped player leaves the stored
		// value as it was.
		if( videoView.isPlaying() ) {
	
			SharedPreferences pre = this.getSharedPreferences("data",MODE_PRIVATE);
			int position = videoView.getCurrentPosition();
			SharedPreferences.Editor editor = pre.edit();
			editor.putInt("item", position);
			editor.commit();

		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		SharedPreferences prefs = this.getSharedPreferences("data",MODE_PRIVATE);
		int item = prefs.getInt("item", -1);
		// -1 is the default meaning nothing was saved; otherwise loading is shown and the player
		// seeks to the stored position.
		if (item != -1) {
			if (videoView != null) {
				showLoading();
			}
			videoView.seekTo(item);
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.am_videos_detail;
	}
	
}
