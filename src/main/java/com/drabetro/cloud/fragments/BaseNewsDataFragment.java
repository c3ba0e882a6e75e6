/*
 * Base for menu news lists with a slide header and a serialized cache entity K. afterViewInit
 * reads the cached entity on an IO thread and shows it on the main thread when nothing is
 * displayed yet. Pull-down calls requestFirstPage, then handleFirstPage and handleData. Pull-up
 * calls requestNextPage, then handleNextPage and handleData. The loading flag on loadingView keeps
 * requests from overlapping, and finishRefresh stops the pull indicators and saves the refresh
 * time under a per-menu key. The slide header's autoplay and the shared video player pause and
 * resume with fragment and tab visibility.
 */
package com.drabetro.cloud.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;

import app.comment.NewsDataLoader;
import app.dao.ReadedItemDao;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.zt.player.IjkVideoPlayerManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public abstract class BaseNewsDataFragment<T extends View, K extends Serializable> extends BaseFragment
        implements LoadingView.OnFailedClickListener, IndexListener, PullToRefreshBases.OnRefreshListener {
    /**
     * Built as prefix plus menu id in initData. Stays null when the arguments carry no entity.
     */
    private String refreshKey;
    protected String cacheKey;
    protected String menuId;
    protected int listId;
    protected String pageSource;
    protected MenuChildEntity menuEntity;
    protected LoadingView loadingView;
    protected PullToRefreshBases<T> listView;
    /**
     * loadFirstPage resets it to 1, and nothing in this class increments it; only a value above 1
     * sends pull-up to loadNextPage.
     */
    protected int page = 1;
    protected int pageSize = 20;
    /**
     * Seconds since the epoch, read from and written to the preference stored under refreshKey.
     */
    protected long lastRefreshTime = 0L;
    protected int refreshCount = 0;
    /**
     * Set before each load: true for pull-down, false for pull-up.
     */
    protected boolean pullDown = true;
    protected BaseSlideNewsView slideView = null;

    protected abstract String getRefreshKeyPrefix();

    protected abstract String getCacheKeyPrefix();

    protected abstract BaseSlideNewsView createSlideView();

    protected abstract void requestFirstPage(NewsDataLoader.ItemActionListener callback);

    protected abstract void requestNextPage(NewsDataLoader.ItemActionListener callback);

    protected abstract void handleFirstPage(K entity);

    protected abstract void handleNextPage(K entity);

    protected abstract void clearItems();

    protected abstract List<NewItem> getItems();

    protected abstract int getItemCount();

    /**
     * The cache read runs on the IO thread because of the first subscribeOn, and results are
     * delivered on the main thread. If loadCache throws, onError forces a network refresh.
     */
    @Override
    protected void afterViewInit() {
        // 无数据时先在后台读取本地缓存并显示
        Observable.create(new Observable.OnSubscribe<K>() {
            @Override
            public void call(Subscriber<? super K> subscriber) {
                // The read is skipped when items or an autoplaying slider are already shown.
                if (!hasCachedData()) {
                    K data = loadCache();
                    subscriber.onNext(data);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
            // Runs on the main thread because of the later subscribeOn, before the IO work starts,
            // so the loading view appears only when nothing is displayed.
            @Override
            public void call() {
                if (!hasCachedData()) {
                    loadingView.showLoading();
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<K>() {
            @Override
            public void onNext(K entity) {
                loadingView.hideLoading();
                showCache(entity);
            }

            @Override
            public void onCompleted() {
                loadingView.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                loadingView.hideLoading();
                autoRefresh(true);
            }
        });
        if (listView != null) {
            // lastRefreshTime is in seconds, so it is scaled to milliseconds for the label.
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000L);
            listView.setLastUpdatedLabel(label);
        }
    }

    protected abstract void showCache(K entity);

    @Override
    public void onFailedClick() {
        // Clears the stored time as well as forcing, so the reload does not depend on the
        // five-minute check.
        lastRefreshTime = 0L;
        loadingView.hideLoading();
        autoRefresh(true);
    }

    protected void loadFirstPage() {
        // A request already marked loading makes this call a no-op.
        if (loadingView.isLoading()) return;
        page = 1;
        loadingView.setIsLoading(true);
        requestFirstPage(new NewsDataLoader.ItemActionListener<K>() {
            @Override
            public void onSuccess(K entity) {
                // Indicators stop and the refresh time is saved before the entity is handled; a
                // null entity only shows the empty state.
                finishRefresh(true, null);
                if (entity != null) {
                    handleFirstPage(entity);
                    // handleFirstPage runs before handleData for the same entity.
                    handleData(entity);
                } else {
                    loadingView.showNoData();
                }
            }

            @Override
            public void onFailure(String msg) {
                finishRefresh(false, msg);
                // Shows the retry view only when nothing is displayed, otherwise keeps the shown
                // items.
                updateLoadingState(true);
                onRequestError(msg);
            }
        });
    }

    protected void loadNextPage() {
        if (loadingView.isLoading()) return;
        loadingView.setIsLoading(true);
        requestNextPage(new NewsDataLoader.ItemActionListener<K>() {
            @Override
            public void onSuccess(K entity) {
                finishRefresh(true, null);
                if (entity != null) {
                    // A null next-page entity is ignored.
                    handleNextPage(entity);
                    handleData(entity);
                }
            }

            @Override
            public void onFailure(String msg) {
                finishRefresh(false, msg);
                onRequestError(msg);
            }
        });
    }

    /**
     * Hook for subclasses; does nothing here.
     */
    protected void onRequestError(String msg) {
    }

    /**
     * Shown data always wins. Otherwise a failed request shows the retry view and anything else
     * shows the empty state.
     */
    protected void updateLoadingState(boolean requestFailed) {
        if (hasCachedData()) {
            loadingView.hideLoading();
        } else if (requestFailed) {
            loadingView.showLoadFailed();
        } else {
            loadingView.showNoData();
        }
    }

    protected void setSlideEntity(SlideNewsEntity entity) {
        if (slideView != null) {
            slideView.bindSlideEntity(entity);
        }
    }

    protected SlideNewsEntity getSlideEntity() {
        // Requires initView to have created slideView.
        return slideView.getSlideEntity();
    }

    protected boolean hasCachedData() {
        // An autoplaying slider counts as shown data even when the list has no items.
        return getItemCount() > 0 || slideView.isAutoPlaying();
    }

    protected void finishRefresh(boolean isSuccess, String msg) {
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
        if (isSuccess) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String formatFreshDateTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(refreshKey, lastRefreshTime);
        listView.setLastUpdatedLabel(formatFreshDateTime);
    }

    protected void autoRefresh(boolean force) {
        if (listView == null) return;
        // Times are in seconds. Example: last refresh at 1000 and now 1400 gives 400 > 300, so it
        // refreshes; at 1200 the interval is 200 and it refreshes only when forced or when no time
        // is stored.
        long interval = System.currentTimeMillis() / 1000 - lastRefreshTime;
        if (interval > 5 * 60 || lastRefreshTime == 0 || force) {
            listView.doPullRefreshing(true, 50);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // getArguments must not be null here.
        menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
        if (menuEntity != null) {
            menuId = String.valueOf(menuEntity.getMenuid());
            listId = menuEntity.getListid();
            refreshKey = getRefreshKeyPrefix() + menuId;
            cacheKey = getCacheKeyPrefix() + menuId;
        }
        pageSource = getArguments().getString("pageSource");
        // Read after refreshKey is built so each menu keeps its own refresh time.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(refreshKey, 0);
    }

    @Override
    protected void initView(View view) {
        listView = (PullToRefreshBases<T>) findView(R.id.newslistview);
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        slideView = createSlideView();
        slideView.setSingleTouchListener(this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases bases) {
        // Pull callbacks are ignored without an attached activity.
        if (currentActivity == null) return;
        pullDown = false;
        if (page > 1) {
            loadNextPage();
        } else {
            loadFirstPage();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases bases) {
        if (currentActivity == null) return;
        pullDown = true;
        loadFirstPage();
    }

    @Override
    public void onIndexChanged(int position) {
        // A slide tap passes its slide index, which already points into the combined list.
        openDetail(currentActivity, false, position);
    }

    protected void handleItemClick(View view, int position) {
        NewItem item = getItem(position);
        ReadedItemDao.markReaded(currentActivity, view, item);
        openDetail(currentActivity, true, position);
    }

    protected abstract NewItem getItem(int position);

    /**
     * Builds one list with the slides first and then the normal rows. When isArchor is true,
     * `position` counts normal rows and is shifted by the slide count. Example: 3 slides and a tap
     * on list row 2 give index 5, which is normal row 2.
     */
    protected void openDetail(Context context, boolean isArchor, int position) {
        if (!AppUtil.isNetworkAvailable(context)) {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.nonet));
            return;
        }
        List<NewItem> allRows = new ArrayList<>();
        List<NewItem> normalRows = getItems();
        SlideNewsEntity slideEntity = getSlideEntity();
        if (slideEntity != null && slideEntity.getLists() != null) {
            List<NewItem> slideRows = new ArrayList<>();
            slideRows.addAll(slideEntity.getLists());
            if (isArchor) position += slideRows.size();
            allRows.addAll(slideRows);
        }
        allRows.addAll(normalRows);
        NewItem item = allRows.get(position);
        // menuEntity must not be null at this point.
        item.setRootMenuId(menuEntity.getParentid());
        item.setPageSource(pageSource);
        ActivityUtils.startNewsDetailActivity(currentActivity, position, allRows);
    }

    protected abstract void handleData(K entity);

    @Override
    public void onClick(View v) {

    }

    /**
     * 暂停播放器
     */
    protected void pauseSlide() {
        if (slideView != null) {
            slideView.stopAutoPlay();
        }
    }

    /**
     * 开始播放
     */
    protected void resumeSlide() {
        if (slideView != null) {
            slideView.startAutoPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listView != null) {
            listView.onPullDownRefreshComplete();
            listView.onPullUpRefreshComplete();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // The shared video player is paused along with the slider whenever this fragment is
        // hidden.
        IjkVideoPlayerManager.getInstance().onPause();
        pauseSlide();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        resumeSlide();
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        IjkVideoPlayerManager.getInstance().onPause();
        pauseSlide();
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        resumeSlide();
    }

    /**
     * Each call starts its own HandlerThread, writes the entity off the main thread under
     * cacheKey, then quits that thread.
     */
    protected void saveToCache(final K entity) {
        HandlerThread thread = new HandlerThread("save");
        thread.start();
        Handler mHandler = new Handler(thread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                AppUtil.saveDataToLocate(currentActivity, cacheKey, entity);
                thread.quit();
            }
        };
        mHandler.sendEmptyMessage(1);
    }

    protected K loadCache() {
        Serializable entity = (Serializable) AppUtil.loadDataFromLocate(currentActivity, cacheKey);
        // Unchecked cast: an object of another type stored under cacheKey fails only when used as
        // K.
        return (K) entity;
    }

    @Override
    public void reloadData() {
        // Refreshes only when the five-minute window has passed or no refresh time is stored.
        autoRefresh(false);
    }
}
