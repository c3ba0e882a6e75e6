/*
 * Shows a pull-to-refresh list of consult entries for one area, passed as the "menuItem" argument,
 * with a slide banner header when list_type is 1. initData reads the argument, initView finds the
 * views, and afterViewInit wires the list and starts the first refresh. requestList fetches one
 * page: a refresh replaces the list and the banner, and a load-more appends. page holds the next
 * page index and hasNext the server's next-page flag, and pull-up uses both to decide what to
 * load. The last refresh time is saved in seconds under "MYCONSULT".
 */
package app.consult.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.adapter.ConsultAdapter;
import app.comment.NewsCache;
import app.dao.ReadedItemDao;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.entities.NewBrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeItemEntity;
import com.drabetro.cloud.consult.activity.ConsultTwoDetailActivity;
import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.entities.ConsultSlideNewItem;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ConsultListFragment extends BaseFragment implements PullToRefreshBases.PullToRefreshListener<ListView>,
        AdapterView.OnItemClickListener, IndexListener, AbsListView.OnScrollListener {
    private LoadingView loadingView;
    private ImageView scrollTopButton;
    private PullToRefreshListView pullList;
    /**
     * Seconds since the epoch, matching the value saved under "MYCONSULT".
     */
    private long lastUpdateTime = 0;
    private ListView listView;
    private List<NewBrokeItem> items = new ArrayList<NewBrokeItem>();
    private ConsultAdapter adapter;

    private boolean firstLoad;
    private SlideNewsView slideNews;
    /**
     * Kept from the last refresh so that banner index i maps back to the same flash item.
     */
    private List<ConsultSlideNewItem> slideItems;
    private int listType;
    private ConsultAreaItemEntity menuItem;

    private int areaId;
    /**
     * Next page to request; 0 until the first page with data arrives, and 2 after page 1.
     */
    private int page;
    private boolean hasNext;

    /**
     * Runs on both success and failure, so neither pull indicator is left spinning. The more-data
     * flag is updated only when a response body exists.
     */
    private void onDataLoaded(NewsBrokeItemEntity entity) {
        pullList.onPullDownRefreshComplete();
        pullList.onPullUpRefreshComplete();
        if (entity != null) {
            pullList.setHasMoreData(entity.isNextpage());
        }
        updateRefreshTime();
    }

    /**
     * The request takes 15, the page index and the area id. A null response, or one with no flash
     * items and no data, shows the no-data view and leaves the list as it was.
     */
    private void requestList(final boolean isRefresh, final int pageIndex) {
        loadingView.hideLoading();
        CTMediaCloudRequest.getInstance().requestConsultMainList(
                15, pageIndex, areaId,
                NewsBrokeItemEntity.class, new CmsSubscriber<NewsBrokeItemEntity>(currentActivity) {
                    @Override
                    public void onSuccess(NewsBrokeItemEntity entity) {
                        onDataLoaded(entity);
                        showFirstConsultHint();
                        if (entity == null || (entity.getFlash() == null || entity.getFlash().size() <= 0)
                                && (entity.getData() == null || entity.getData().size() <= 0)) {
                            loadingView.showNoData();
                            return;
                        }
                        loadingView.hideLoading();
                        if (isRefresh) {
                            // hasNext is read only from refresh responses here.
                            hasNext = entity.isNextpage();
                            if (entity.getFlash() != null) {
                                List<NewItem> list = new ArrayList<>();
                                // Each flash item becomes a NewItem carrying its title, site id
                                // and icon as the thumbnail, the fields the banner view binds.
                                for (ConsultSlideNewItem consultSlideNewItem : entity.getFlash()) {
                                    NewItem slideNewItem = new NewItem();
                                    slideNewItem.setTitle(consultSlideNewItem.getTitle());
                                    slideNewItem.setSiteid(consultSlideNewItem.getSiteid());
                                    slideNewItem.setThumb(consultSlideNewItem.getIcon());
                                    list.add(slideNewItem);
                                }
                                SlideNewsEntity slideNewsEntity = new SlideNewsEntity();
                                slideNewsEntity.setLists(list);
                                slideNews.bindSlideEntity(slideNewsEntity);
                                slideItems = entity.getFlash();
                            }
                            if (entity.getData() != null) {
                                // For example, refreshing page 1 sets page to 2, so the next
                                // pull-up requests page 2 and, on success, moves page to 3.
                                page = pageIndex + 1;
                                adapter.clearItems();
                                List<NewBrokeItem> itemList = entity.getData();
                                adapter.appendItems(itemList);
                            }
                        } else {
                            if (entity.getData() != null) {
                                page = pageIndex + 1;
                                List<NewBrokeItem> itemList = entity.getData();
                                adapter.appendItems(itemList);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String ex) {
                        onDataLoaded(null);
                        loadingView.showLoadFailed();
                    }
                });
    }

    private void requestFirstPage() {
        requestList(true, 1);
    }

    /**
     * The label is formatted from milliseconds but the stored value is in seconds; afterViewInit
     * multiplies it by 1000 when it reads it back.
     */
    private void updateRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey("MYCONSULT", lastUpdateTime);
        pullList.setLastUpdatedLabel(label);
    }

    /**
     * The flag defaults to true, so the first successful load sends one local "first_consult"
     * broadcast. The flag is then saved as false, and later loads send nothing.
     */
    protected void showFirstConsultHint() {
        firstLoad = XmlUtils.getInstance(currentActivity).getKeyBooleanValue("isfirstconsult", true);
        if (firstLoad) {
            Intent intent = new Intent("first_consult");
            LocalBroadcastManager.getInstance(currentActivity).sendBroadcast(intent);
            XmlUtils.getInstance(currentActivity).saveKey("isfirstconsult", false);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        requestFirstPage();
    }

    /**
     * The cast needs the flash item to be a NewItem at runtime. A one-item entity at position 0 is
     * cached in NewsCache before the detail screen opens. The page source becomes the area's
     * source plus "/" and the item title.
     */
    @Override
    public void onIndexChanged(int position) {
        ConsultSlideNewItem slideNewItem = slideItems.get(position);
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            NewsItemEntity entity = new NewsItemEntity();
            List<NewItem> list = new ArrayList<>();
            NewItem newItem = (NewItem) slideNewItem;
            list.add(newItem);
            entity.setPosition(0);
            entity.setLists(list);
            NewsCache.getInstance().setNewsItemEntity(entity);
            newItem.setPageSource(menuItem.getPageSource() + "/" + newItem.getTitle());
            ActivityUtils.startNewsDetailActivity(currentActivity, new Intent(), new Bundle(), newItem, true);
        } else {
            ToastUtils.show(currentActivity, getResources().getString(R.string.nonet));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.consult_listview;
    }

    @Override
    protected void afterViewInit() {
        // Pull-up loading is on and scroll loading is off, so further pages load only through
        // onPullUpToRefresh.
        pullList.setPullLoadEnabled(true);
        pullList.setScrollLoadEnabled(false);
        pullList.setOnRefreshListener(this);
        pullList.setOnScrollListener(this);
        adapter = new ConsultAdapter(currentActivity, items, true);
        listView = pullList.getRefreshableView();
        listView.setOnItemClickListener(this);
        slideNews = new SlideNewsView(currentActivity);
        slideNews.setSingleTouchListener(this);
        // The header-count check stops a second banner from being added when the view is rebuilt.
        // The header is added before setAdapter, which older ListView versions require.
        if (listView.getHeaderViewsCount() == 0 && listType == 1) {
            slideNews.addToListHeader(listView);
        }
        listView.setAdapter(adapter);

        // Restores the saved seconds and shows them as the last-updated label before the first
        // refresh finishes.
        lastUpdateTime = XmlUtils.getInstance(currentActivity).getKeyLongValue("MYCONSULT", 0);
        if (pullList != null) {
            String label = TimerUtils
                    .formatFreshDateTime(lastUpdateTime * 1000);
            pullList.setLastUpdatedLabel(label);
        }

        // Starts the pull-down refresh programmatically, which reaches onPullDownToRefresh and
        // loads page 1.
        pullList.doPullRefreshing(true, 50);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without a "menuItem", listType and areaId stay 0, so no banner header is added.
        menuItem = (ConsultAreaItemEntity) getArguments().getSerializable("menuItem");
        if (menuItem != null) {
            listType = menuItem.getList_type();
            areaId = menuItem.getAreaid();
        }
    }

    @Override
    protected void initView(View view) {
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                // Retrying after a failure runs the same refresh path as the first load.
                pullList.doPullRefreshing(true, 50);
            }
        });
        pullList = (PullToRefreshListView) findView(R.id.searchnews_listview);
        scrollTopButton = (ImageView) findView(R.id.consult_list_scroll_top);
        scrollTopButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.consult_list_scroll_top:
                listView.smoothScrollToPosition(0);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions include header rows. With the banner header, list position 1 is adapter item
        // 0.
        NewBrokeItem item = null;
        if (listView.getHeaderViewsCount() != 0) {
            item = adapter.getItem(position - listView.getHeaderViewsCount());
        } else {
            item = adapter.getItem(position);
        }
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            NewItem newItem = new NewItem();
            // The item is marked as read by its report id, but the detail screen is opened with
            // its cid.
            newItem.setContentid(item.getReportid());
            ReadedItemDao.markReaded(currentActivity, view, newItem);
            Intent intent = new Intent(currentActivity, ConsultTwoDetailActivity.class);
            intent.putExtra("contentId", item.getCid());
            intent.putExtra("pageSource", menuItem.getPageSource() + "/" + item.getTitle());
            currentActivity.startActivity(intent);
            AnimationUtil.setActivityAnimation(currentActivity, 0);
        } else {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.nonet));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The button hides only when the first row, which is the banner when present, is at the
        // top.
        if (firstVisibleItem == 0) {
            scrollTopButton.setVisibility(View.GONE);
        } else {
            scrollTopButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // A page of 1 or less means no page has loaded yet, so pull-up loads page 1 instead of
        // appending. When hasNext is false, both indicators are closed, more-data is turned off
        // and a toast says the data is over.
        if (page > 1) {
            if (hasNext) {
                requestList(false, page);
            } else {
                pullList.onPullDownRefreshComplete();
                pullList.onPullUpRefreshComplete();
                pullList.setHasMoreData(false);
                ToastUtils.show(currentActivity, currentActivity.getString(R.string.dataisover));
            }
        } else {
            requestFirstPage();
        }
    }
}
