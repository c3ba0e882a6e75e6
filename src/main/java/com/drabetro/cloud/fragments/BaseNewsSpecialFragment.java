/*
 * Shows a special-topic page: a header with a title, a summary, a top area that is a big image, an
 * image carousel or a video, and a tag grid, above a list of news items grouped under tag headers.
 * After view setup it restores the last refresh time. If the list has no items, it reads a cached
 * entity on a background thread and binds it through the fragment's handler, reloading when the
 * entity is empty or older than five minutes. Pull-down fetches from the network; a good response
 * is bound and written to the cache, and only once the write finishes are its items added to the
 * list. Subclasses supply the list storage, the scrolling and the carousel view, while initData
 * builds the keys that the loading and saving steps read.
 */
package com.drabetro.cloud.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.comment.NewsCache;
import app.dao.ReadedItemDao;
import app.track.PageTrackManager;
import app.crypto.ScreenUtils;

import app.adapter.SpecialCategoryAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.entities.SpecialItemListEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.DetailIjkVideoView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNewsSpecialFragment<T extends View> extends BaseFragment
        implements IndexListener,
        PullToRefreshBases.OnRefreshListener<T>
{
    /**
     * File key for the cached entity, built in initData from the content and site ids.
     */
    protected String cacheKey;
    protected List<String> tags;
    protected RelativeLayout topContent;
    protected LinearLayout categoryLayout;
    protected GridView categoryGridView;
    protected TextView summaryView;
    protected ImageView topImage;
    protected View headerView;
    protected Context context;
    protected NewItem newsItem;
    /**
     * Preference key holding the time of the last successful refresh, in seconds.
     */
    protected String refreshKey;

    protected PullToRefreshBases<T> pullToRefresh;
    private LoadingView loadingView;
    private SpecialCategoryAdapter categoryAdapter;

    private TextView titleView;
    /**
     * Seconds, not milliseconds; zero means never refreshed or forced stale.
     */
    private long lastRefreshTime;
    private BaseSlideNewsView slideView;
    protected int type;
    private SpecialItemListEntity.Toparea topArea;
    /**
     * Index of each tag's header row in the list buildItems returns, in the same order as tags.
     */
    protected List<Integer> tagPositions;
    /**
     * Items from the latest bind, kept so message 102 can add them once the cache write finishes.
     */
    private List<NewItem> allItems;
    private long startTime;
    /**
     * Grid entries when collapsed to seven tags plus a "more" entry; null until such a collapse
     * happens, and emptied once expanded.
     */
    private List<String> displayTags;
    private OpenCmsClient request;
    private DetailIjkVideoView videoView;
    private OldNewsDetailBottomView bottomView;

    protected abstract void addItems(List<NewItem> item);

    protected abstract NewItem getItem(int position);

    protected abstract void scrollToPosition(int position, String title);

    protected abstract List<NewItem> getItems();

    protected abstract int getItemCount();

    /**
     * Stream of the video now shown; the video view is rebuilt only when this changes.
     */
    private String streamUrl = "";

    protected String getRefreshKeyPrefix()
    {
        return "special_list_refresh_";
    }

    protected String getCacheKeyPrefix()
    {
        return "special_list_file_";
    }

    /**
     * Whether the video was playing at the last fragment pause; starts true.
     */
    private boolean wasPlaying = true;

    public void pauseVideo()
    {
        if (videoView != null)
            videoView.pause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        release();
        long endTime = System.currentTimeMillis();
        long stay_time = endTime -startTime;
        // Stay time, measured from setupTags, is reported only when a top area was bound, using
        // that area's content id.
        if(topArea!=null){
            PageTrackManager.getInstance().reportReadTime(currentActivity,newsItem.getAppid(),topArea.getContentid()+"",newsItem.getTitle(),stay_time,newsItem.getSiteid(),newsItem.getPageSource(),"","0");
        }
    }

    @Override
    public void onFragmentPause()
    {
        super.onFragmentPause();
        if (slideView != null)
            slideView.stopAutoPlay();
        if (videoView != null)
        {
            // Remembered so onFragmentResume restarts only a video that was playing.
            wasPlaying = videoView.isPlaying();
            videoView.pause();
        }
    }

    @Override
    public void onFragmentResume()
    {
        super.onFragmentResume();
        if (slideView != null)
            slideView.startAutoPlay();
        if (videoView != null && wasPlaying)
            videoView.start();
    }

    @Override
    public void onTabPauseFragment()
    {
        super.onTabPauseFragment();
        // 调用滚动图的暂停方法
        if (slideView != null)
            slideView.stopAutoPlay();
    }

    @Override
    public void onTabResumeFragment()
    {
        super.onTabResumeFragment();
        // 调用滚动图的开始方法
        if (slideView != null)
            slideView.startAutoPlay();
    }

    protected SlideNewsEntity getSlideEntity()
    {
        return slideView.getSlideEntity();
    }

    public void pauseVideoIfPlaying()
    {
        // Toptype 3 is the video top area, as set up in setupTopArea.
        if (videoView != null && topArea != null && topArea.getToptype() == 3)
        {
            if (videoView.isPlaying())
            {
                videoView.pause();
            }
        }
    }

    public void resumeVideo()
    {
        if (videoView != null && topArea != null && topArea.getToptype() == 3)
        {
            // Starts playback only when the view's state is none of the four listed values.
            if (videoView.getCurrentState() != 4
                    && videoView.getCurrentState() != 3
                    && videoView.getCurrentState() != 5
                    && videoView.getCurrentState() != 6)
            {
                videoView.handleStartBtnClick();
            }
        }
    }

    public void startVideo()
    {
        if (videoView != null)
        {
            videoView.start();
        }
    }

    /**
     * Created on the thread that builds the fragment. It receives 101 with the cache result from
     * loadFromLocal, and 102 once saveToLocal has finished writing.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 101:
                    SpecialItemListEntity entity = (SpecialItemListEntity) msg.obj;
                    loadingView.hideLoading();
                    bindData(entity, false);
                    // lastRefreshTime is in seconds, hence the * 1000, and the limit is 5 * 60 *
                    // 1000 = 300000 ms; with lastRefreshTime 0, the difference is the whole
                    // current time, so a reload always follows.
                    if (isEmpty(entity) || System.currentTimeMillis() - lastRefreshTime * 1000 > 5 * 60 * 1000)
                        reloadData();// 数据为空或超过5分钟未刷新
                    break;
                case 102:
                    // Network data reaches the list only here, after the cache write; cached data
                    // is added directly in bindData.
                    addItems(allItems);
                    break;
            }
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        newsItem = (NewItem) getArguments().getSerializable("entity");
        fromLive=getArguments().getBoolean("isFromLive",false);
        // Without an entity argument, the keys, context and tagPositions stay unset.
        if (newsItem == null)
            return;
        context = currentActivity;
        tagPositions = new ArrayList<>();
        // Content id 12 and site id 3 give "special_list_refresh_12_3" and
        // "special_list_file_12_3"; subclasses can change only the prefixes.
        refreshKey = getRefreshKeyPrefix() + newsItem.getContentid() + "_" + newsItem.getSiteid();
        cacheKey = getCacheKeyPrefix() + newsItem.getContentid() + "_" + newsItem.getSiteid();
    }

    @Override
    protected void initView(View view)
    {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener()
        {
            @Override
            public void onFailedClick()
            {
                // Zeroing the refresh time marks the data stale before the retry.
                lastRefreshTime = 0;
                reloadData();
            }
        });

        headerView = LayoutInflater.from(context).inflate(R.layout.special_listview_header, null);
        topContent = (RelativeLayout) headerView.findViewById(R.id.top_content);

        topImage = (ImageView) headerView.findViewById(R.id.top_imageview);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topImage.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // The banner height is a third of the screen width, 360 px on a 1080 px screen.
        params.height = ScreenUtils.getScreenWidth(currentActivity) / 3;
        topImage.setLayoutParams(params);

        titleView = (TextView) headerView.findViewById(R.id.special_title);

        slideView = createSlideView();
        slideView.setSingleTouchListener(this);

        summaryView = (TextView) headerView.findViewById(R.id.top_summary);
        categoryLayout = (LinearLayout) headerView.findViewById(R.id.category_layout);
        categoryGridView = (GridView) headerView.findViewById(R.id.category_gridview);
        BitmapDrawable bdOne = new BitmapDrawable();
        categoryGridView.setSelector(bdOne);
        categoryAdapter = new SpecialCategoryAdapter(context);
        categoryGridView.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new SpecialCategoryAdapter.ItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                try
                {
                    // The last collapsed entry is the "more" item: tapping it shows all tags and
                    // empties displayTags, so size - 1 becomes -1 and later taps fall through to
                    // scrolling. Other taps scroll to the tag's header index plus one, and any
                    // exception from the lookup is swallowed.
                    if (displayTags != null && position == displayTags.size() - 1)
                    {
                        // 点击展开更多
                        updateGridHeight(tags.size());
                        categoryAdapter.setData(tags);
                        displayTags.clear();
                    }
                    else
                        scrollToPosition(tagPositions.get(position) + 1, tags.get(position));
                }
                catch (Exception ignored)
                {
                }
            }
        });

        pullToRefresh = (PullToRefreshBases<T>) findView(R.id.speciallistview);
        // Only pull-down refresh is used, and onPullUpToRefresh is empty.
        pullToRefresh.setPullLoadEnabled(false);
        pullToRefresh.setScrollLoadEnabled(false);
        pullToRefresh.setOnRefreshListener(this);

        bottomView = (OldNewsDetailBottomView) findView(R.id.newsdetail_bottom_layout);
        bottomView.setItem(newsItem);
        bottomView.hideAllPanels();
        setupBottomView();
    }

    private void setupBottomView()
    {
        // Hiding the bottom panel triggers a refresh of the list.
        OldNewsDetailBottomView.NewsDetailBottomListener listener = bottomView.new NewsDetailBottomListener()
        {
            @Override
            public void onHidden()
            {
                BaseNewsSpecialFragment.this.refresh();
            }
        };
        bottomView.setNewsDetailBottomViewListener(listener);
    }

    @Override
    protected void afterViewInit()
    {
        // The stored value is in seconds and is turned into milliseconds for the label.
        lastRefreshTime = XmlUtils.getInstance(context).getKeyLongValue(refreshKey, 0);
        String dateTime = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
        pullToRefresh.setLastUpdatedLabel(dateTime);
        // The cache is read only when the list holds no items.
        if (getItemCount() == 0)
            loadFromLocal();
    }

    private void loadFromLocal()
    {
        loadingView.showLoading();
        // A one-shot thread: its single message reads the cache, posts the entity as 101 to the
        // fragment handler, and quits the thread's looper.
        HandlerThread handlerThread = new HandlerThread("query");
        handlerThread.start();
        new Handler(handlerThread.getLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                SpecialItemListEntity entity = (SpecialItemListEntity) AppUtil.loadDataFromLocate(currentActivity, cacheKey);
                Message message = Message.obtain();
                message.what = 101;
                message.obj = entity;
                handler.sendMessage(message);
                handlerThread.quit();
            }
        }.sendEmptyMessage(1);
    }

    private void saveToLocal(final SpecialItemListEntity entity)
    {
        HandlerThread handlerThread = new HandlerThread("save");
        handlerThread.start();
        new Handler(handlerThread.getLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                // Writes first, then quits the looper and posts 102, so addItems runs after the
                // write has been made.
                AppUtil.saveDataToLocate(currentActivity, cacheKey, entity);
                handlerThread.quit();
                Message message = Message.obtain();
                message.what = 102;
                handler.sendMessage(message);
            }
        }.sendEmptyMessage(1);
    }

    private void requestData()
    {
        // The request is kept so release can cancel it.
        request = CTMediaCloudRequest.getInstance().requestSpecialListData(newsItem.getContentid(),
                newsItem.getSiteid(),
                SpecialItemListEntity.class, new CmsSubscriber<SpecialItemListEntity>(context)
                {
                    @Override
                    public void onSuccess(SpecialItemListEntity entity)
                    {
                        // A good response updates the refresh time even when it is empty; in that
                        // case the failure view is shown instead of binding.
                        finishRefresh(true);
                        if (!isEmpty(entity))
                        {
                            loadingView.hideLoading();
                            bindData(entity, true);
                        } else {
                            loadingView.showLoadFailed();
                        }
                    }

                    @Override
                    public void onFailure(String t)
                    {
                        finishRefresh(false);
                        loadingView.showLoadFailed();
                    }
                });
    }


    private boolean fromLive=false;
    private void setupTopArea(SpecialItemListEntity entity)
    {
        topArea = entity.getToparea();
        // Without a top area, the image, carousel or video from before is left as it was.
        if (topArea == null)
            return;
        int toptype = topArea.getToptype();
        switch (toptype)
        {
            case 1://图片大图
                topImage.setVisibility(View.VISIBLE);
                topContent.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(topArea.getThumb(), topImage, ImageOptionsUtils.getListOptions(3));
                break;
            case 2://轮播图
                // The carousel is rebuilt from the top area's thumbnails on every bind.
                topContent.removeAllViews();
                topContent.addView(slideView);
                topContent.setVisibility(View.VISIBLE);
                topImage.setVisibility(View.GONE);
                SlideNewsEntity slideEntity = new SlideNewsEntity();
                slideEntity.setQtime(entity.getQtime());
                slideEntity.setLists(topArea.getThumbs());
                slideEntity.setTotal(topArea.getThumbstotal());
                slideView.bindSlideEntity(slideEntity);
                break;
            case 3://视频
                // The same stream across binds keeps the existing player; a new stream destroys
                // the old view before creating its replacement.
                if (!streamUrl.equals(topArea.getStream()))
                {
                    streamUrl = topArea.getStream();
                    topContent.removeAllViews();
                    if (videoView != null)
                        videoView.onDestroy(true);
                    videoView = new DetailIjkVideoView(context);
                    (videoView).findView((videoView).getFullScreenBtnId()).setVisibility(View.GONE);
                    (videoView).findView((videoView).getTopLayoutId()).setBackgroundColor(Color.TRANSPARENT);
                    videoView.setVideoPath(streamUrl);
                    int sw = ScreenUtils.getScreenWidth(currentActivity);
                    // Gives a 16:9 frame: 1080 px wide yields 1080 * 9 / 16 = 607 px after integer
                    // division.
                    int sh = sw*9/16;
                    RelativeLayout.LayoutParams vparams;
                    vparams = new RelativeLayout.LayoutParams(sw,sh);
                    topContent.setVisibility(View.VISIBLE);
                    topContent.addView(videoView, vparams);
                    // Pages opened with isFromLive set do not start playback on their own.
                    if(!fromLive) {
                        videoView.handleStartBtnClick();
                    }
                }
                break;
        }
    }


    private void setupTags(String title)
    {
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
        else
        {
            titleView.setVisibility(View.GONE);
        }
        //数据统计
        ActivityUtils.getIntegarl(currentActivity, "SYS_READ");
        // Start of the stay time reported in onDestroy; it is reset on every bind.
        startTime = System.currentTimeMillis();
    }

    protected void handleItemClick(View view, int position)
    {
        NewItem item = getItem(position);
        // List clicks mark the item read and pass true, so openDetail shifts the index past the
        // carousel items.
        ReadedItemDao.markReaded(currentActivity, view, item);
        openDetail(true, position);
    }

    @Override
    public void onIndexChanged(int position)
    {
        // Carousel index changes pass false, so the position is used as it is.
        openDetail(false, position);
    }

    public void refresh()
    {
        if (pullToRefresh != null)
            pullToRefresh.doPullRefreshing(true, 50);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<T> refreshView)
    {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<T> refreshView)
    {
        // The only caller of requestData; refresh and reloadData both go through the
        // pull-to-refresh view.
        requestData();
    }

    @Override
    public void reloadData()
    {
        if (pullToRefresh != null)
            pullToRefresh.doPullRefreshing(true, 50);
    }

    public void refreshBottomView()
    {
        bottomView.share();
    }

    public void release()
    {
        if (videoView != null)
            videoView.onDestroy();
        cancelApiRequest(request);
        if (pullToRefresh != null)
            pullToRefresh.onPullDownRefreshComplete();
    }

    private void finishRefresh(boolean isSuccess)
    {
        // Always ends the refresh state; only a success stores the new time.
        pullToRefresh.onPullDownRefreshComplete();
        if (isSuccess)
            updateRefreshTime();
    }

    private void updateRefreshTime()
    {
        String dateTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds, to match the * 1000 conversions in the handler and in afterViewInit.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(context).saveKey(refreshKey, lastRefreshTime);
        pullToRefresh.setLastUpdatedLabel(dateTime);
    }

    private void updateGridHeight(int tagCount)
    {
        int columns = 4;
        // Rows are the tag count over four columns, rounded up: 10 tags give 2 + 1 = 3 rows of
        // DIMEN_47DP each.
        int tPage = tagCount / columns;
        if (tagCount % columns != 0)
            tPage += 1;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) categoryGridView.getLayoutParams();
        params.height = tPage * getResources().getDimensionPixelSize(R.dimen.DIMEN_47DP);
        this.categoryGridView.setLayoutParams(params);
    }

    protected abstract BaseSlideNewsView createSlideView();

    protected List<NewItem> buildItems(SpecialItemListEntity entity)
    {
        // Flattens the tag groups into one list, where each group starts with a header item that
        // carries only the tag as its title.
        tags = new ArrayList<>();
        List<NewItem> items = new ArrayList<>();
        tagPositions.clear();
        List<SpecialItemListEntity.TagListEntity> tagListEntities = entity.getList();
        List<NewItem> newlist = new ArrayList<>();
        for (int i = 0; tagListEntities != null && i < tagListEntities.size(); i++)
        {
            List<NewItem> lists = tagListEntities.get(i).getLists();
            NewItem item = new NewItem();
            String tagstr = tagListEntities.get(i).getTag();
            tags.add(tagstr);
            // The header index is the number of items already added (newlist) plus the headers
            // before this one: tag A with 2 items sits at 0, and tag B at 2 + 1 = 3.
            tagPositions.add(newlist.size() + tags.size() - 1);
            item.setTitle(tagstr);
            items.add(item);
            for (int j = 0; j < lists.size(); j++)
            {
                items.add(lists.get(j));
                newlist.add(lists.get(j));
            }
        }
        return items;
    }

    protected void openDetail(boolean slide, int position)
    {
        // Without a network, it only shows a toast.
        if (!AppUtil.isNetworkAvailable(context))
        {
            ToastUtils.show(context, context.getString(R.string.nonet));
            return;
        }
        NewsItemEntity item = new NewsItemEntity();
        List<NewItem> items = new ArrayList<>();
        SlideNewsEntity slideEntity = getSlideEntity();
        // The detail screen gets the carousel items followed by the list items; with 3 carousel
        // items, a list position of 2 becomes index 5.
        if (slideEntity != null && slideEntity.getLists() != null && slideEntity.getLists().size() > 0)
        {
            List<NewItem> slideItems = new ArrayList<>();
            slideItems.addAll(getSlideEntity().getLists());
            if (slide)
                position += slideItems.size();
            items.addAll(slideItems);
        }
        items.addAll(getItems());
        item.setPosition(position);
        item.setLists(items);
        NewItem currentItem = items.get(position);
        currentItem.setRootMenuId(newsItem.getRootMenuId());
        // The chosen item's page source gains its title, either alone or after a slash.
        currentItem.setPageSource(StringUtils.isEmpty(currentItem.getPageSource()) ? currentItem.getTitle() : currentItem.getPageSource() + "/" + currentItem.getTitle());
        // The combined list and position reach the detail screen through NewsCache, not through
        // the intent.
        NewsCache.getInstance().setNewsItemEntity(item);
        ActivityUtils.startNewsDetailActivity(context, new Intent(), new Bundle(), currentItem, true);
    }

    private void updateBottomView(String contentId, String title, String link, String desc, String thumb)
    {
        // Builds a small detail entity from the topic fields, giving the bottom bar the title,
        // link, summary and image it shares.
        NewsDetailEntity detailEntity = new NewsDetailEntity();
        detailEntity.setTitle(title);
        detailEntity.setContentid(contentId);
        detailEntity.setShare_url(link);
        detailEntity.setSummary(desc);
        detailEntity.setShare_image(thumb);
        detailEntity.setThumb(thumb);
        bottomView.attach(null, detailEntity, findView(R.id.special_root_view));
    }

    private boolean isEmpty(SpecialItemListEntity entity)
    {
        // Empty only when there is neither a top area nor any tag group; either one alone is
        // enough to bind.
        boolean isTopArea = entity == null || entity.getToparea() == null;
        boolean isList = entity == null || entity.getList() == null || entity.getList().size() == 0;
        return isTopArea && isList;
    }

    private void bindData(SpecialItemListEntity entity, boolean isNew)
    {
        if (isEmpty(entity))
            return;
        setupTags(entity.getTitle());
        setupTopArea(entity);
        if (entity.getDesc() != null && entity.getDesc().length() > 0)
        {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(entity.getDesc());
        }
        type = entity.getType();
        // Type 1 shows the tag grid and type 2 hides it; other values leave its visibility
        // unchanged.
        if (type == 1)
            categoryLayout.setVisibility(View.VISIBLE);
        else if (type == 2)
            categoryLayout.setVisibility(View.GONE);
        allItems = buildItems(entity);
        if (type == 1)
        {
            // With eight or more tags, the grid shows the first seven plus a "more" entry, which
            // is 8 cells or 2 rows; adding "more" goes into a copy, so tags itself keeps every
            // tag.
            if (tags.size() >= 8)
            {
                List<String> tempTags = new ArrayList<>();
                tempTags.addAll(tags);
                displayTags = tempTags.subList(0, 7);
                displayTags.add(getResources().getString(R.string.more));
                updateGridHeight(displayTags.size());
                categoryAdapter.setData(displayTags);
            }
            else
            {
                updateGridHeight(tags.size());
                this.categoryAdapter.setData(tags);
            }
        }
        updateBottomView(entity.getContentid(), entity.getTitle(), entity.getLink(), entity.getDesc(), entity.getThumb());
        // New network data goes through saveToLocal and is added by message 102, while cached data
        // is added straight away.
        if (isNew)
            saveToLocal(entity);
        else
            addItems(allItems);
    }
}
