/*
 * Shows a paged news list for one menu entry, with a slide header view above the list rows. On
 * start it loads this menu's cached rows from the database on a background scheduler, then starts
 * a pull-to-refresh that fetches page one from the server, while pulling up fetches later pages.
 * Page one replaces the list, rebinds the header and rewrites the database cache on a worker
 * thread, and later pages are appended after dropping items already shown. The fields currentPage,
 * lastPage, totalPages, isLoading, hasLoadedNews and isShowingEmpty are shared by these paths, and
 * updateEmptyView decides whether the status panel covers the list.
 */
package com.drabetro.cloud.fragments;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.NewsListAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.CmsCloudApplication;
import app.db.EntityStore;
import app.db.DbManager;
import app.dao.ReadedItemDao;
import com.drabetro.cloud.entities.LocalDealEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.entities.SlideNewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.PositionChangeEvent;
import com.drabetro.cloud.views.CardSlideNewsView;
import com.drabetro.cloud.views.ChildViewPager;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.listvideoplayer.ListVideoPlayerManager;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Subclasses can swap the header through createSlideView and the adapter through createAdapter;
 * the header methods below act only when the header is a SlideNewsView or a CardSlideNewsView.
 */
public class NewsItemFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        CardSlideNewsView.OnCardSlideNewsViewItemClickListener, ChildViewPager.OnSingleTouchListener {
    /**
     * Menu id as text; it is the filter value for cached rows, the preferences key for the last
     * refresh time, and is parsed back to int when rows are saved.
     */
    private String menuId;
    protected int listId;
    protected NewsListAdapter newsAdapter;
    protected ListView listView;
    protected Context context;
    protected MenuChildEntity menuChildEntity;
    private RelativeLayout newsListLayout;
    /**
     * 1-based page number to request next; advanced by updatePagination, and by showLocalData when
     * the cache holds a full page.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    /**
     * Page number reached by the last successful request that reported a next page; showLoadError
     * rolls currentPage back to it after a failure.
     */
    private int lastPage = 1;
    /**
     * Time of the last successful fetch in seconds since the epoch; 0 means none is recorded,
     * which forces reloadData to refresh.
     */
    private long lastRefreshTime = 0;
    /**
     * Page count derived from the server total; only set when the server reports another page.
     */
    private int totalPages;
    /**
     * Guards against overlapping requests; set when a request starts and cleared in
     * onRefreshComplete, in the pull-up stop branch and in onDestroy.
     */
    private boolean isLoading;
    private EntityStore<NewItem> newsDbHelper;
    private EntityStore<SlideNewItem> slideDbHelper;
    private PullToRefreshListView refreshListView;
    /**
     * True while the list shows cached rows rather than server rows; lets pull-up request the next
     * page without a known totalPages, and is cleared by the first successful response.
     */
    private boolean hasLoadedNews;
    private ImageView loadImage;
    private TextView loadText;
    private ProgressBar loadProgress;
    private OpenCmsClient firstPageCall;
    private OpenCmsClient nextPageCall;
    /**
     * While true, updateEmptyView hides the status panel; set when reloadData starts a refresh,
     * cleared when a request ends, and set again by hasContent once the list or header has data.
     */
    private boolean isShowingEmpty;

    protected View headerView = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newsitem;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = currentActivity;
        newsDbHelper = new EntityStore<>(context);
        slideDbHelper = new EntityStore<>(context);
        // menuId and listId are set only when the "entity" argument is present; later queries and
        // requests read menuId and menuChildEntity without a null check, so the fragment needs
        // this argument.
        menuChildEntity = (MenuChildEntity) getArguments().getSerializable("entity");
        if (null != menuChildEntity) {
            menuId = String.valueOf(menuChildEntity.getMenuid());
            listId = menuChildEntity.getListid();
        }
    }

    @Override
    protected void afterViewInit() {
        // Registers for PositionChangeEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        //从本地获取数据
        Observable.create(new Observable.OnSubscribe<LocalDealEntity>() {


            @Override
            public void call(Subscriber<? super LocalDealEntity> targetSubscriber) {
                emitLocalData(targetSubscriber);
            }

            public void emitLocalData(Subscriber<? super LocalDealEntity> targetSubscriber) {
                // Cached rows are emitted only while the adapter is empty, so they are never added
                // on top of rows already shown; otherwise nothing is emitted and the subscriber
                // does nothing.
                if(newsAdapter.getCount() == 0){
                    targetSubscriber.onNext(loadLocalData());
                }

            }

        }).b(Schedulers.a()).a(AndroidSchedulers.mainThread()).a(new Action0() {
            @Override
            public void call() {
                //显示loading动画
                updateEmptyView(context.getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
            }
        }).b(AndroidSchedulers.mainThread()).b(new Subscriber<LocalDealEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            public void handleLocalData(LocalDealEntity entity) {
                showLocalData(entity);
            }

            @Override
            public void onNext(LocalDealEntity localDealEntity) {
                handleLocalData(localDealEntity);
            }
        });
        // Multiplied by 1000 because the saved value is in seconds and the formatter takes
        // milliseconds.
        lastRefreshTime = XmlUtils.getInstance(context).getKeyLongValue(menuId, 0L);
        if (null != refreshListView) {
            String time = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshListView.setLastUpdatedLabel(time);
        }
        reloadData();
    }

    /**
     * 本地加载数据
     */
    private LocalDealEntity loadLocalData() {
        // Both queries filter by menuID, so only rows saved for this menu by saveToDatabase come
        // back; this runs off the main thread through the Observable in afterViewInit.
        List<SlideNewItem> slideNewItemList = DbManager.getInstance(context).queryList(slideDbHelper, SlideNewItem.class, "slides", " where menuID=?", new String[]{menuId.trim()});
        List<NewItem> newsItems = DbManager.getInstance(context).queryList(newsDbHelper, NewItem.class, "news", " where menuID=?", new String[]{menuId.trim()});
        return new LocalDealEntity(slideNewItemList, newsItems);
    }

    private void showLocalData(LocalDealEntity entity) {
        if (entity != null) {
            // Set when the header or the list got cached data; the loading state is then shown
            // while the network refresh continues, instead of the no-data state.
            boolean isneesGone = false;
            if (entity.getSlidesItem() != null) {
                //设置焦点图
                if (headerView != null) {
                    SlideNewsEntity slide = new SlideNewsEntity();
                    slide.setLists(entity.getSlidesItem());
                    if (slide.getLists() != null && slide.getLists().size() > 0) {
                        // Each cached slide carries the qtime copied from its entity in
                        // showFirstPageData, so the first slide's value rebuilds the entity's
                        // qtime.
                        slide.setQtime(slide.getLists().get(0).getQtime());
                    }
                    setSlideData(slide);
                    isneesGone = true;
                }
            }else{
                if(headerView != null){
                    setSlideData((SlideNewsEntity) null);
                }
            }

            if(entity.getNewsItem() != null && entity.getNewsItem().size() >0){
                List<NewItem> mNewItemList = entity.getNewsItem();
                mNewItemList = AppUtil.setReadedProperty(context, mNewItemList);
                newsAdapter.addItems(mNewItemList);
                // A full cached page (20 or more rows) lets pull-up request page 2 next; a shorter
                // page leaves currentPage at 1, so pull-up reloads page one instead.
                if (mNewItemList.size() >= pageSize) {
                    currentPage++;
                }
                //指定了有数据了，就不用走第一页了
                hasLoadedNews = true;
                isneesGone = true;
            }

            if (isneesGone) {
                //显示loading动画
                updateEmptyView(context.getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
            } else if (!isShowingEmpty) {
                updateEmptyView(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
            }
        } else {
            updateEmptyView(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_load_image:
                // Clearing the time makes reloadData refresh even when the last fetch was under
                // five minutes ago.
                lastRefreshTime = 0;
                updateEmptyView(context.getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
                reloadData();
                break;
        }
    }

    @Override
    protected void initView(View rootView) {
        refreshListView = (PullToRefreshListView) findView(R.id.newslistview);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        listView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(new PullRefreshListener());
        // Universal Image Loader's listener pauses image loading while the list scrolls and
        // flings.
        refreshListView.setOnScrollListener(new PauseOnScrollListener(imageLoader,
                true, true));
        headerView = createSlideView();
        bindSlideListener();
        // The header is added before setAdapter, so it takes list position 0 and every row's click
        // index is one higher than its adapter index; openNewsDetail corrects for this.
        listView.addHeaderView(headerView);
        newsAdapter = createAdapter();
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(newsAdapter);
        listView.setOnItemClickListener(this);
        listView.setVerticalScrollBarEnabled(false);

        newsListLayout = (RelativeLayout) findView(R.id.newslistrela);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
        loadText = (TextView) findView(R.id.add_load_text);
        loadText.setText(getString(R.string.pushmsg_center_load_more_ongoing_text));
    }

    @Override
    public void reloadData() {
        super.reloadData();
        if (null == refreshListView) return;
        long now = System.currentTimeMillis() / 1000;
        // Refreshes when more than 300 seconds have passed since the last success or none is
        // recorded; with the last success at 1000 a call at 1200 does nothing and one at 1400
        // refreshes.
        if (now - lastRefreshTime > 300L || lastRefreshTime == 0) {
            isShowingEmpty = true;
            refreshListView.doPullRefreshing(true, 50L);
        }
    }

    @Override
    public void onPageItemClick(View view, int position) {

    }

    /**
     * Requests page one and drops the call if another request is running; slider and content ids
     * are sent only when the menu entry has them.
     */
    private void loadFirstPage() {
        if (!isLoading) {
            currentPage = 1;
            isLoading = true;
            firstPageCall = CTMediaCloudRequest.getInstance().requestNewsListData(menuId, currentPage, pageSize, "" + menuChildEntity.getSiteid(), menuChildEntity.getSlider() == null ? null : "" + menuChildEntity.getSlider().getId(), menuChildEntity.getContent() != null ? "" + menuChildEntity.getContent().getId() : null, MenuListEntity.class, new CmsSubscriber<MenuListEntity>(currentActivity) {
                @Override
                public void onSuccess(MenuListEntity listEntity) {
                    handleMenuList(listEntity);
                }

                public void handleMenuList(MenuListEntity listEntity) {
                    onRefreshComplete(true);
                    // The first server response replaces any cached rows, so the cache flag is
                    // cleared here.
                    if (hasLoadedNews) {
                        hasLoadedNews = false;
                    }
                    if (listEntity != null) {
                        // Re-enables paging before updatePagination, which turns it off again when
                        // the server reports no next page.
                        refreshListView.setHasMoreData(true);
                        showFirstPageData(listEntity);
                        updatePagination(listEntity);
                    }
                    // Runs after the data is bound, so hasContent sees the new rows and slides;
                    // with neither, the no-data state shows.
                    updateEmptyView(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
                }

                @Override
                public void onFailure(String errMsg) {
                    onRefreshComplete(false);
                    showLoadError(R.string.load_fail, R.string.load_fail);
                }
            });
        }
    }

    /**
     * Requests currentPage, which updatePagination has already advanced past the page last shown;
     * unlike loadFirstPage it leaves the header alone and appends rows.
     */
    private void loadNextPage() {
        if (!isLoading) {
            isLoading = true;
            nextPageCall = CTMediaCloudRequest.getInstance().requestNewsListData(menuId, currentPage, pageSize, "" + menuChildEntity.getSiteid(), menuChildEntity.getSlider() == null ? null : "" + menuChildEntity.getSlider().getId(), menuChildEntity.getContent() != null ? "" + menuChildEntity.getContent().getId() : null, MenuListEntity.class, new CmsSubscriber<MenuListEntity>(currentActivity) {
                @Override
                public void onSuccess(MenuListEntity listEntity) {
                    handleMenuList(listEntity);
                }


                public void handleMenuList(MenuListEntity listEntity) {
                    onRefreshComplete(true);
                    if (hasLoadedNews) {
                        hasLoadedNews = false;
                    }
                    if (listEntity != null) {
                        showNextPageData(listEntity);
                        updatePagination(listEntity);
                    }
                    updateEmptyView(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
                }

                @Override
                public void onFailure(String errMsg) {
                    onRefreshComplete(false);
                    // Uses a different toast text than a failed first page, but the same status
                    // panel text.
                    showLoadError(R.string.dataisfail, R.string.load_fail);
                }
            });
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // index counts the header row as 0; openNewsDetail turns it into a position in the
        // combined slide and row list.
        ReadedItemDao.setReadedStyle(currentActivity, view);
        openNewsDetail(currentActivity, true, index);
    }

    /**
     * Builds one list of the slides (converted to NewItem) followed by the list rows and opens the
     * detail screen at the chosen entry. A list click at index 3 with 4 slides becomes 3 - 1 + 4 =
     * 6, the third row after the slides; a card click keeps its slide position. Without slides
     * only one is subtracted, so index 3 becomes 2.
     */
    protected void openNewsDetail(Context context, boolean isList, int index) {
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            List<NewItem> newsList = new ArrayList<NewItem>();
            List<NewItem> listNews = newsAdapter.getList();
            if (getCurrentSlideEntity() != null && getCurrentSlideEntity().getLists() != null) {
                List<NewItem> slideNews = new ArrayList<NewItem>();
                for (SlideNewItem item : getCurrentSlideEntity().getLists()) {
                    slideNews.add(ActivityUtils.slideNewItemToNewItem(item));
                }
                if (isList) {
                    index = index - 1 + slideNews.size();
                }
                newsList.addAll(slideNews);
            } else {
                index--;
            }
            newsList.addAll(listNews);
            ActivityUtils.startNewsDetailActivity(this.context, index, newsList, 0);
        } else {
            ToastUtils.show(this.context, this.context.getString(R.string.nonet));
        }
    }

    /**
     * Ends both refresh indicators and releases the isLoading guard; only a success saves the
     * refresh time, so after a failure the next reloadData still refreshes.
     */
    private void onRefreshComplete(boolean success) {
        isLoading = false;
        isShowingEmpty = false;
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (success) {
            saveRefreshTime();
        }
    }

    private void showLoadError(int msgResId, int errorState) {
        ToastUtils.show(context, context.getString(msgResId));
        updateEmptyView(context.getString(errorState), R.drawable.comment_nodata);
        // When the list holds server rows, the page number is restored from the last success; with
        // cached rows it is left as is.
        if (!hasLoadedNews) {
            currentPage = lastPage;
        }
    }

    /**
     * Advances currentPage only when the server reports another page, and derives totalPages by
     * ceiling division: a total of 45 at 20 per page gives 45 / 20 = 2 with remainder 5, so 3
     * pages. Without a next page further paging is turned off.
     */
    private void updatePagination(MenuListEntity result) {
        if (result.getList() != null && result.getList().isNextpage()) {
            currentPage++;
            lastPage = currentPage;
            totalPages = result.getList().getTotal() % pageSize == 0 ? result.getList().getTotal() / pageSize : (result.getList().getTotal() / pageSize) + 1;
        } else {
            refreshListView.setHasMoreData(false);
        }
    }

    private void showNextPageData(MenuListEntity result) {
        if (result.getList() != null && result.getList().getLists() != null) {
            List<NewItem> news = result.getList().getLists();
            // Removes items already in the adapter so overlapping pages do not show repeats.
            removeDuplicateNews(news);
            news = AppUtil.setReadedProperty(context, news);
            newsAdapter.addItems(news);
        }
    }

    private void showFirstPageData(MenuListEntity listEntity) {
        List<SlideNewItem> slideItems = null;
        SlideNewsEntity slide = listEntity.getSlide();
        if (null != slide) {
            if (null != slide.getLists()) {
                slideItems = slide.getLists();
                // Walks backwards so removing a null does not shift entries not yet visited; the
                // cleaned list is bound to the header and later saved.
                for (int i = slideItems.size() - 1; i >= 0; i--) {
                    if (null == slideItems.get(i)) {
                        slideItems.remove(i);
                    }
                }
                setSlideData(slide);
            }else{
                setSlideData((SlideNewsEntity) null);
            }
        }else{
            setSlideData((SlideNewsEntity) null);
        }
        //设置新闻数据
        if (listEntity.getList() != null) {
            if (listEntity.getList().getLists() != null) {
                // Page one replaces the whole list, including rows shown from the cache.
                newsAdapter.clearItems();
                List<NewItem> mNewItemList = listEntity.getList().getLists();
                mNewItemList = AppUtil.setReadedProperty(context, mNewItemList);
                newsAdapter.addItems(mNewItemList);
            }else{
                newsAdapter.clearItems();
            }

        }else{
            newsAdapter.clearItems();
        }

        // Copies the entity's qtime onto each slide before saving, because only the slide rows are
        // stored; showLocalData reads it back from the first one.
        if (listEntity.getSlide() != null && slideItems != null) {
            //给每条焦点图设置qtime
            for (int i = 0; i < slideItems.size(); i++) {
                SlideNewItem slideItem = slideItems.get(i);
                slideItem.setQtime(slide.getQtime());
                slideItems.set(i, slideItem);
            }
        }
        // The server lists are passed as they are, so the rows bound to the adapter are the same
        // objects the save thread updates.
        saveToDatabase(listEntity.getList() == null ? null : listEntity.getList().getLists(), slideItems);
    }

    /**
     * Compares each new item with every adapter item using equals, walking news backwards so
     * removals keep the remaining indices valid; the work grows with both list sizes.
     */
    private void removeDuplicateNews(List<NewItem> news) {
        List<NewItem> allNews = newsAdapter.getList();
        for (int i = news.size() - 1; i >= 0; i--) {
            for (int j = allNews.size() - 1; j >= 0; j--) {
                if (allNews.get(j).equals(news.get(i))) {
                    news.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Stores seconds under the menuId key, matching the read in afterViewInit and the 300-second
     * check in reloadData.
     */
    private void saveRefreshTime() {
        String time = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(context).saveKey(menuId, lastRefreshTime);
        refreshListView.setLastUpdatedLabel(time);
    }

    @Override
    public void onCardItemClick(int position) {
        openNewsDetail(currentActivity, false, position);
    }


    private class PullRefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            if (getActivity() != null) {
                loadFirstPage();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
            // A currentPage above 1 means a page has been loaded. With cached rows the next page
            // is requested without a known total; otherwise only while the pages loaded
            // (currentPage - 1) are fewer than totalPages, so with totalPages 3 and currentPage 4
            // paging stops and no more data is offered.
            if (currentPage > 1) {
                if (hasLoadedNews) {
                    loadNextPage();
                } else if (currentPage - 1 < totalPages) {
                    loadNextPage();
                } else {
                    isLoading = false;
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                    refreshListView.setHasMoreData(false);
                }
            } else {
                // At page 1 a pull-up reloads the first page instead.
                if (getActivity() != null) {
                    loadFirstPage();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters before the cancels so no further position events reach this fragment, then
        // cancels both page requests and resets the loading state and indicators.
        EventBus.getDefault().unregister(this);
        cancelApiRequest(firstPageCall);
        cancelApiRequest(nextPageCall);
        isLoading = false;
        if (null != refreshListView) {
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
        }
    }

    /**
     * Replaces this menu's cached slides and news on a new HandlerThread, which quits after
     * handling its one message. For each list, null or empty only deletes the stored rows;
     * otherwise the rows are deleted and each item is saved with menuID set. Thumbs are joined
     * with "$" into images, so three thumbs a, b and c become "a$b$c".
     */
    private void saveToDatabase(final List<NewItem> newsItems, final List<SlideNewItem> slideItems) {
        HandlerThread save = new HandlerThread("save");
        save.start();
        new Handler(save.getLooper()) {
            public void handleMessage(Message msg) {
                if (null != slideItems) {
                    if (slideItems.size() > 0) {
                        slideItems.get(0).setMenuID(Integer.parseInt(menuId));
                        DbManager.getInstance(context).delete(slideDbHelper, SlideNewItem.class, "menuID=?", new String[]{menuId.trim()});
                        for (int i = 0; i < slideItems.size(); i++) {
                            SlideNewItem slideItem = slideItems.get(i);
                            slideItem.setMenuID(Integer.valueOf(menuId));
                            DbManager.getInstance(context).save(slideDbHelper, slideItem);
                        }
                    }
                } else {
                    DbManager.getInstance(context).delete(slideDbHelper, SlideNewItem.class, "menuID=?", new String[]{menuId.trim()});
                }
                if (null != newsItems) {
                    if (newsItems.size() > 0) {
                        newsItems.get(0).setMenuID(Integer.parseInt(menuId));
                        DbManager.getInstance(context).delete(newsDbHelper, NewItem.class, "menuID=?", new String[]{menuId.trim()});

                        for (int i = 0; i < newsItems.size(); i++) {
                            NewItem newItem = newsItems.get(i);
                            newItem.setMenuID(Integer.valueOf(menuId));
                            if (newItem.getThumbs() != null && newItem.getThumbs().size() > 0) {
                                StringBuffer sb = new StringBuffer();
                                for (int j = 0; j < newItem.getThumbs().size(); j++) {
                                    sb.append(newItem.getThumbs().get(j));
                                    if (j != newItem.getThumbs().size() - 1) {
                                        sb.append("$");
                                    }
                                }
                                newItem.setImages(sb.toString());
                            }
                            DbManager.getInstance(context).save(newsDbHelper, newItem);
                        }
                    } else {
                        DbManager.getInstance(context).delete(newsDbHelper, NewItem.class, "menuID=?", new String[]{menuId.trim()});
                    }
                } else {
                    DbManager.getInstance(context).delete(newsDbHelper, NewItem.class, "menuID=?", new String[]{menuId.trim()});
                }
                save.quit();
            }
        }.sendEmptyMessage(1);

    }

    /**
     * Shows the status panel only when hasContent is false; the loading drawable selects the
     * progress bar, and any other drawable id is shown as an image.
     */
    private void updateEmptyView(String txt, int resID) {
        if (hasContent()) {
            newsListLayout.setVisibility(View.GONE);
        } else {
            newsListLayout.setVisibility(View.VISIBLE);
            //如果是loading状态图标
            if(resID == R.drawable.loading){
                loadProgress.setVisibility(View.VISIBLE);
                loadImage.setVisibility(View.GONE);
            }else{
                loadImage.setVisibility(View.VISIBLE);
                loadProgress.setVisibility(View.GONE);
                loadImage.setImageResource(resID);
            }
            loadText.setText(txt);
        }
    }

    /**
     * Returns true once the adapter has rows or the header has slides, and then keeps
     * isShowingEmpty set; otherwise it returns the flag's current value.
     */
    private boolean hasContent() {
        if (newsAdapter != null && (newsAdapter.getCount() > 0 || hasSlideData()))
            isShowingEmpty = true;
        return isShowingEmpty;
    }


    /**
     * Called by EventBus on the main thread with a position in the adapter list, which must be in
     * range; marks that item read, saves it and redraws, skipping items whose contentid is already
     * in the application's read set.
     */
    public void onEventMainThread(PositionChangeEvent event) {
        CmsCloudApplication application = (CmsCloudApplication) context.getApplicationContext();
        NewReadedItem readedItem;
        NewItem item = newsAdapter.getList().get(event.position);
        if (!application.getAllReadStrings().contains(item.getContentid())) {
            readedItem = new NewReadedItem(item.getContentid(), 1);
            ReadedItemDao.saveReadedItem(context, readedItem);
            item.setIsReaded(1);
            newsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        resumeSlide();
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        resumeSlide();
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        // Pausing stops both the list video and the slide rotation; resuming only restarts the
        // slides.
        ListVideoPlayerManager.getInstance().pausePlayer();
        pauseSlide();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        ListVideoPlayerManager.getInstance().pausePlayer();
        pauseSlide();
    }

    /**
     * Returns false for any other header type, including null.
     */
    protected boolean hasSlideData() {
        return headerView instanceof SlideNewsView
                ? ((SlideNewsView) headerView).getSlideCount() : headerView instanceof CardSlideNewsView
                ? ((CardSlideNewsView) headerView).getSlideCount() : false;
    }

    protected void pauseSlide() {
        if (headerView != null) {
            if (headerView instanceof SlideNewsView) {
                ((SlideNewsView) headerView).stopSlide();
            } else if (headerView instanceof CardSlideNewsView) {
                ((CardSlideNewsView) headerView).stopSlide();
            }
        }
    }

    protected void resumeSlide() {
        if (headerView != null) {
            if (headerView instanceof SlideNewsView) {
                ((SlideNewsView) headerView).startSlide();
            } else if (headerView instanceof CardSlideNewsView) {
                ((CardSlideNewsView) headerView).startSlide();
            }
        }
    }

    /**
     * SlideNewsView also receives listView; null is passed through as well, which showLocalData
     * and showFirstPageData use when there are no slides.
     */
    protected void setSlideData(SlideNewsEntity slide) {
        if (headerView instanceof SlideNewsView) {
            ((SlideNewsView) headerView).bindData(listView, slide);
        } else if (headerView instanceof CardSlideNewsView) {
            ((CardSlideNewsView) headerView).bindData(slide);
        }
    }

    /**
     * Returns null for other header types; openNewsDetail then treats the header as having no
     * slides.
     */
    protected SlideNewsEntity getCurrentSlideEntity() {
        return headerView instanceof SlideNewsView
                ? ((SlideNewsView) headerView).getSlideEntity() : headerView instanceof CardSlideNewsView
                ? ((CardSlideNewsView) headerView).getSlideEntity() : null;
    }

    /**
     * SlideNewsView gets this fragment as its single-touch listener; CardSlideNewsView gets it as
     * its item click listener, which reaches onCardItemClick.
     */
    protected void bindSlideListener() {
        if (headerView instanceof SlideNewsView) {
            ((SlideNewsView) headerView).setSingleTouchListener(this);
        } else if (headerView instanceof CardSlideNewsView) {
            ((CardSlideNewsView) headerView).setOnCardSlideNewsViewItemClickListener(this);
        }
    }

    /**
     * Overriding this changes the header; the header methods act only on the two known view types.
     */
    protected View createSlideView() {
        return new SlideNewsView(context);
    }

    /**
     * Called in initView after the header is added, with the listId from initData and the list
     * view.
     */
    protected NewsListAdapter createAdapter() {
        return new NewsListAdapter(context, new ArrayList<NewItem>
                (), listId, listView);
    }
}
