/*
 * Shows one news item's photo gallery in a pager, with one of several control layouts picked by
 * the nav type that initData reads from TemplateManager. initData takes the item list and position
 * from NewsCache, or wraps the intent's item in a one-item list. initView binds views, and
 * afterViewInit sets visibility for the mode before calling loadNewsDetail. That call loads the
 * comment count and the saved collect state. It then either hands a non-gallery item to another
 * detail screen or fetches the gallery, whose images fill the pager, plus a final recommendation
 * page when the detail has one. Moving to the previous or next item, or reaching the pager edge,
 * ends this screen; the isLoading and commentsLoading flags block overlapping requests.
 */
package com.drabetro.cloud.activities;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.GalleryPagerAdapter;
import app.adapter.PopupMenuAdapter;
import app.comment.CommentHelper;
import app.comment.NewsCache;
import app.comment.NewsDataLoader;
import app.db.DbManager;
import app.db.EntityStore;
import app.track.PageTrackManager;
import app.crypto.ScreenUtils;


import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.CollectData;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.entities.GalleryDeailEntity.GalleryImages;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.ShareMenuListener;
import com.drabetro.cloud.listener.PositionHolder;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.NewsDetailFourModeHolder;
import com.drabetro.cloud.views.NewsDetailMorePopup;
import com.drabetro.cloud.views.NewsDetailThreeModeHolder;
import com.drabetro.cloud.views.PhotoViewPager;
import com.drabetro.cloud.views.ShareMenuPopup;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DetailPicItemActivity extends BaseActivity
    implements ViewPager.OnPageChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener, PhotoViewPager.OnEdgeListener, ShareMenuListener
{

	/**
	 * Values compared with navType. The branches in this class handle 1 through 4, and any other
	 * value falls to the final else paths, for example the last branch of toggleBars.
	 */
	private final int navTypeNone = 0;
	private final int navTypeTopBar = 1;
	private final int navTypeBottomBar = 2;
	private final int navTypeThreeMode = 3;
	private final int navTypeFourMode = 4;
	private final int navTypeFive = 5;
	private LoadingView loadingView;
	private TextView backTopButton;
	private TextView backButton;
	private TextView shareBottomButton;
	private TextView commentBottomButton;
	private TextView saveBottomButton;
	private TextView saveFourButton;
	private LinearLayout bottomLayout;
	private LinearLayout bottomSizeLayout;
	private RelativeLayout topOperationLayout;
	private RelativeLayout bottomOperationLayout;
	private View lightLayout;
	private View moreLayout;
	private TextView bottomBackButton;
	private TextView moreLastButton;
	private TextView moreNextButton;
	private TextView moreButton;
	private TextView bottomSizeText;
	private TextView bottomCurrentSizeText;
	private PhotoViewPager photoPager;
	private TextView sizeText;
	private TextView currentSizeText;
	private TextView contentText;
	private View divider;
	private TextView titleText;
	private TextView commentSizeText;
	private TextView commentSizeTopText;
	private LinearLayout contentLayout;
	private TextView collectButton;
	/**
	 * Index into newsItemList.getLists(); it decides which item loadNewsDetail and the
	 * previous/next buttons use.
	 */
	private int currentPosition;
	/**
	 * Starts as the bottom-bar mode; initData replaces it with the template's nav type before any
	 * view is set up.
	 */
	private int navType = navTypeBottomBar;
	private int contentTextHeight;
	/**
	 * Collapsed caption height: four text lines plus a third of a line. With a 30 px line height
	 * this is 120 + 10 = 130 px; adjustContentHeight and onPageSelected snap back to it.
	 */
	private int contentMaxHeight;
	private Context context;
	private ShareMenuPopup sharePopup;
	private NewsDetailMorePopup menuPopup;
	private GalleryPagerAdapter galleryAdapter;
	private PopupMenuAdapter menuAdapter;
	private SeekBar brightnessSeekBar;
	/**
	 * 1-based index of the shown pager page. onPageSelected sets it to position + 1, and a new
	 * load resets it to 1, so saveCurrentImage subtracts 1 to read the list.
	 */
	private int currentImageIndex=1;
	private NewItem currentItem=null;
	/**
	 * Visibility of the bars as read at the start of the last toggleBars call, so true means that
	 * call hid them. onPageSelected uses it to choose whether the caption or the page-count strip
	 * is the panel to show or hide.
	 */
	private boolean barsVisible;
	/**
	 * Pages of the pager. When hasCommendsPage is true, the last entry is the recommendation page
	 * rather than a photo.
	 */
	private List<GalleryImages> galleryImages;
	private GalleryDeailEntity galleryEntity;
	/**
	 * True while a comment-topic request from loadComments is in flight; a second call returns
	 * early instead of sending another.
	 */
	private boolean commentsLoading=false;
	/**
	 * True from the start of loadNewsDetail until its gallery request succeeds or fails; retry and
	 * the previous/next buttons do nothing while it is set.
	 */
	private boolean isLoading;
	/**
	 * Comment topic id; it stays 0 until loadComments succeeds. onClick treats 0 as unknown and
	 * loads the topic before opening the reply screen.
	 */
	private long topicId;
	/**
	 * Whether galleryImages ends with a recommendation page. updatePageIndicator then subtracts
	 * one from the total it shows.
	 */
	private boolean hasCommendsPage;
	private boolean canComment;
	/**
	 * Unsent comment text returned by the reply screen. It is passed back on the next
	 * openReplyComment, so an edit resumes where it stopped.
	 */
	private String draftText;
	/**
	 * Raw screen Y of the previous touch event; onTouch measures each drag step against it.
	 */
	private float lastTouchY;
	private int screenHeight;
	/**
	 * Pager position selected before the current one; onPageSelected uses it to tell when the user
	 * has just left the last page.
	 */
	private int lastPosition;
	private LinearLayout threeModeLayout;
	private RelativeLayout threeModeTopLayout;
	private NewsDetailThreeModeHolder threeModeView;
	private LinearLayout fourModeLayout;
	private NewsDetailFourModeHolder fourModeView;
	/**
	 * Set when a gallery loads; onDestroy reports the time since then as reading time.
	 */
	private long openTimeMillis;
	/**
	 * Handle for the gallery request, kept so onDestroy can cancel it.
	 */
	private OpenCmsClient requestClient;
	/**
	 * Created by every loadNewsDetail call. toggleCollect does nothing while it is still null.
	 */
	private EntityStore<CollectData> collectRequest;
	private boolean isCollected=false;
	private boolean isLiked=false;
	private int appId=0;
	/**
	 * Item list shared through NewsCache. Its position is written back before handing off to
	 * another detail screen, so that screen opens on the same item.
	 */
	private NewsItemEntity newsItemList;
	
	public DetailPicItemActivity()
    {
    }

	@Override
	protected int getLayoutId()
	{
		return R.layout.aty_photoviewpager;
	}

	/**
	 * Resizes the caption panel by the drag step deltaY in the top- and bottom-bar modes. A
	 * downward drag (positive delta, since raw Y grows downward) shrinks the panel while it is
	 * taller than contentMaxHeight, then snaps it to that height. An upward drag grows it while it
	 * stays below screenHeight minus three bottom-bar heights. Example: height 400 and deltaY 20
	 * gives 380; deltaY -20 gives 420. The divider beside the text is resized to match the text
	 * each time.
	 */
	private void adjustContentHeight(float deltaY)
	{
		// onTouch already sends three-mode drags to scrollThreeModeBy; this guard keeps the
		// caption fixed in that mode.
		if(navType == navTypeThreeMode)
			return;
		android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams)contentLayout.getLayoutParams();
		
		if(deltaY > 0.0F)
		{
			// The layout-params height is reduced, while the measured height is what is compared,
			// so the panel shrinks step by step until it reaches the collapsed size.
			if(contentLayout.getHeight() > contentMaxHeight)
			{
				layoutParams.height = layoutParams.height - (int)deltaY;
				divider.setLayoutParams(new android.widget.LinearLayout.LayoutParams(divider.getWidth(), contentText.getLayout().getHeight() + titleText.getLayout().getHeight()));
			} else
			{
				// Once collapsed, the divider spans the lines actually visible: all lines when
				// there are fewer than four, otherwise four lines, plus the title's height.
				layoutParams.height = contentMaxHeight;
				
				if(contentText.getLineCount() <4)
					divider.setLayoutParams(new android.widget.LinearLayout.LayoutParams(divider.getWidth(), contentText.getLineHeight()*contentText.getLineCount() + titleText.getLayout().getHeight()));
				else
					divider.setLayoutParams(new android.widget.LinearLayout.LayoutParams(divider.getWidth(), contentText.getLineHeight()*4 + titleText.getLayout().getHeight()));
			}
		} else
		if(deltaY < 0.0F && contentLayout.getHeight()  < screenHeight-this.bottomOperationLayout.getHeight()*3)
		{
			layoutParams.height = layoutParams.height - (int)deltaY;
			divider.setLayoutParams(new android.widget.LinearLayout.LayoutParams(divider.getWidth(), contentText.getLayout().getHeight() + titleText.getLayout().getHeight()));
		}
		// The params are reassigned so the layout pass uses the new height.
		contentLayout.setLayoutParams(layoutParams);
	}
	
	/**
	 * On Android 6.0 and later, writing the system brightness needs the write-settings access that
	 * the user grants in system settings. Without it, this opens that settings screen for this
	 * package with request code 100 and returns false; onActivityResult has no case for 100, so
	 * that result only reaches the superclass.
	 */
	private boolean checkWriteSettingPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
			Intent intent=new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
			activity.startActivityForResult(intent, 100);
			return false;
		}
		return true;
	}
	
	/**
	 * Snapshot of the current item for the collects table, or null before an item is set. A null
	 * image list is stored as an empty string.
	 */
	private CollectData buildCollectData() {
		if (currentItem != null) {
		   return new CollectData(currentItem.getContentid(),currentItem.getTitle(), currentItem.getSummary(),currentItem.getThumb(), currentItem.getAppid(),
				  currentItem.getComments(), currentItem.getMenuId(), currentItem.getImages()==null?"":currentItem.getImages(),currentItem.getUrl(), currentItem.getPalytime(),currentItem.getSiteid());
		}
		return null;
	}

	private void hideThreeModeBars() {
		threeModeLayout.setVisibility(View.INVISIBLE);
		threeModeTopLayout.setVisibility(View.INVISIBLE);
	}
	
	private void initContentHeight(){
		// Needs contentText already bound, so initView calls this after initViews.
		contentMaxHeight = contentText.getLineHeight()*4+contentText.getLineHeight()/3;
		LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams)contentLayout.getLayoutParams();
		layoutparams.height = contentMaxHeight;
		
		contentLayout.setLayoutParams(layoutparams);
	}
	
	/**
	 * The loading view's retry button reloads the item, but only when no load is already in
	 * flight.
	 */
	private void initLoadingView() {
		loadingView = (LoadingView) findView(R.id.loading_view);
		loadingView.setOnTouchListener(this);
		loadingView.setFailedClickListener(new LoadingView.RetryListener() {
 			@Override
 			public void onRetry() {
 				if(!isLoading) {
 					loadNewsDetail();
 				}
 			}
 		});
	}

	/**
	 * Binds the views and click listeners that afterViewInit and the load callback use, so it must
	 * run before them. The pager adapter starts with the empty list from initData; onSuccess fills
	 * it later through setImages.
	 */
	private void initViews() {
	 	brightnessSeekBar =  (SeekBar) findView(R.id.newsdetail_bottom_light_seekBar);		 
		brightnessSeekBar.setOnSeekBarChangeListener(this);
		lightLayout = findView(R.id.newsdetail_bottom_light_layout);
		findView(R.id.newsdetail_bottom_light_back).setOnClickListener(this);
		
		moreLayout = findView(R.id.newsdetail_bottom_more_layout);
		bottomBackButton = (TextView) findView(R.id.newsdetail_bottom_more_back);
		moreLastButton = (TextView) findView(R.id.newsdetail_bottom_more_last);
		moreNextButton = (TextView) findView(R.id.newsdetail_bottom_more_next);
		moreButton = (TextView) findView(R.id.newsdetail_bottom_more);
		
		bottomBackButton.setOnClickListener(this);
		moreLastButton.setOnClickListener(this);
		moreNextButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
				
		photoPager = (PhotoViewPager) findView(R.id.photo_viewpager);

		// Items with a non-empty site id get an adapter that knows the site.
		if(currentItem != null && currentItem.getSiteid() != null && !StringUtils.isEmpty(currentItem.getSiteid())) {
			galleryAdapter = new GalleryPagerAdapter(galleryImages, this, currentItem.getSiteid());
		}else {
			galleryAdapter = new GalleryPagerAdapter(galleryImages, this);
		}
		photoPager.setAdapter(galleryAdapter);
		photoPager.setMyDirectListener(this);
		photoPager.setOnPageChangeListener(this);
				
		contentText = (TextView) findView(R.id.photo_content);		
		titleText = (TextView) findView(R.id.photo_title);
		divider = findView(R.id.viewline);
		contentLayout = (LinearLayout) findView(R.id.photo_content_layout);
		
		sizeText = (TextView) findView(R.id.photo_size);
		currentSizeText = (TextView) findView(R.id.photo_current_size);
		bottomSizeText = (TextView) findView(R.id.photo_bottom_size);
		bottomCurrentSizeText = (TextView) findView(R.id.photo_bottom_current_size);
		bottomSizeLayout = (LinearLayout) findView(R.id.photo_bottom_size_layout);
		bottomSizeLayout.setVisibility(View.INVISIBLE);
		bottomLayout = (LinearLayout) findView(R.id.photo_bottom_layout);
		backButton = (TextView) findView(R.id.photo_back);
		backTopButton = (TextView) findView(R.id.photo_back_top);
		saveBottomButton = (TextView) findView(R.id.photo_save_bottom);
		topOperationLayout = (RelativeLayout) findView(R.id.photo_operation_layout_top);		
		bottomOperationLayout = (RelativeLayout) findView(R.id.photo_operation_layout_bottom);
		shareBottomButton = (TextView) findView(R.id.photo_share_bottom);
		commentBottomButton = (TextView) findView(R.id.photo_comment_bottom);
		commentSizeText = (TextView) findView(R.id.photo_comment_size);
		commentSizeTopText = (TextView) findView(R.id.photo_comment_size_top);
		collectButton = (TextView) findView(R.id.tv_photocollect);
		collectButton.setOnClickListener(this);

		threeModeLayout = (LinearLayout) findView(R.id.ll_threemode);
		threeModeTopLayout = (RelativeLayout)  findView(R.id.top_layout_threemode);
		fourModeLayout = (LinearLayout) findView(R.id.ll_fourmode);
		saveFourButton = (TextView) findView(R.id.photo_save_bottom_four);
		saveFourButton.setOnClickListener(this);

		// Runs last because it reads canComment, navType and the comment views bound above.
		updateCommentVisibility();
	}

	/**
	 * A non-empty info type disables share, comment, more and collect. No code in this class
	 * enables them again, so they stay disabled for the rest of this screen.
	 */
	private void disableActionsIfInfo(GalleryDeailEntity galleryDeailEntity) {
		if (!StringUtils.isEmpty(galleryDeailEntity.getInfoType())) {
			shareBottomButton.setEnabled(false);
			commentBottomButton.setEnabled(false);
			moreButton.setEnabled(false);
			collectButton.setEnabled(false);
		}
	}

	/**
	 * Alpha animation of 500 ms. Fill-after keeps the final alpha once it ends, and the view's own
	 * alpha is first reset to 1 so the animated value is not reduced by an earlier dim.
	 * onPageSelected clears the animation to undo it.
	 */
	private void fadeView(boolean b, final View aniView, float fromValue, float toValue) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(fromValue, toValue);
		alphaAnimation.setDuration(500L);
		if(android.os.Build.VERSION.SDK_INT >= 11)
			aniView.setAlpha(1F);
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setAnimationListener(new android.view.animation.Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		aniView.startAnimation(alphaAnimation);
	}

	/**
	 * Loads whatever item sits at currentPosition. The collect state and comment count are started
	 * first, whatever the item type; then a non-gallery item is handed off, or the gallery detail
	 * is requested. The callback fills the pager, binds the three- or four-mode holder and shows
	 * page 1.
	 */
	private void loadNewsDetail() {
		if (isLoading) {
			return;
		}
		isLoading = true;
		// Re-read from the list each time, so a retry reloads the same item.
		currentItem = newsItemList.getLists().get(currentPosition);
		collectRequest = new EntityStore<>(this);
		loadComments(false);

		// Collect lookup by content id, plus site id when the item has one. Example: with an empty
		// site id there is one placeholder and one argument.
		String subWhereCondition = StringUtils.isEmpty(currentItem.getSiteid())?" where contentid = ?": " where contentid = ? and siteid = ?";
		String selectionArgs [] = StringUtils.isEmpty(currentItem.getSiteid())?new String[]{currentItem.getContentid()+""} :
			new String[]{currentItem.getContentid()+"",currentItem.getSiteid()};
		isCollected = DbManager.getInstance(this).exists(collectRequest, CollectData.class, "collects", subWhereCondition, selectionArgs);
		menuAdapter.setCollectState(isCollected);
		fourModeView.setCollected(isCollected);
		// Clears the page counter before the images arrive.
		updatePageIndicator(0, "");
		isLiked = false;
		
		// The position is saved in NewsCache so the next screen opens on this item. The title is
		// appended to the page-source path, and this screen finishes without fetching a gallery.
		if(currentItem.getAppid() != 2){// not a gallery: hand it over to the matching detail screen
    		newsItemList.setPosition(currentPosition);
    		NewsCache.getInstance().setNewsItemEntity(newsItemList);
    		currentItem.setPageSource(currentItem.getPageSource() + "/" + currentItem.getTitle());
    		ActivityUtils.startNewsDetailActivity(this,new Intent(),new Bundle(), currentItem, true);
    		finishActi(this, 1);
    		return;
    	}

		loadingView.showLoading();
		photoPager.setVisibility(View.INVISIBLE);
		requestClient = NewsDataLoader.getInstance().loadGalleryDetail(this, currentItem,
				new NewsDataLoader.ItemActionListener<GalleryDeailEntity>() {
			
					@Override
					public void onSuccess(GalleryDeailEntity galleryDeailEntity) {
						isLoading = false;
						if(galleryDeailEntity==null){
							loadingView.showNoData();
							return;
						}
						// Reading time for onDestroy is counted from here.
						openTimeMillis = System.currentTimeMillis();
						disableActionsIfInfo(galleryDeailEntity);
						if (!TextUtils.isEmpty(galleryDeailEntity.getStat_url())) {
							CTMediaCloudRequest.getInstance().requestStartTJ(galleryDeailEntity.getStat_url());
						}
						photoPager.setCurrentItem(0);
						photoPager.setVisibility(View.VISIBLE);
						loadingView.hideLoading();
						galleryEntity = galleryDeailEntity;
						currentImageIndex = 1;
						galleryImages = galleryEntity.getImages();
						// The recommendations are wrapped in a GalleryImages entry (an inner-class
						// instance of a fresh entity) and added as the final pager page.
						if (galleryDeailEntity.getCommends() != null ) {
							GalleryDeailEntity galleryEntity = new GalleryDeailEntity();
							GalleryImages img = galleryEntity.new GalleryImages();
							img.setCommendsImgs(galleryDeailEntity.getCommends());
							galleryImages.add(img);
							hasCommendsPage = true;
						}else{
							hasCommendsPage = false;	
						}
						galleryAdapter.setImages(galleryImages);
						titleText.setText(galleryEntity.getTitle());
						if (navType == navTypeThreeMode) {
							threeModeView.bindEntity(galleryEntity);
							threeModeLayout.setVisibility(View.VISIBLE);
						}
						if (navType == navTypeFourMode) {
							fourModeView.bindEntity(galleryEntity);
							fourModeLayout.setVisibility(View.VISIBLE);
						}
						// Expects at least one image or a recommendation page, since it reads
						// entry 0 for the first caption.
						updatePageIndicator(currentImageIndex, galleryImages.get(0).getNote());
						ActivityUtils.getIntegarl(activity, "SYS_READ");
					}

					@Override
					public void onFailure(String s) {
						// The failed view's retry button calls loadNewsDetail again.
						isLoading = false;
						loadingView.showLoadFailed();
					}
				});
	}

	/**
	 * Opens the comment floor screen for the loaded gallery after checking that comments are
	 * allowed, the gallery is loaded and its content id and title are not blank. The inherited
	 * boolDoubleClick flag is cleared while the screen opens and set back by doubleHandler 500 ms
	 * later, so repeated taps in that window are ignored.
	 */
	private void openComment() {
		if(!canComment){
			showToast(getString(R.string.notcomment));
			return;
		}
		
		if(galleryEntity==null){
			ToastUtils.show(context, getResources().getString(R.string.article_parameter_wrong));
			return;
		}
		
		String contentId = galleryEntity.getContentid()+"";
		String title = galleryEntity.getTitle();
		
		if (contentId.trim().equals("")) {
			showToast(R.string.article_parameter_wrong);
			return;
		}
		
		if(title==null || title.trim().equals("")){
			ToastUtils.show(context, getResources().getString(R.string.article_parameter_wrong));
			return;
		}
		
		if (boolDoubleClick) {
            boolDoubleClick = false;
            
            Intent it = ActivityUtils.getCommentFloorIntent(context);
            it.putExtra("app_id", appId);
            it.putExtra("topicSourceId",contentId);
            context.startActivity(it);
            AnimationUtil.setActivityAnimation(this, 501);
            doubleHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                	boolDoubleClick=true;
                    doubleHandler.removeCallbacks(this);
                }
            }, 500);  
        }
		
	}

	/**
	 * Opens the reply screen with the topic id and any saved draft, using request code 500.
	 * onActivityResult then updates the draft hint and refreshes the count; nothing happens before
	 * a gallery is loaded.
	 */
	private void openReplyComment() {
		if(galleryEntity!=null){
			Intent it  = new Intent(context,ReplyCommentActivity.class);
			it.putExtra("content_id",galleryEntity.getContentid()+"");
			it.putExtra("app_id",appId);
			it.putExtra("topic_id", topicId);
			it.putExtra("share_site_id", currentItem.getSiteid());
			it.putExtra("draft", draftText);
			startActivityForResult(it, 500);
		}
	}
	
	/**
	 * Shows the returned draft as the write-comment hint: a label plus the draft text, or the
	 * plain prompt when the draft is empty. The draft is HTML-encoded before Html.fromHtml, so
	 * markup typed by the user appears as text.
	 */
	private void updateCommentHint(Intent data) {
		if (data == null) {
			return;
		}
		
		draftText = data.getStringExtra("draft");
		CharSequence sequence;
		if (TextUtils.isEmpty(draftText)) {
			sequence = getString(R.string.write_comment);
		} else {
			sequence = Html.fromHtml(
					"<font color='#e84827'>" + getString(R.string.comment_draft) +
							"</font><font color='#999999'>" + TextUtils.htmlEncode(draftText) + "</font>");
		}

		// The hint views are looked up by id and may be missing from the current mode's layout,
		// hence the null checks.
		TextView textView = (TextView) findViewById(R.id.detail_mode_init);
		if (textView != null) {
			textView.setText(sequence);
		}

		textView = (TextView) findViewById(R.id.four_write_desc);
		if (textView != null) {
			textView.setText(sequence);
		}
	}

	/**
	 * Writes the comment total to both counters. The bottom counter shows only outside top-bar
	 * mode, and the top counter only outside bottom-bar mode. Three- and four-mode holders receive
	 * the count too. Example: cmt_sum 0 hides both counters and leaves the holders unchanged.
	 */
	private void updateCommentCount(TopicLoadResp result) {

		if(!canComment){
			return;
		}
		
		commentSizeText.setText(result.cmt_sum+"");
		if (navType != navTypeTopBar && canComment && result.cmt_sum > 0) {
			commentSizeText.setVisibility(View.VISIBLE);
		}else{
			commentSizeText.setVisibility(View.INVISIBLE);
		}
		
        commentSizeTopText.setText(result.cmt_sum + "");
        if (navType == navTypeThreeMode && result.cmt_sum > 0) {
            threeModeView.showComments(result.cmt_sum + "");
        }
        if(navType == navTypeFourMode && result.cmt_sum >0) {
        	fourModeView.showComments(result.cmt_sum + "");
        }
        if(navType != navTypeBottomBar && result.cmt_sum > 0) {
        	commentSizeTopText.setVisibility(View.VISIBLE);
        }else{
        	commentSizeTopText.setVisibility(View.INVISIBLE);
        }        
	}
	
	/**
	 * Saves the photo on the current page. currentImageIndex is 1-based: with index 3 and three
	 * entries it reads entry 2. An out-of-range index, or an entry with an empty image string,
	 * saves nothing.
	 */
	private void saveCurrentImage() {
		if (galleryImages != null) {
			if(galleryImages.size()>currentImageIndex-1){
				if(!StringUtils.isEmpty(galleryImages.get(currentImageIndex-1).getImage())){
					AppImageUtils.loadGalleryPic(this, galleryImages.get(currentImageIndex-1).getImage(),currentItem.getContentid(), galleryEntity.getTitle());
				}
			}
		}
	}
	
	 private void scrollThreeModeBy(float deltaY) {
	        threeModeView.shrinkBottom((int) deltaY);
	 }
	    
	/**
	 * The divider and text height are computed in a posted runnable. That runs after the new text
	 * has been laid out, when getLineCount reflects it; right after setText the line count can
	 * still be stale.
	 */
	private void setContentText(String text) {
		contentText.setText(text);
		
		contentText.post(new Runnable() {
			
			@Override
			public void run() {
				
				divider.setLayoutParams(new android.widget.LinearLayout.LayoutParams(divider.getWidth(), contentText.getLineHeight()*contentText.getLineCount()+titleText.getHeight()));
				contentTextHeight = contentText.getLineHeight()*contentText.getLineCount()+titleText.getHeight()*2;
			}
		});
	}


	/**
	 * Sets the icon glyphs of the toolbar buttons, all drawn in white.
	 */
	private void setIconTexts() {
		BgTool.setTextBgIcon(context, backButton, R.string.txicon_top_back_48, R.color.color_ffffff);
		BgTool.setTextBgIcon(context, backTopButton, R.string.txicon_top_back_48, R.color.color_ffffff);
		BgTool.setTextBgIcon(context, saveBottomButton, R.string.txicon_down, R.color.color_ffffff);
		BgTool.setTextBgIcon(context, saveFourButton, R.string.txicon_down, R.color.color_ffffff);
		BgTool.setTextBgIcon(context, shareBottomButton, R.string.txicon_share_48, R.color.color_ffffff);
		BgTool.setTextBgIcon(context, commentBottomButton, R.string.txicon_edit, R.color.color_ffffff);
		BgTool.setTextBgIcon(context, moreButton, R.string.txicon_more, R.color.color_ffffff);
		BgTool.setTextBgIcon(context, moreNextButton, R.string.txicon_next_item, R.color.color_ffffff);
		BgTool.setTextBgIcon(context, moreLastButton, R.string.txicon_last_item, R.color.color_ffffff);
		BgTool.setTextBgIcon(context, bottomBackButton, R.string.txicon_bottom_back, R.color.color_ffffff);
	}

	private void showThreeModeBars() {
		threeModeLayout.setVisibility(View.VISIBLE);
		threeModeTopLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The view is made visible when the slide starts. With hideAtEnd true it ends INVISIBLE, otherwise
	 * VISIBLE.
	 */
	private void slideView(boolean hideAtEnd, final View aniView, float fromValue, float toValue) {
   	 	// Offsets are fractions of the view's own height on the Y axis: 0 to 1 slides down by its
   	 	// full height, 0 to -1 slides up, and the reverse brings it back. Each slide lasts 300 ms.
   	 	TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, fromValue, Animation.RELATIVE_TO_SELF, toValue);
        translateAnimation.setDuration(300L);
        translateAnimation.setAnimationListener(new android.view.animation.Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				aniView.setVisibility(View.VISIBLE);
			}

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(hideAtEnd) {
                	aniView.setVisibility(View.INVISIBLE);
                }
				else {
					aniView.setVisibility(View.VISIBLE);
				}
            }
        });
        aniView.startAnimation(translateAnimation);
	}
	
	/**
	 * Copies the gallery's share fields into a NewsDetailEntity for the share popup, with the
	 * current collect and like states so the menu shows them. It is then shown at the bottom of
	 * the root view; before a gallery loads nothing happens.
	 */
	private void showSharePopup() {
		if (galleryEntity != null) {
			NewsDetailEntity shareEntity = new NewsDetailEntity();
			shareEntity.setShare_url(galleryEntity.getShare_url());
			shareEntity.setShare_image(galleryEntity.getShare_image());
			shareEntity.setTitle(galleryEntity.getTitle());
			shareEntity.setSummary(galleryEntity.getSummary());
			shareEntity.setContentid(galleryEntity.getContentid());
			sharePopup.prepareShareParams(shareEntity,isCollected,isLiked);
			sharePopup.setShareListener(this);
			sharePopup.showMenu();
			sharePopup.showAtLocation((View) findViewById(R.id.picdetail_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
    
	/**
	 * Adds or removes the current item in the collects table, then flips isCollected and updates
	 * the menu adapter and share popup. If the database call throws, the flip is skipped and the
	 * stack trace is printed. A null snapshot still flips the flag and shows the toast.
	 */
	private void toggleCollect() {
		if (collectRequest != null) {
			try {
				CollectData newsData = buildCollectData();
				if (isCollected) {
					if (newsData != null) {
						DbManager.getInstance(this).delete(collectRequest, newsData);
					}
					showToast(R.string.uncollectsuccess);
				} else {
					if (newsData != null) {
						DbManager.getInstance(this).save(collectRequest, newsData);
					}
					
					ActivityUtils.getIntegarl(activity, "SYS_COLLECT");
					showToast(R.string.collectsuccess);
				}
				isCollected = !isCollected;
				menuAdapter.setCollectState(isCollected);
				sharePopup.updateCollectState(isCollected);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
        }
	}
	
	/**
	 * Allowed once per loaded item, since loadNewsDetail resets isLiked. In three mode the holder
	 * shows the gallery's digg count plus one at once; the request is sent with the member id and
	 * the share popup is updated. A later tap only shows the already-liked toast.
	 */
	private void toggleLike() {
		if (currentItem != null && !isLiked) {
			if(navType == navTypeThreeMode)
				threeModeView.updateZan(galleryEntity.getDigg()+1);
			else 
				menuAdapter.setCollectState(isLiked);
			CTMediaCloudRequest.getInstance().requestDigg(currentItem.getContentid(),currentItem.getSiteid(),AccountUtils.getMemberId(this));
			isLiked = !isLiked;
			sharePopup.updateZanState(isLiked);
			ActivityUtils.getIntegarl(activity, "SYS_LIKE");
			ToastUtils.show(this, getResources().getString(R.string.zan_success));
			return;
		}
		showToast(getString(R.string.zan_over));
	}
	
	private void updateCollectIcon() { 
		if(isCollected)
		  BgTool.setTextBgIcon(context, collectButton, R.string.txicon_collect_had, R.color.color_ffffff);
		else
		  BgTool.setTextBgIcon(context, collectButton, R.string.txicon_un_collect_44, R.color.color_ffffff);
	   // The four-mode holder is synced on every call, since its collect control is separate from
	   // collectButton.
	   fourModeView.setCollected(isCollected);
	}
	
	/**
	 * When comments are allowed, the share and comment buttons are shown and the count starts
	 * hidden until updateCommentCount shows a nonzero total. Otherwise the comment button is
	 * removed from the layout.
	 */
	private void updateCommentVisibility() {
		if (canComment) {
			 if (navType == navTypeTopBar) {
	        	commentSizeText.setVisibility(View.INVISIBLE);
	         }
			shareBottomButton.setVisibility(View.VISIBLE);
			commentBottomButton.setVisibility(View.VISIBLE);
			commentSizeText.setVisibility(View.INVISIBLE);
		} else {
			commentSizeText.setVisibility(View.INVISIBLE);
			commentBottomButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows "index / total", where the total leaves out the recommendation page. Example: five
	 * photos plus recommendations is six entries, shown as "/ 5". Three and four modes pass note,
	 * total and index to their holder; the bar modes set both counters and the caption text.
	 */
	private void updatePageIndicator(int index, String note) {
	    if(navType == navTypeThreeMode || navType == navTypeFourMode) {
	    	if(navType == navTypeFourMode) {
		    	if(hasCommendsPage)
		    		fourModeView.showSlideInfo(note, galleryImages.size()-1, index);
		    	else
		    		fourModeView.showSlideInfo(note, galleryImages.size(), index);
		    	return;
	    	}
	    	if(hasCommendsPage)	   			
	    		threeModeView.showSlideInfo(note, galleryImages.size()-1, index);	    		
	    	else    		
	    		threeModeView.showSlideInfo(note, galleryImages.size(), index);
	       	
	    	return;
	    }else{
	    	currentSizeText.setText(index+"");
	    	bottomCurrentSizeText.setText(index+"");
	    	if(hasCommendsPage) {
	    		sizeText.setText(" / "+(galleryImages.size()-1));
	    		bottomSizeText.setText(" / "+ (galleryImages.size()-1));
	    	} else {
	    		sizeText.setText(" / "+galleryImages.size());
	    		bottomSizeText.setText(" / "+ galleryImages.size());
	    	}
	    	setContentText(note);   	
	    }
	}

	/**
	 * Share-menu callbacks from ShareMenuListener: refresh reloads the item, comment opens the
	 * comment floor, and like goes to toggleLike.
	 */
	@Override
	public void onRefresh() {
		loadNewsDetail();
	}
	@Override
	public void onComment() {
		openComment();
	}
	@Override
	public void onZan() {
		toggleLike();
	}

	/**
	 * Swaps the three-mode bar for the brightness panel; that panel's back button restores the
	 * bar. Write-settings access is requested at the same time.
	 */
	@Override
	public void onLightSetting() {
		threeModeLayout.setVisibility(View.INVISIBLE);
		lightLayout.setVisibility(View.VISIBLE);
		checkWriteSettingPermission();
	}
	
	/**
	 * Reloads only the comment count after a comment screen returns. A failed load leaves the
	 * shown count as it was.
	 */
	public void refreshCommentCount() {
		if(currentItem != null) {
			String content_id = currentItem.getContentid()+"";
			CommentHelper.loadTopicComments(activity,false, topicId, content_id, 1,15,currentItem.getAppid(), new CommentHelper.TopicLoadCallback() {
				@Override
				public void onTopicLoaded(boolean flag, TopicLoadResp topicLoadResp) {
					updateCommentCount(topicLoadResp);
				}

				@Override
				public void onTopicLoadFailed(String s) {}							
			});
		}
	}
	
	/**
	 * Runs after the views are bound. It applies navType: the share popup offset, caption dragging
	 * (bar modes only) and which panels are shown or removed. Then it seeds the brightness slider
	 * and loads the item. updateCollectIcon comes after loadNewsDetail because that call reads
	 * isCollected from the database synchronously.
	 */
	@Override
	protected void afterViewInit() {
		if(navType == navTypeBottomBar) {
			sharePopup = new ShareMenuPopup(this, -8);	
		}else {
			sharePopup = new ShareMenuPopup(this, 2);
		}
		backButton.setOnClickListener(this);
		backTopButton.setOnClickListener(this);
		saveBottomButton.setOnClickListener(this);
		if(navType == navTypeThreeMode || navType == navTypeFourMode) {
		}else{
			contentLayout.setOnTouchListener(this);
		}
		commentBottomButton.setOnClickListener(this);
		shareBottomButton.setOnClickListener(this);
		commentSizeText.setOnClickListener(this);
		commentSizeTopText.setOnClickListener(this);
		
		if (navType == navTypeTopBar) {
			topOperationLayout.setVisibility(View.VISIBLE);
			bottomOperationLayout.setVisibility(View.VISIBLE);
			moreLayout.setVisibility(View.GONE);
			threeModeLayout.setVisibility(View.GONE);
		} else if (navType == navTypeBottomBar) { 
			moreLayout.setVisibility(View.VISIBLE);
			topOperationLayout.setVisibility(View.VISIBLE);
			bottomOperationLayout.setVisibility(View.GONE);
			threeModeLayout.setVisibility(View.GONE);
		} else if (navType == navTypeThreeMode) {
			threeModeTopLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
			moreLayout.setVisibility(View.VISIBLE);
			bottomOperationLayout.setVisibility(View.GONE);
			topOperationLayout.setVisibility(View.GONE);			
		} else if (navType == navTypeFourMode) {
			bottomLayout.setVisibility(View.GONE);
			moreLayout.setVisibility(View.GONE);
			bottomOperationLayout.setVisibility(View.GONE);
			topOperationLayout.setVisibility(View.GONE);
		}
		
		// Seeds the slider from the current system brightness; if the setting is missing, the
		// slider keeps its default.
		try	{
			int brightness = android.provider.Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
			brightnessSeekBar.setProgress(brightness);
		} catch (Settings.SettingNotFoundException e)
		{
			e.printStackTrace();
		}
		loadNewsDetail();
		updateCollectIcon();
	}

	@Override
	public void onDownload() {
		saveCurrentImage();
	}

	/**
	 * Fetches the comment topic for the current item. While a fetch is in flight, a second call
	 * returns, showing a toast only when no item load is running. On success the topic id is
	 * stored and the count updated; with openReply true the reply screen then opens, now that the
	 * id is known. On failure the flag is cleared and any pending reply request is dropped.
	 */
	public void loadComments(boolean openReply) {
		if (commentsLoading) {
			if (!isLoading) {
				showToast(R.string.loading_news_comment);
			}
			return;
		}
		if (currentItem != null) {
			commentsLoading = true;
			String content_id = currentItem.getContentid()+"";
			CommentHelper.loadTopicComments(context,true, topicId, content_id, 1,10,currentItem.getAppid(), new CommentHelper.TopicLoadCallback() {
				@Override
				public void onTopicLoadFailed(String s) {
					commentsLoading = false;
				}

				@Override
				public void onTopicLoaded(boolean flag, TopicLoadResp topicLoadResp) {
					commentsLoading = false;
					topicId = topicLoadResp.topic_id;
					if (openReply) {
						openReplyComment();
					}
					updateCommentCount(topicLoadResp);
				}
			});
		}
	}
	
	/**
	 * Takes the shared list from NewsCache. When none is cached, it builds a one-item list at
	 * position 0 from the intent's newItem extra. navType is read here, so the mode holders and
	 * the afterViewInit layout depend on this running first.
	 */
	@Override
	protected void initData(Bundle bundle) {
		context=this;
		galleryImages = new ArrayList<>();
		screenHeight=ScreenUtils.getScreenHeight(this);
		newsItemList = NewsCache.getInstance().getNewsItemEntity();
		
        if(newsItemList==null){
        	currentPosition=0;
        	currentItem = (NewItem) getIntent().getSerializableExtra("newItem");
        	newsItemList = new NewsItemEntity();
        	newsItemList.setLists(new ArrayList<NewItem>());
        	newsItemList.getLists().add(currentItem);
        	newsItemList.setPosition(currentPosition);
        	
        }
        
        currentPosition=newsItemList.getPosition();
        currentItem = newsItemList.getLists().get(currentPosition);
		canComment = ActivityUtils.isCanComment(this);
		navType=TemplateManager.getNavType(this);
		currentItem = newsItemList.getLists().get(currentPosition);
		if(currentItem!=null){
			appId = currentItem.getAppid();
		}
		if(navType == navTypeFourMode)
			ActivityUtils.setStatusBarTransparent(this);
	}

	/**
	 * fourModeView receives navType, so initData must already have run. initContentHeight needs
	 * contentText, so it comes after initViews.
	 */
	@Override
	protected void initView() {
		menuAdapter = new PopupMenuAdapter(this, null, false);		
		menuPopup = new NewsDetailMorePopup(this, this, menuAdapter);
		threeModeView = new NewsDetailThreeModeHolder(activity, this);
		fourModeView = new NewsDetailFourModeHolder(activity, navType, this); 
	    threeModeView.setBottomTouchListener(this);
		initLoadingView();
		initViews();
		setIconTexts();
		initContentHeight();
	}

	/**
	 * Shows or hides the mode's bars based on their visibility when the tap arrives. In the bar
	 * modes, hiding slides the caption down and the top bar up while the page-count strip slides
	 * in, and showing does the reverse. The pager fades only when the caption is taller than the
	 * 150dp dimension: to half opacity while bars show, back to full when they hide. Three mode
	 * slides its bottom and top layouts; four mode switches at once between its bar and a
	 * standalone save button.
	 */
	public void toggleBars()
	{
		if(navType == navTypeTopBar || navType == navTypeBottomBar) {
			barsVisible = bottomLayout.getVisibility() == View.VISIBLE;
			if(barsVisible) {
				slideView(barsVisible, bottomLayout, 0.0F, 1F);
				slideView(!barsVisible, bottomSizeLayout, 1F, 0.0F);
				slideView(barsVisible, topOperationLayout, 0, -1F);
				
				if(contentLayout.getHeight() > getResources().getDimension(R.dimen.DIMEN_150DP)) 
					fadeView(barsVisible, photoPager, 0.5F, 1F);
			}	
			else {
				slideView(barsVisible, bottomLayout, 1F, 0.0F);
				slideView(!barsVisible, bottomSizeLayout, 0.0F, 1F);
				slideView(barsVisible, topOperationLayout, -1F, 0.0F);
				
				if(contentLayout.getHeight() > getResources().getDimension(R.dimen.DIMEN_150DP)) 
				    fadeView(barsVisible, photoPager, 1F, 0.5F);
			}
		} else {
			if(navType == navTypeThreeMode) {
				final View topLayout = findView(R.id.top_layout_threemode);
				barsVisible = threeModeLayout.getVisibility() == View.VISIBLE;
				if(barsVisible) {
					slideView(barsVisible, threeModeLayout, 0.0F, 1F);
					slideView(barsVisible, topLayout, 0.0F, -1F);
				}else {
					slideView(barsVisible, threeModeLayout, 1F, 0.0F);
					slideView(barsVisible, topLayout, -1F, 0.0F);
				}
		    } else if (navType == navTypeFourMode) {
		    	 if(fourModeLayout.getVisibility() == View.VISIBLE) {
		    		 fourModeLayout.setVisibility(View.GONE);
		    		 saveFourButton.setVisibility(View.VISIBLE);
	    		 }
	    		 else {
	    			 fourModeLayout.setVisibility(View.VISIBLE);
	    			 saveFourButton.setVisibility(View.GONE);
	    		 }
		    } else {
		    	if(threeModeLayout.getVisibility()==View.VISIBLE)
				    hideThreeModeBars();
				else
				    showThreeModeBars();
		    }			  
		}
	}
	
	/**
	 * Only RESULT_OK results are handled. Case 500 (reply screen) falls through into 501, so a
	 * reply both updates the draft hint and refreshes the count; 501 alone only refreshes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case 500:
					updateCommentHint(data);
				case 501:
					refreshCommentCount();
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		Bundle bundle;
		switch (view.getId()) {
	    case R.id.photo_comment_bottom:
	    case R.id.fourmode_comments:
	    case R.id.newsdetail_bottom_operation_write_layout:
	    case R.id.fourmode_write:
	    	// Write-comment buttons: with no topic id yet, the topic is loaded first and the reply
	    	// screen opens from loadComments' callback.
	    	if(!canComment) {
	    		showToast(getString(R.string.notcomment));
	    		return;
	    	}
	    	if(topicId==0)
	    		loadComments(true);   		
	    	else
	    		openReplyComment(); 
	    	break;
		case R.id.photo_comment_size:
	    case R.id.photo_comment_size_top:
	    case R.id.three_mode_iv:
	    case R.id.threemode_comments:
	    case R.id.fourmode_comments_click:
	    	openComment();
	    	break;
		case R.id.newsdetail_bottom_light_back:
			if (navType == navTypeThreeMode)
				threeModeLayout.setVisibility(View.VISIBLE);
			if (navType == navTypeFourMode)
				fourModeLayout.setVisibility(View.VISIBLE);
			lightLayout.setVisibility(View.GONE);
			break;
		case R.id.newsdetail_bottom_more_back:
			finishActi(this, 1);
			break;
		// Previous item: ignored while loading and stopped with a toast at position 0. Otherwise
		// the chosen item is handed to startNewsDetailActivity and this screen finishes; it is not
		// reloaded here.
		case R.id.newsdetail_bottom_more_last:
			if(isLoading) {
				return;
			}
			
			if (currentPosition == 0) {
			    showToast(R.string.no_more_new_news);
			    return;
			}
			currentPosition--;
			// Hands a PositionHolder with the current 1-based image index to the default EventBus
			// before switching items. The list position is stored in NewsCache for the
			// next screen.
			EventBus.getDefault().post(new PositionHolder(currentImageIndex));
			currentItem =  newsItemList.getLists().get(currentPosition);
			newsItemList.setPosition(currentPosition);
			NewsCache.getInstance().setNewsItemEntity(newsItemList);
			bundle = new Bundle();		 
			bundle.putSerializable("newItem",currentItem);
			ActivityUtils.startNewsDetailActivity(this,new Intent(),bundle, currentItem, true);
			finishActi(this, 1);
			break;
		// Next item: the same hand-off as previous, bounded by the last index of the list.
		case R.id.newsdetail_bottom_more_next:
			if(newsItemList==null || isLoading) {
				return;
			}
			
			if (currentPosition < newsItemList.getLists().size() - 1 ) {
				currentPosition++;
				EventBus.getDefault().post(new PositionHolder(currentImageIndex));
				currentItem =  newsItemList.getLists().get(currentPosition);
				newsItemList.setPosition(currentPosition);
				NewsCache.getInstance().setNewsItemEntity(newsItemList);
				
				bundle = new Bundle();		 
				bundle.putSerializable("newItem",currentItem);
				ActivityUtils.startNewsDetailActivity(this,new Intent(),bundle, currentItem, true);
				finishActi(this, 1);
			} else {
			    showToast(R.string.no_more_news);
			}		
		
			break;
		case R.id.newsdetail_bottom_more:
        	showSharePopup();
			break;
		case R.id.photo_back_top:		
		case R.id.photo_back:
		case R.id.bottom_fourmode_back:
			finishActi(this, 1);
			break;				
		 case R.id.photo_share_bottom:
		 case R.id.four_mode_share:
			 showSharePopup();
			 break;
		 case R.id.photo_save_bottom:
		 case R.id.photo_save_bottom_four:
		 case R.id.tv_imageload:
			 saveCurrentImage();
			 break;
		 // The collect icon is refreshed here right after the toggle.
		 case R.id.tv_photocollect:
		 case R.id.four_mode_operation_collect:
			 toggleCollect();
			 updateCollectIcon();
			 break;
		case R.id.three_zan:
			toggleLike();
			break;	
		// Builds the same share entity as showSharePopup but shares at once through
		// shareToPlatform instead of opening the menu.
		case R.id.three_wxfriends:
			if(galleryEntity!=null){
				NewsDetailEntity shareEntity = new NewsDetailEntity();
				shareEntity.setTitle(galleryEntity.getTitle());
				shareEntity.setShare_url(galleryEntity.getShare_url());
				shareEntity.setShare_image(galleryEntity.getShare_image());
				shareEntity.setSummary(galleryEntity.getSummary());
				shareEntity.setContentid(galleryEntity.getContentid());
				sharePopup.prepareShareParams(shareEntity,isCollected,isLiked);
				sharePopup.shareToPlatform(0);
			}							
			break;
		case R.id.three_newsdetail_top_more: 
			if(galleryEntity!=null){
				NewsDetailEntity shareEntity = new NewsDetailEntity();
				shareEntity.setTitle(galleryEntity.getTitle());
				shareEntity.setShare_url(galleryEntity.getShare_url());
				shareEntity.setShare_image(galleryEntity.getShare_image());
				shareEntity.setSummary(galleryEntity.getSummary());
				shareEntity.setContentid(galleryEntity.getContentid());
				sharePopup.prepareShareParams(shareEntity,isCollected,isLiked);
				sharePopup.setShareListener(this);
				sharePopup.showMenu();
				sharePopup.showAtLocation((View) findViewById(R.id.picdetail_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}				
             break;			
		case R.id.three_newsdetail_top_back:
			finishActi(this, 1);
			break;			
		default:
			break;
		}
	}
	
	/**
	 * Cancels any pending gallery request. Reading time is reported only when a gallery loaded,
	 * measured from openTimeMillis to now.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (requestClient != null)
			requestClient.cancelRequests();
		if(galleryEntity == null)
			return;
		PageTrackManager.getInstance().reportReadTime(this,currentItem.getAppid(),""+galleryEntity.getContentid(), currentItem.getTitle(), System.currentTimeMillis()-openTimeMillis,
				currentItem.getSiteid(),currentItem.getPageSource(),"","0");
	}

	/**
	 * Closes the more-menu, then acts on the chosen entry's index position; index 5 opens the
	 * brightness panel and requests write-settings access.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int position, long l)
	{
		menuPopup.dismiss();
		switch (this.menuAdapter.getItem(position).getIndex_position())
		{
			default:
				break;
			case 0:
				toggleLike();
				return;
			case 1:
				toggleCollect();
				return;
			case 2:
	        	showSharePopup();
				return;
			case 3:
				openComment();
				return;
			case 4:
				saveCurrentImage();
				return;
			case 5:
				lightLayout.setVisibility(View.VISIBLE);
				checkWriteSettingPermission();
				return;
		}
	}

	@Override
	public void onPageScrollStateChanged(int i)
	{
	}

	@Override
	public void onPageScrolled(int i, float f, int j)
	{
	}

	/**
	 * Updates the counter and caption for the new page. In the bar modes with the caption shown,
	 * it collapses the caption and clears any pager dim. Selecting the recommendation page hides
	 * the mode's bars; any other page brings them back to match the bar state. Example: five
	 * photos plus recommendations is six entries, so position 5 gives index 6, equal to the size,
	 * and the bars hide.
	 */
	@Override
	public void onPageSelected(int position)
	{
	    currentImageIndex=position+1;
		updatePageIndicator(currentImageIndex, galleryImages.get(position).getNote());
		if(!(navType == navTypeThreeMode || navType == navTypeFourMode) && bottomLayout.getVisibility() == View.VISIBLE ) {
			android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams)contentLayout.getLayoutParams();
			layoutParams.height = contentMaxHeight;
			contentLayout.setLayoutParams(layoutParams);
			
			photoPager.clearAnimation();
			if(android.os.Build.VERSION.SDK_INT >= 11)
				photoPager.setAlpha(1F);
			
		}
		
		if(hasCommendsPage) {
			if(currentImageIndex == galleryImages.size()) {		
				if(navType == navTypeTopBar || navType == navTypeBottomBar) 
					topOperationLayout.setVisibility(View.INVISIBLE);
				else if(navType == navTypeThreeMode) {
		            threeModeLayout.setVisibility(View.INVISIBLE);
		            threeModeTopLayout.setVisibility(View.INVISIBLE);
                } else if(navType == navTypeFourMode) 
					fourModeLayout.setVisibility(View.INVISIBLE);			
				if(navType == navTypeThreeMode || navType == navTypeFourMode)
					;
				else {
					// In the bar modes, barsVisible tells which bottom panel is on screen (the
					// count strip after a hide, the caption otherwise); only that one is hidden
					// here and shown again below.
					if(barsVisible)
					   bottomSizeLayout.setVisibility(View.INVISIBLE);
					else 
					   bottomLayout.setVisibility(View.INVISIBLE);
				}
			}else {
				// In top-bar mode the top bar follows the caption's visibility.
				if (navType == navTypeTopBar) { 			
					topOperationLayout.setVisibility(bottomLayout.getVisibility());
			    } else if(navType == navTypeThreeMode) {
			    	if(threeModeLayout.getVisibility() == View.VISIBLE) {
				    	 threeModeLayout.setVisibility(View.VISIBLE);
				    	 threeModeTopLayout.setVisibility(View.VISIBLE);
			    	 }
				     else {
				    	 threeModeLayout.setVisibility(View.INVISIBLE);
				    	 threeModeTopLayout.setVisibility(View.INVISIBLE);
				     }
		    	} else if (navType == navTypeFourMode) {
		    		 if(fourModeLayout.getVisibility() == View.VISIBLE) 
		    			 fourModeLayout.setVisibility(View.VISIBLE);
		    		 else
		    			 fourModeLayout.setVisibility(View.INVISIBLE);
			    }
				if(navType == navTypeThreeMode || navType == navTypeFourMode)
					;
				else {
					if(barsVisible)
						bottomSizeLayout.setVisibility(View.VISIBLE);
					else
						bottomLayout.setVisibility(View.VISIBLE);
				}
			}
		}	
		// Leaving the last page, whether or not it holds recommendations, shows the three- and
		// four-mode bars again.
		if(lastPosition ==  (galleryImages.size()-1)) {
			if(navType == navTypeThreeMode) {	
        	   threeModeTopLayout.setVisibility(View.VISIBLE);	   
		       threeModeLayout.setVisibility(View.VISIBLE);	
			}
			if(navType == navTypeFourMode) {	
				fourModeLayout.setVisibility(View.VISIBLE);	
				saveFourButton.setVisibility(View.GONE);
			}
		}
		lastPosition = position;
	}

	/**
	 * Writes the slider value as the system screen brightness. On Android 6.0 and later it writes
	 * only when write-settings access has been granted.
	 */
	@Override
	public void onProgressChanged(SeekBar seekbar, int progress, boolean flag)
	{
		if (android.os.Build.VERSION.SDK_INT < 23) {
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
		} else if (android.os.Build.VERSION.SDK_INT >= 23) {
			if(Settings.System.canWrite(activity))
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar)
	{
		// Touching the slider on Android 6.0 and later asks for write-settings access first.
		if(android.os.Build.VERSION.SDK_INT >= 23)
		{
			checkWriteSettingPermission();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar)
	{
	}

	/**
	 * Touches on the loading view go to the base class. Move and up events drive the drag: four
	 * mode only records Y, three mode moves its holder, and the other modes resize the caption by
	 * the distance since the last event. Down and other events just record Y, giving the next move
	 * its baseline. Every event is consumed.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		if(view.getId() == R.id.loading_root_view)
			return super.onTouch(view, motionEvent);		
		switch(motionEvent.getAction())
		{
		default:
			break;
		case android.view.MotionEvent.ACTION_MOVE:
            if(navType == navTypeFourMode) {
				lastTouchY = motionEvent.getRawY();
				return true;
			}else if(navType == navTypeThreeMode) {
	            this.scrollThreeModeBy(motionEvent.getRawY() - this.lastTouchY);
			}else {
	            adjustContentHeight(motionEvent.getRawY() - lastTouchY);
			}
			break;
		case android.view.MotionEvent.ACTION_UP:		
			if(navType == navTypeFourMode) {
				lastTouchY = motionEvent.getRawY();
				return true;
			}else if(navType == navTypeThreeMode) {
	            this.scrollThreeModeBy(motionEvent.getRawY() - this.lastTouchY);
			}else {
	            adjustContentHeight(motionEvent.getRawY() - lastTouchY);
			}
			break;
		}
		lastTouchY = motionEvent.getRawY();
		return true;
	}
	   
	@Override
	public void onCollect() {
		 toggleCollect();
	}
	    
	@Override
	public void onCopyLink() {
	    // Copies the share link when a gallery is loaded; the toast is shown either way.
	    ClipboardManager clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
	    if(galleryEntity!=null){
	    	clipboardManager.setText(galleryEntity.getShare_url());
	    }			   
	    showToast(getString(R.string.copyto));
	}
	
	@Override
	public void onEdgeReached(int edge) {
		// Edge value 0 from the pager closes this screen.
		if(edge == 0) {
			finishActi(this, 1);
		}
	}
	
	@Override
	public void onChangeTextSize() {
		
	}
}
