/*
 * Shows the news list for one live broadcast, loaded page by page from
 * TvLivesManager.requestLiveNews into a NewsAdapter. Pull-down fetches page 1 and replaces the
 * rows; pull-up fetches pageIndex and appends. updatePaging advances pageIndex and derives
 * totalPages from the reported total. A load-state overlay shows progress, empty or failure states
 * only when the list has no rows. Tapping a row, or receiving a PositionChangeEvent, records the
 * item as read through ReadedItemDao, and taps also open the detail screen with a copy of the
 * list.
 */
package com.drabetro.cloud.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.NewsAdapter;
import com.drabetro.cloud.api.BrokeApi;
import com.drabetro.cloud.api.TvLivesManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.CmsCloudApplication;
import app.dao.ReadedItemDao;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.PositionChangeEvent;
import com.drabetro.cloud.views.ChildViewPager;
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

/**
 * 直播新闻列表Fragment
 *
 */
public class LiveNewsItemFragment extends BaseFragment implements OnItemClickListener, ChildViewPager.OnSingleTouchListener
{

    /**
     * Set from currentActivity in initData and used for strings, storage and the application
     * object.
     */
    private Context appContext;
    private NewsItemEntity newsEntity;
    private NewsAdapter newsAdapter;
    private PullToRefreshListView refreshListView;
    private ListView newsListView;

    /**
     * Seconds since the epoch, as saved by saveRefreshTime.
     */
    private long refreshTime = 0;
    private final String refreshTimeKey = "LIVE_NEWS_ITEM_REFRESH_TIME";
    /**
     * True while a page request is pending; loadFirstPage and loadNextPage do nothing while it is
     * set.
     */
    private boolean loadingNews;
    /**
     * Sticky flag: hasItems sets it once the adapter has rows, and finishRefresh clears it.
     */
    private boolean hasData;
    private com.drabetro.ctmediacloud.OpenCmsClient firstPageRequest;
    private com.drabetro.ctmediacloud.OpenCmsClient morePageRequest;

    //分页
    private int pageIndex = 2;
    /**
     * Page size used when turning the reported total into totalPages.
     */
    private int pageSize = 15;
    private int nextPageIndex = 1;
    /**
     * Stays 0 until a response reports a next page, so until then a pull-up with pageIndex above 1
     * finds no further pages.
     */
    private int totalPages;

    private int liveId;
    private String shareSiteId;

    // 加载画面
    private RelativeLayout newsListLayout;
    private ImageView loadImage;
    private ProgressBar loadProgress;
    private TextView loadText;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_newsitem;
    }

    protected void initData(Bundle bundle)
    {
        appContext = currentActivity;
        if (getArguments() != null)
        {
            // Without arguments newsEntity stays null, so initView creates no adapter and the list
            // gets a null adapter.
            newsEntity = (NewsItemEntity) getArguments().getSerializable("entity");
            liveId = getArguments().getInt("liveId");
            shareSiteId = getArguments().getString("shareSiteId");
        }
    }

    protected void afterViewInit()
    {
        // Plain registration picks up onEventMainThread for PositionChangeEvent; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        // Relies on initView having run, since it hides newsListLayout. It does not start a load
        // itself.
        refreshTime = XmlUtils.getInstance(appContext).getKeyLongValue(refreshTimeKey, 0);
        if (refreshListView != null)
        {
            String label = TimerUtils.formatFreshDateTime(refreshTime * 1000);
            refreshListView.setLastUpdatedLabel(label);
        }
        newsListLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.add_load_image:
                // refreshTime is cleared and the progress state shown before reloading; the
                // spinner and text appear only if the list is empty.
                refreshTime = 0;
                showLoadState(appContext.getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
                reloadData();
            default:
                break;
        }
    }

    protected void initView(View view)
    {
        refreshListView = (PullToRefreshListView) findView(R.id.newslistview);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        newsListView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(new RefreshListener());
        refreshListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));

        // 设置适配器
        if (newsEntity != null)
        {
            // The adapter starts from the items passed in the arguments, so rows can show before
            // any request.
            newsAdapter = new NewsAdapter(appContext, newsEntity.getLists(), 0, newsListView);
        }
        // An empty BitmapDrawable replaces the default row selector.
        newsListView.setSelector(new BitmapDrawable());
        newsListView.setAdapter(newsAdapter);
        newsListView.setOnItemClickListener(this);
        // 加载画面
        newsListLayout = (RelativeLayout) findView(R.id.newslistrela);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
        loadText = (TextView) findView(R.id.add_load_text);
        loadText.setText(getString(R.string.pushmsg_center_load_more_ongoing_text));
    }

    //刷新监听类
    private class RefreshListener implements PullToRefreshBases.OnRefreshListener<ListView>
    {

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView)
        {
            if (getActivity() != null)
            {
                loadFirstPage();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView)
        {
            // pageIndex - 1 is the number of pages already advanced past. For example, with
            // totalPages 3, pageIndex 2 requests page 2, while pageIndex 4 closes both indicators
            // and turns paging off.
            if (pageIndex > 1)
            {
                if (pageIndex - 1 < totalPages)
                {
                    loadNextPage();
                } else
                {
                    // loadingNews is cleared here too, so a later pull-down is not blocked.
                    loadingNews = false;
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                    refreshListView.setHasMoreData(false);
                }
            } else
            {
                // pageIndex stays 1 after a first page that reported no next page, so a pull-up
                // then requests page 1 again.
                if (getActivity() != null)
                {
                    loadFirstPage();
                }
            }

        }
    }

    private void loadFirstPage()
    {
        if (!loadingNews)
        {
            loadingNews = true;
            // Reset before the request, so a successful updatePaging moves it to 2, the next page
            // to fetch.
            pageIndex = 1;
            firstPageRequest = TvLivesManager.getInstance().requestLiveNews(currentActivity, liveId, shareSiteId, 1, new BrokeApi.LiveCommonCallback()
            {
                @Override
                public void onLoaded(LiveCommonEntity entity)
                {
                    // finishRefresh clears hasData, so showLoadState below re-checks the adapter:
                    // with rows the overlay hides, otherwise the empty text and image appear. This
                    // runs even when entity is null.
                    finishRefresh(true);
                    if (entity != null)
                    {
                        // The first page replaces the current rows before paging is recomputed.
                        replaceItems(entity);
                        updatePaging(entity);
                    }
                    showLoadState(appContext.getString(R.string.load_fail_null), R.drawable.comment_nodata);
                }

                @Override
                public void onFailure(String msg)
                {
                    finishRefresh(false);
                    showToastAndState(R.string.dataisfail, R.string.load_fail);
                }
            });
        }
    }

    private void loadNextPage()
    {
        if (!loadingNews)
        {
            loadingNews = true;
            // Requests the page held in pageIndex; results are appended to the existing rows.
            morePageRequest = TvLivesManager.getInstance().requestLiveNews(currentActivity, liveId, shareSiteId, pageIndex, new BrokeApi.LiveCommonCallback()
            {
                @Override
                public void onLoaded(LiveCommonEntity entity)
                {
                    finishRefresh(true);
                    if (entity != null)
                    {
                        appendItems(entity);
                        updatePaging(entity);
                    }
                    showLoadState(appContext.getString(R.string.load_fail_null), R.drawable.comment_nodata);
                }

                @Override
                public void onFailure(String msg)
                {
                    finishRefresh(false);
                    showToastAndState(R.string.dataisfail, R.string.load_fail);
                }
            });
        }
    }

    //条目的监听类
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Null items are ignored before any read marking.
        if (parent.getAdapter().getItem(position) == null)
        {
            return;
        }
        // Order: store the read state, restyle the tapped row, then open the detail screen.
        markItemRead(parent, position);
        ReadedItemDao.setReadedStyle(currentActivity, view);
        openNewsDetail(currentActivity, true, position);
    }

    private void markItemRead(AdapterView<?> parent, int position)
    {
        // The application's set of read content ids decides whether to store; items already in it
        // are not saved again.
        NewItem entity = (NewItem) parent.getAdapter().getItem(position);
        if (entity == null)
        {
            return;
        }
        CmsCloudApplication ca = (CmsCloudApplication) appContext.getApplicationContext();
        // 未阅读过的才记录
        if (!ca.getAllReadStrings().contains(entity.getContentid()))
        {
            entity.setIsReaded(1);
            ReadedItemDao.saveReadedItem(appContext, new NewReadedItem(entity.getContentid(), 1));
        }
    }

    private void openNewsDetail(Context context, boolean isClickedListView, int position)
    {
        if (AppUtil.isNetworkAvailable(currentActivity))
        {
            // The detail screen gets a new NewsItemEntity holding its own list, filled from the
            // adapter's items, plus the tapped position.
            NewsItemEntity newsItemEntity = new NewsItemEntity();
            List<NewItem> list = new ArrayList<>();
            List<NewItem> dataList = newsAdapter.getNewsList();
            list.addAll(dataList);
            newsItemEntity.setPosition(position);
            newsItemEntity.setLists(list);
            NewItem entity = list.get(position);
            // The item's appid is passed to ActivityUtils to choose how the detail screen opens.
            int modeID = entity.getAppid();
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", newsItemEntity);
            ActivityUtils.startNewsDetailActivity(appContext, modeID, new Intent(), bundle, entity, true);

        } else
        {
            // Without a network, only a toast appears and nothing opens.
            ToastUtils.show(appContext, appContext.getString(R.string.nonet));
        }
    }

    /**
     * 结束刷新
     */
    private void finishRefresh(boolean isSetTime)
    {
        // Both indicators close whichever direction started the load; the refresh time is saved
        // only for successful responses.
        loadingNews = false;
        hasData = false;
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (isSetTime)
        {
            saveRefreshTime();
        }
    }

    /**
     * Toast的显示并且设置showLoadState
     */
    private void showToastAndState(int showTxtID, int StateID)
    {
        // A failure shows a toast and, when the list is empty, the failure text with the
        // loading_cup image.
        ToastUtils.show(appContext, appContext.getString(showTxtID));
        showLoadState(appContext.getString(StateID), R.drawable.loading_cup);
    }

    //更新分页类
    private void updatePaging(LiveCommonEntity entity)
    {
        if (entity.getList() != null)
        {
            // Trace: a total of 31 gives 31 % 15 = 1, so totalPages = 31 / 15 + 1 = 3, while a
            // total of 30 gives exactly 2.
            if (entity.getList().isNextpage())
            {
                // pageIndex advances only when the response reports a next page. Otherwise paging
                // is turned off and pageIndex keeps its value.
                pageIndex++;
                nextPageIndex = pageIndex;
                // 计算总页数
                totalPages = entity.getList().getTotal() % pageSize == 0 ? entity.getList().getTotal() / pageSize : entity.getList().getTotal() / pageSize + 1;
            } else
            {
                refreshListView.setHasMoreData(false);
            }
        }
    }

    //条目的加载类
    private void appendItems(LiveCommonEntity entity)
    {
        if (entity.getList() != null)
        {
            if (entity.getList().getLists() != null)
            {
                List<NewItem> mNewItemList = entity.getList().getLists();
                // Read flags are applied before the items reach the adapter, and the list that
                // setReadedProperty returns is the one added.
                mNewItemList = AppUtil.setReadedProperty(appContext, mNewItemList);
                newsAdapter.addNewsList(mNewItemList);
            }
        }
    }

    private void replaceItems(LiveCommonEntity entity)
    {
        if (entity.getList() != null)
        {
            if (entity.getList().getLists() != null)
            {
                // Clearing first means a pull-down shows only the fresh first page, and paging is
                // re-enabled for it.
                newsAdapter.clearNewsList();
                refreshListView.setHasMoreData(true);
                List<NewItem> mNewItemList = entity.getList().getLists();
                newsAdapter.addNewsList(mNewItemList);
                // Read flags are applied to the same list after it was added, and the returned
                // list is not used.
                AppUtil.setReadedProperty(appContext, mNewItemList);
            }
        }
    }

    /**
     * 保存刷新时间
     */
    private void saveRefreshTime()
    {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Seconds are stored while the label is formatted from milliseconds.
        this.refreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(appContext).saveKey(refreshTimeKey, refreshTime);
        refreshListView.setLastUpdatedLabel(label);
    }

    //子ViewPager点击回调
    @Override
    public void onSingleTouch(int position)
    {
        // Taps inside a child ViewPager open the detail screen without marking the item read.
        openNewsDetail(currentActivity, false, position);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Both page requests are cancelled and the flag reset, so no load is left marked as
        // running.
        cancelApiRequest(firstPageRequest);
        cancelApiRequest(morePageRequest);
        loadingNews = false;
        if (refreshListView != null)
        {
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
        }
    }

    /**
     * 显示传递的txt，并显示为ID的图片
     */
    private void showLoadState(String txt, int rouceID)
    {
        // The overlay appears only when the list has no rows; with rows the given text and image
        // are ignored.
        if (hasItems())
        {
            newsListLayout.setVisibility(View.GONE);
        } else
        {
            newsListLayout.setVisibility(View.VISIBLE);
            // 设置图片的显示类型
            if (rouceID == R.drawable.loading)
            {
                // R.drawable.loading is treated as the in-progress state and shows the spinner;
                // any other resource id is shown as an image.
                loadProgress.setVisibility(View.VISIBLE);
                loadImage.setVisibility(View.GONE);

            } else
            {
                loadImage.setVisibility(View.VISIBLE);
                loadProgress.setVisibility(View.GONE);
                loadImage.setImageResource(rouceID);
            }
            loadText.setText(txt);

        }
    }

    /**
     * 判断是否有数据
     */
    private boolean hasItems()
    {
        // Once true, hasData stays true even if the adapter empties, until finishRefresh resets
        // it.
        if (newsAdapter != null && newsAdapter.getCount() > 0)
        {
            hasData = true;
        }
        return hasData;
    }

    /**
     * EventBus delivers this on the main thread, and readEvent.position must be a valid index into
     * the adapter's list. An unread item is saved, flagged and redrawn; an already-read item
     * causes no change.
     */
    public void onEventMainThread(PositionChangeEvent readEvent)
    {
        CmsCloudApplication ca = (CmsCloudApplication) appContext.getApplicationContext();
        NewItem item = newsAdapter.getNewsList().get(readEvent.position);
        if (!ca.getAllReadStrings().contains(item.getContentid()))
        {
            ReadedItemDao.saveReadedItem(appContext, new NewReadedItem(item.getContentid(), 1));
            item.setIsReaded(1);
            newsAdapter.notifyDataSetChanged();
        }
    }
}
