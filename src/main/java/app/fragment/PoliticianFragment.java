/*
 * Shows paged politician news for one location, with a header of slide items and an entry point to
 * a location picker. afterViewInit restores the saved refresh time and starts the first load.
 * Pulling down reloads from page 1, scrolling to the end loads the next page, and an EventBus
 * location event swaps the location and reloads from page 1. loadData requests page currentPage;
 * on success renderEntity either replaces the list (page 1) or appends to it, then
 * updatePagination moves currentPage ahead. After a failed later load, currentPage rolls back to
 * loadedPage.
 */
package app.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.CardNewsAdapter;
import app.adapter.NewsListAdapter;

import com.drabetro.cloud.activities.PoliticianLocationListActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PoliticianLocationListEntity;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.PoliticianSlideNewsView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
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

public class PoliticianFragment extends BaseFragment implements PoliticianSlideNewsView.OnLocationClickListener, IndexListener, AdapterView.OnItemClickListener {
    /**
     * Taken from the menu entity argument; also the key under which the last refresh time is
     * stored.
     */
    protected String menuId;
    protected int listId;
    /**
     * Stays 0 until a location event arrives, and is sent with every list request.
     */
    private int locationId;

    protected MenuChildEntity menuEntity;
    protected PullToRefreshListView pullToRefreshListView;
    protected ListView listView;
    protected NewsListAdapter adapter;
    protected PoliticianSlideNewsView slideNewsView;
    protected LoadingView loadingView;
    /**
     * Last successful refresh, in seconds.
     */
    protected long lastUpdateTime = 0;
    /**
     * The next page to request. After a page that reports a next page it is incremented, so it
     * runs one ahead of the last page loaded.
     */
    protected int currentPage = 1;
    protected int pageSize = 20;
    /**
     * Last page number reached after a successful load; failures roll currentPage back to it.
     */
    protected int loadedPage = 1;
    /**
     * Page count from the server total, rounded up; set only while more pages remain.
     */
    protected int totalPages;
    /**
     * Stays true until the first non-null response; it selects between the full-screen loader and
     * failure view and the toast-based handling of later loads.
     */
    private boolean firstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_politician;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Unregistering first keeps a repeated initData from registering twice; events of type
        // PoliticianLocationListEntity go to afterLocationChanged.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this, "afterLocationChanged", PoliticianLocationListEntity.class);
        // Arguments must be present; a missing "entity" leaves menuId null and listId 0.
        menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
        if (menuEntity != null) {
            menuId = String.valueOf(menuEntity.getMenuid());
            listId = menuEntity.getListid();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initData.
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initView(View view) {

        pullToRefreshListView = (PullToRefreshListView) findView(R.id.newslistview);
        // Pull-up gestures are off; more pages load when scrolling reaches the end.
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setScrollLoadEnabled(true);
        listView = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setOnRefreshListener(new RefreshListener());
        // Pauses image loading while scrolling and flinging.
        pullToRefreshListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));

        slideNewsView = new PoliticianSlideNewsView(currentActivity);
        slideNewsView.setSingleTouchListener(this);
        slideNewsView.setOnPoliticianLocationClickListener(this);
        // The header shifts adapter positions by getHeaderViewsCount, which onItemClick subtracts.
        listView.addHeaderView(slideNewsView);


        // Starts empty; renderEntity fills it.
        adapter = new CardNewsAdapter(currentActivity, new ArrayList<NewItem>(), -1, listView);

        // An empty drawable as selector removes the visible press highlight on rows.
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setVerticalScrollBarEnabled(false);
        loadingView = (LoadingView) findView(R.id.loading_view);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 加载完成结束刷新状态
     */
    private void finishRefresh(boolean isSucess) {
        // Both ends are completed, because the same load path serves pull-down and scroll loading.
        pullToRefreshListView.onPullDownRefreshComplete();
        pullToRefreshListView.onPullUpRefreshComplete();
        // Only a successful load updates the stored time and the label.
        if (isSucess) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String refreshTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds; afterViewInit multiplies by 1000 to rebuild the label.
        lastUpdateTime = System.currentTimeMillis() / 1000;
        // Keyed by menuId, so each menu keeps its own last refresh time.
        XmlUtils.getInstance(currentActivity).saveKey(menuId, lastUpdateTime);
        pullToRefreshListView.setLastUpdatedLabel(refreshTime);
    }

    //刷新监听
    private class RefreshListener implements PullToRefreshBases.PullToRefreshListener<ListView> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            // Skips the load when the fragment is no longer attached to an activity.
            if (getActivity() != null) {
                currentPage = 1;
                loadData();
            }

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
            // currentPage - 1 is the last page loaded. With total 45 and pageSize 20, totalPages
            // is 3: after page 1, 1 < 3 loads page 2; after page 2, 2 < 3 loads page 3.
            if (currentPage > 1) {
                if (currentPage - 1 < totalPages) {
                    loadData();
                } else {
                    pullToRefreshListView.onPullDownRefreshComplete();
                    pullToRefreshListView.onPullUpRefreshComplete();
                    pullToRefreshListView.setHasMoreData(false);
                }
            } else {
                // currentPage 1 means nothing is loaded yet or a reset happened, so page 1 is
                // requested.
                if (getActivity() != null) loadData();
            }
        }
    }

    private void loadData() {
        // Skips the call while the loading view reports it is loading, so taps and scrolls cannot
        // start overlapping requests.
        if (loadingView.isLoading()) {
            return;
        }

        // The first load always asks for page 1 behind the full-screen loader; later loads hide it
        // and rely on the refresh indicators.
        if (firstLoad) {
            currentPage = 1;
            loadingView.showLoading();
        } else {
            loadingView.setVisibility(View.GONE);
        }
        CTMediaCloudRequest.getInstance().requestPoliticianList(locationId, currentPage, pageSize, MenuListEntity.class, new CmsSubscriber<MenuListEntity>(currentActivity) {
            @Override
            public void onSuccess(MenuListEntity menuListEntity) {
                finishRefresh(true);
                // A null body shows the no-data view and leaves firstLoad true, so the next load
                // again uses the full-screen loader.
                if (menuListEntity == null) {
                    loadingView.showNoData();
                } else {
                    firstLoad = false;
                    loadingView.hideLoading();
                    // Rendering must come before updatePagination: renderEntity checks currentPage
                    // == 1 to decide between replacing and appending, and updatePagination
                    // increments currentPage.
                    renderEntity(menuListEntity);
                    updatePagination(menuListEntity);
                }

            }

            @Override
            public void onFailure(String msg) {
                // A failed first load shows the failure view, whose click listener set in
                // afterViewInit retries loadData.
                if (firstLoad) {
                    loadingView.showLoadFailed();
                } else {
                    finishRefresh(false);
                    ToastUtils.show(currentActivity, currentActivity.getString(R.string.load_fail));
                    // Example: loadedPage is 3 and a pull-down set currentPage to 1; when that
                    // fails, currentPage goes back to 3, so scrolling continues from page 3.
                    currentPage = loadedPage;
                }
            }
        });
    }


    protected void updatePagination(MenuListEntity menuListEntity) {
        if (menuListEntity.getList() != null && menuListEntity.getList().isNextpage()) {
            // Pre-increment, so both fields hold the next page number.
            loadedPage = ++currentPage;
            // Ceiling division: a total of 45 gives 2 remainder 5, so 3 pages; a total of 40 gives
            // exactly 2.
            totalPages = menuListEntity.getList().getTotal() % pageSize == 0 ? menuListEntity.getList().getTotal() / pageSize : menuListEntity.getList().getTotal() / pageSize + 1;

        } else {
            // With no next page, scroll loading stops; loading page 1 again turns it back on in
            // renderEntity.
            pullToRefreshListView.setHasMoreData(false);
        }
    }

    protected void renderEntity(MenuListEntity entity) {
        SlideNewsEntity slideEntity = entity.getSlide();
        // Page 1 re-enables loading more and replaces both the header and the list, since this may
        // be a refresh or a location change.
        if (currentPage == 1) {//第一页，清空原来的数据
            pullToRefreshListView.setHasMoreData(true);
            if (slideEntity != null && slideEntity.getLists() != null) {//显示滑动图片
                List<NewItem> lists = slideEntity.getLists();
                // Iterates backwards so each removal does not shift indexes that are still to be
                // checked.
                for (int i = lists.size() - 1; i >= 0; i--) {// 去除null的item
                    if (lists.get(i) == null) {
                        lists.remove(i);
                    }
                }
                slideNewsView.bindSlideEntity(slideEntity);
            } else {
                // Passing null clears the header when the response has no slide items.
                slideNewsView.bindSlideEntity(null);
            }

            if (entity.getList() != null) {
                if (entity.getList().getLists() != null) {
                    adapter.clearItems();
                    adapter.appendItems(applyAppId(entity.getList().getLists()));
                } else {
                    adapter.clearItems();
                }
            } else {
                adapter.clearItems();
            }


        } else {
            // Later pages only append items; the header is left as is.
            if (entity.getList() != null && entity.getList().getLists() != null) {
                adapter.appendItems(applyAppId(entity.getList().getLists()));
            }
        }

    }

    /**
     * Sets the app id on every item in place and returns the same list; null passes through.
     */
    private List<NewItem> applyAppId(List<NewItem> newItems) {
        if (newItems == null) return null;
        for (int i = 0; i < newItems.size(); i++) {
            NewItem item = newItems.get(i);
            item.setAppid(-11);
        }
        return newItems;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks on the header give a negative index and are ignored, as are positions past the
        // list.
        int index = position - listView.getHeaderViewsCount();
        if (index < 0 || index >= adapter.getItems().size()) return;
        NewItem newItem = adapter.getItems().get(index);
        // Needs menuEntity to be non-null, since its parent id becomes the item's root menu id.
        newItem.setAppid(-11);
        newItem.setRootMenuId(menuEntity.getParentid());
        // Opens the detail view with the full adapter list and the clicked index, so the detail
        // screen has every loaded item.
        ActivityUtils.startNewsDetailActivity(currentActivity, position - listView.getHeaderViewsCount(), adapter.getItems());
    }


    protected void openSlideNews(int position) {
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            // The position must lie within the slide list; the items go into a new list, while
            // setRootMenuId changes the shared item itself.
            if (slideNewsView != null && slideNewsView.getSlideEntity() != null && slideNewsView.getSlideEntity().getLists() != null) {
                List<NewItem> slideNewsItems = new ArrayList<NewItem>();
                slideNewsItems.addAll(slideNewsView.getSlideEntity().getLists());
                slideNewsItems.get(position).setRootMenuId(menuEntity.getParentid());
                ActivityUtils.startNewsDetailActivity(currentActivity, position, slideNewsItems);
            }
        } else {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.nonet));
        }

    }

    @Override
    public void onIndexChanged(int position) {
        openSlideNews(position);
    }


    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                loadData();
            }
        });
        // Defaults to 0 when no time has been stored for this menuId.
        lastUpdateTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(menuId, 0);
        if (pullToRefreshListView != null) {
            String refreshTime = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            pullToRefreshListView.setLastUpdatedLabel(refreshTime);
        }
        // The first load runs here, after the views exist.
        loadData();
    }

    @Override
    public void onLocationClick(View view, int position) {
        // No result is awaited; the fragment reloads when afterLocationChanged receives a location
        // event.
        startActivity(new Intent(currentActivity, PoliticianLocationListActivity.class).putExtra("isFirst", true));
    }

    /**
     * 接收位置发生变化通知，刷新新闻列表
     */
    public void afterLocationChanged(PoliticianLocationListEntity event) {
        // A null event is ignored, leaving the current location and list as they are.
        if (event == null) return;
        this.locationId = event.getId();
        // Resetting to page 1 makes renderEntity replace the list instead of appending the new
        // location's items.
        currentPage = 1;
        loadData();
    }

}
