/*
 * Shows a paged news list for a chosen location, with a slide carousel as the list's header row.
 * Each load asks CTMediaCloudRequest for one page; on success bindListData replaces the header and
 * items (page 1) or appends items (later pages), then updatePagination advances currentPage and
 * turns scroll loading off once the server reports no next page. currentPage and savedPage are
 * shared by the refresh listener, the request callbacks and afterLocationChanged, which EventBus
 * calls with a PoliticianLocationListEntity. The time of the last successful load is stored in
 * seconds under the menu id and shown in the refresh header.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.activities.PoliticianLocationListActivity;
import com.drabetro.cloud.adapters.BaseNewsAdapter;
import com.drabetro.cloud.adapters.NewsListAdapter;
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

public class PoliticianFragment extends BaseFragment implements PoliticianSlideNewsView.OnPoliticianLocationClickListener, IndexListener, AdapterView.OnItemClickListener {
    protected PullToRefreshListView listView;
    protected ListView refreshableListView;
    protected PoliticianSlideNewsView slideNewsView;
    protected BaseNewsAdapter newsAdapter;
    protected LoadingView loadingView;
    protected MenuChildEntity menuEntity;
    /**
     * Seconds since the epoch of the last successful load; 0 until a value is stored or read for
     * cacheKey.
     */
    protected long lastUpdateTime = 0;
    protected int currentPage = 1;
    protected int pageSize = 20;
    /**
     * Page to fall back to after a failed later-page load: the next page recorded by the last
     * successful load, or 1 after a location change.
     */
    protected int savedPage = 1;
    /**
     * Menu id as a string, used as the preference key for the refresh time; stays null if no
     * entity argument was given.
     */
    protected String cacheKey;
    /**
     * Page count from updatePagination, with total rounded up to whole pages.
     */
    protected int totalPages;
    /**
     * Stays true until a non-null response arrives; while true, loads start from page 1 behind the
     * full loading view, and failures show the retry screen instead of a toast.
     */
    private boolean isFirstLoad = true;
    /**
     * Location sent with every request; 0 until afterLocationChanged sets one.
     */
    private int locationId;

    protected void afterViewInit() {
        // Tapping the failed state retries with whatever currentPage holds.
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                loadPoliticianList();
            }
        });
        // The stored value is in seconds, so it is multiplied by 1000 for the millisecond
        // formatter below; with nothing stored it is 0.
        lastUpdateTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(cacheKey, 0);
        if (null != listView) {
            String timeString = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000L);
            listView.setLastUpdatedLabel(timeString);
        }
        loadPoliticianList();
    }

    protected void initData(Bundle bundle) {
        // Unregistering first keeps a repeated initData call from registering this fragment twice;
        // the register call routes PoliticianLocationListEntity events to afterLocationChanged.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this, "afterLocationChanged", PoliticianLocationListEntity.class);
        // getArguments() must be non-null here; the entity itself may be missing, which leaves
        // cacheKey null.
        menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
        if (null != menuEntity) {
            cacheKey = String.valueOf(menuEntity.getMenuid());
            menuEntity.getListid();
        }
    }

    protected void initView(View rootView) {
        listView = (PullToRefreshListView) findView(R.id.newslistview);
        listView.setPullLoadEnabled(false);
        // The pull-up gesture is off and scroll loading is on, so later pages are requested
        // through onPullUpToRefresh by scroll loading, not by a gesture.
        listView.setScrollLoadEnabled(true);
        refreshableListView = listView.getRefreshableView();
        listView.setOnRefreshListener(new PullRefreshListener());
        // Universal Image Loader pauses image loading while the list is scrolled or flung.
        listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
        slideNewsView = new PoliticianSlideNewsView(currentActivity);
        slideNewsView.setSingleTouchListener(this);
        slideNewsView.setOnPoliticianLocationClickListener(this);
        // The carousel becomes header row 0, which is why onItemClick subtracts the header count.
        refreshableListView.addHeaderView(slideNewsView);
        newsAdapter = new NewsListAdapter(currentActivity, new ArrayList<NewItem>(), -1, refreshableListView);
        // An empty drawable replaces the default row press highlight.
        refreshableListView.setSelector(new BitmapDrawable());
        refreshableListView.setAdapter(newsAdapter);
        refreshableListView.setOnItemClickListener(this);
        refreshableListView.setVerticalScrollBarEnabled(false);
        loadingView = (LoadingView) findView(R.id.loading_view);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter index is the list position minus the headers: with the carousel as the only
        // header, position 3 maps to item 2. Clicks on the header, or on any position past the
        // last item, fall outside the range and are ignored.
        int index = position - refreshableListView.getHeaderViewsCount();
        if (index < 0 || index >= newsAdapter.getItems().size()) {
            return;
        }
        NewItem newItem = (NewItem) newsAdapter.getItems().get(index);
        // The tapped item gets the same app id that markAppIds applies, plus the menu's parent id,
        // before the whole list goes to the detail screen opened at that index.
        newItem.setAppid(-11);
        newItem.setRootMenuId(menuEntity.getParentid());
        ActivityUtils.startNewsDetailActivity(currentActivity, position - refreshableListView.getHeaderViewsCount(), newsAdapter.getItems());
    }

    @Override
    public void onIndexChanged(int postion) {
        // Carousel taps arrive here with the slide index.
        openSlideNewsDetail(postion);
    }

    /**
     * Tags every item in place and returns the same list; null is returned unchanged.
     */
    private List<NewItem> markAppIds(List<NewItem> lists) {
        if (null == lists) {
            return null;
        } else {
            for (int index = 0; index < lists.size(); index++) {
                lists.get(index).setAppid(-11);
            }
        }
        return lists;
    }

    protected void bindListData(MenuListEntity menuListEntity) {
        SlideNewsEntity slideNews = menuListEntity.getSlide();
        // Page 1 replaces everything; any other page only appends list items and leaves the
        // carousel alone.
        if (currentPage == 1) {
            // Re-enables scroll loading, which updatePagination may have turned off after an
            // earlier last page.
            listView.setHasMoreData(true);
            if (null == slideNews || null == slideNews.getLists()) {
                slideNewsView.setSlideData(null);
            } else {
                List<NewItem> slieList = slideNews.getLists();
                // Null slides are removed walking backwards, so each removal only shifts entries
                // that were already checked.
                for (int i = slieList.size() - 1; i >= 0; i--) {
                    if (null == slieList.get(i)) {
                        slieList.remove(i);
                    }
                }
                slideNewsView.setSlideData(slideNews);
            }
            if (null != menuListEntity.getList()) {
                if (null != menuListEntity.getList().getLists()) {
                    // All three page-1 branches clear the adapter, so a response without items
                    // empties the list instead of keeping older items.
                    newsAdapter.clear();
                    newsAdapter.addItems(markAppIds(menuListEntity.getList().getLists()));
                } else {
                    newsAdapter.clear();
                }
            } else {
                newsAdapter.clear();
            }
        } else {
            if (null != menuListEntity.getList() && null != menuListEntity.getList().getLists()) {
                newsAdapter.addItems(markAppIds(menuListEntity.getList().getLists()));
            }
        }
    }

    protected int getLayoutId() {
        return R.layout.fragment_politician;
    }

    private class PullRefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            // A pull-down always reloads from page 1; a failed reload puts the counter back to
            // savedPage.
            currentPage = 1;
            // Requests are skipped once the fragment is detached from its activity.
            if (getActivity() != null) {
                loadPoliticianList();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
            // Unlike pull-down, this leaves currentPage at the next page set by updatePagination.
            if (getActivity() != null) {
                loadPoliticianList();
            }
        }

    }

    private void loadPoliticianList() {
        // Drops the call while the loading view reports a load in progress, so a gesture during a
        // load sends no second request.
        if (loadingView.isLoading()) {
            return;
        }
        // The first load always starts at page 1 behind the full loading view; later loads hide
        // that view and rely on the list's refresh header and footer.
        if (isFirstLoad) {
            currentPage = 1;
            loadingView.showLoading();
        } else {
            loadingView.setVisibility(View.GONE);
        }

        CTMediaCloudRequest.getInstance().requestPoliticianList(locationId, currentPage, pageSize,
                MenuListEntity.class, new CmsSubscriber<MenuListEntity>(currentActivity) {
                    @Override
                    public void onSuccess(MenuListEntity menuList) {
                        // The refresh indicators are closed and the refresh time is saved even
                        // when the body is null.
                        finishRefresh(true);
                        // A null body leaves isFirstLoad true, so the next load again starts from
                        // page 1 with the full loading view.
                        if (menuList == null) {
                            loadingView.showNoData();
                            return;
                        }
                        isFirstLoad = false;
                        loadingView.hideLoading();
                        // Binding reads currentPage before updatePagination advances it, so page 1
                        // replaces the list and later pages append to it.
                        bindListData(menuList);
                        updatePagination(menuList);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Before any successful load, the retry screen is shown; its tap handler
                        // calls this method again.
                        if (isFirstLoad) {
                            loadingView.showLoadFailed();
                        } else {
                            finishRefresh(false);
                            ToastUtils.show(currentActivity, currentActivity.getString(R.string.load_fail));
                            // After a later-page failure the page counter goes back to the last
                            // page set by a successful load or a location change.
                            currentPage = savedPage;
                        }
                    }
                });
    }

    protected void updatePagination(MenuListEntity menuListEntity) {
        // When a next page exists, currentPage and savedPage both move to it: after page 1 both
        // become 2, so a failed page-2 load retries page 2. totalPages rounds up: a total of 45
        // with pageSize 20 gives 45 / 20 + 1 = 3, and 40 gives 2.
        if (null != menuListEntity.getList() && menuListEntity.getList().isNextpage()) {
            currentPage++;
            savedPage = currentPage;
            totalPages = menuListEntity.getList().getTotal() % pageSize == 0 ?
                    menuListEntity.getList().getTotal() / pageSize : menuListEntity.getList().getTotal() / pageSize + 1;
        } else {
            // With no next page, scroll loading stays off until the next page-1 bind turns it back
            // on.
            listView.setHasMoreData(false);
        }
    }

    protected void openSlideNewsDetail(int postion) {
        // Without a network connection, only a toast is shown.
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            // Returns if the carousel has no data; the slides are put in a new list so the detail
            // screen gets a list separate from the carousel's.
            if (null == slideNewsView || null == slideNewsView.getSlideEntity() || null == slideNewsView.getSlideEntity().getLists()) {
                return;
            }
            List<NewItem> loopItems = new ArrayList<>();
            loopItems.addAll(slideNewsView.getSlideEntity().getLists());
            // Only the tapped slide gets the parent menu id.
            loopItems.get(postion).setRootMenuId(menuEntity.getParentid());
            ActivityUtils.startNewsDetailActivity(currentActivity, postion, loopItems);
        } else {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.nonet));
        }
    }

    private void finishRefresh(boolean success) {
        // Both header and footer are closed, since either one may have started the load.
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
        if (success) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String timestampStr = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds, the unit that afterViewInit reads back.
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(cacheKey, lastUpdateTime);
        listView.setLastUpdatedLabel(timestampStr);
    }

    @Override
    public void onPoliticianLocationClick(View v, int position) {
        startActivity(new Intent(currentActivity, PoliticianLocationListActivity.class).putExtra
                ("isFirst", true));
    }

    public void afterLocationChanged(PoliticianLocationListEntity politicianLocationListEntity) {
        if (null == politicianLocationListEntity) {
            return;
        }
        // A new location restarts both counters at page 1. If a load has already succeeded,
        // isFirstLoad stays false, so the current list stays visible during the reload; if a load
        // is still running, loadPoliticianList returns without a request.
        locationId = politicianLocationListEntity.getId();
        currentPage = 1;
        savedPage = 1;
        loadPoliticianList();
    }
}
