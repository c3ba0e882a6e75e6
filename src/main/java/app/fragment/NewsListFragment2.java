/*
 * Holds the paging, caching and refresh-timing logic shared by the news list fragments, leaving
 * the request calls and item storage to subclasses. After the views exist, afterViewInit loads a
 * serialized cache off the main thread and hands it to showCachedData, which decides whether to
 * pull-refresh. Pull-down resets to page 1 and pull-up asks for the next page; both skip the load
 * while the loading view is busy and route results through showFirstPage or appendData and then
 * onDataLoaded. Successful loads store the refresh time in seconds under a per-channel key, which
 * refreshIfNeeded compares against a 300-second window.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;

import app.comment.NewsDataLoader.ItemActionListener;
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

/**
 * abstract class for news list fragment
 */
public abstract class NewsListFragment2<T extends View, K extends Serializable> extends
        BaseFragment implements LoadingView.RetryListener, IndexListener,
        PullToRefreshBases.PullToRefreshListener {
    protected LoadingView loadingView;
    protected PullToRefreshBases<T> listView;
    /**
     * Starts at 1. loadFirstPage resets it and subclasses advance it after a loaded page, so a
     * value above 1 means a first page is already shown.
     */
    protected int page = 1;// load page number
    protected int pageSize = 20;// max count for load page
    /**
     * Seconds since the epoch of the last successful load. A value of 0 means never, which makes
     * the next refreshIfNeeded refresh.
     */
    protected long lastRefreshTime = 0;
    /**
     * Item count before the latest append; subclasses use it to find where the newest batch
     * starts.
     */
    protected int lastCount = 0;
    protected boolean isRefresh = true;
    protected BaseSlideNewsView slideView = null;
    protected MenuChildEntity channel;
    protected int listId;
    protected String cacheFileName;
    protected String channelId;
    protected String pageSource;// 页面来源
    private String refreshKey;

    protected abstract String getKeyPrefix();

    protected abstract String getFilePrefix();

    protected abstract BaseSlideNewsView createSlideView();

    protected abstract void requestFirstPage(ItemActionListener listener);

    protected abstract void requestNextPage(ItemActionListener listener);

    protected void onLoadError(String err) {

    }

    protected abstract void clearData();

    protected abstract void appendData(K result);

    protected abstract NewItem getItem(int pos);

    protected abstract List<NewItem> getItems();

    protected abstract int getCount();

    protected abstract void showCachedData(K result);

    protected abstract void onDataLoaded(K result);

    protected abstract void showFirstPage(K entity);

    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System
                .currentTimeMillis());
        // Stored in seconds, while the label is formatted from milliseconds; refreshIfNeeded
        // compares in seconds.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(refreshKey,
                lastRefreshTime);
        listView.setLastUpdatedLabel(label);
    }

    protected SlideNewsEntity getSlideData() {
        return slideView.getSlideEntity();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases refreshView) {
        // ignore the event when not attached to an activity
        if (currentActivity == null) {
            return;
        }
        isRefresh = true;
        loadFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases refreshView) {
        // ignore the event when not attached to an activity
        if (currentActivity == null) {
            return;
        }
        isRefresh = false;
        // While page is still 1, no first page has loaded yet, so a pull-up loads the first page
        // instead of skipping ahead.
        if (page > 1) {
            loadNextPage();
        } else {
            loadFirstPage();
        }
    }

    @Override
    public void onIndexChanged(int index) {
        // isClick is false because a slide index already counts from the start of the combined
        // slide-plus-list sequence.
        openNewsDetail(currentActivity, false, index);
    }

    @Override
    public void onRetry() {
        // Clearing the time lets the retry refresh regardless of timing.
        lastRefreshTime = 0;
        loadingView.hideLoading();
        refreshIfNeeded(true);
    }

    @Override
    public void reloadData() {
        refreshIfNeeded(false);
    }

    protected void onNewsClick(View view, int pos) {
        NewItem item = getItem(pos);
        // set this news was readed
        ReadedItemDao.markReaded(currentActivity, view, item);
        openNewsDetail(currentActivity, true, pos);
    }

    protected void refreshIfNeeded(boolean force) {
        if (listView == null) {
            return;
        }
        // For example, a last refresh at 1000 s and a current time of 1200 s give 200, which is
        // not over 300, so nothing happens unless force is true or no refresh was ever saved.
        long interval = System.currentTimeMillis() / 1000 - lastRefreshTime;
        if (interval > 300 || lastRefreshTime == 0 || force) {
            listView.doPullRefreshing(true, 50);
        }
    }

    protected boolean hasData() {
        // A running slideshow counts as data even when the list is empty. slideView is created in
        // initView and must exist before this runs.
        return getCount() > 0 || slideView.isAutoPlaying();
    }

    protected void pauseSlideView() {
        if (slideView != null) {
            slideView.stopAutoPlay();
        }
    }

    protected void resumeSlideView() {
        if (slideView != null) {
            slideView.startAutoPlay();
        }
    }

    protected void loadFirstPage() {
        // The request is dropped while another load is marked busy, so overlapping pulls do not
        // reset page in the middle of a load.
        if (loadingView.isLoading()) {
            return;
        }
        page = 1;
        loadingView.setIsLoading(true);
        requestFirstPage(new ItemActionListener<K>() {
            @Override
            public void onFailure(String msg) {
                finishRefresh(false, msg);
                // The failed view appears only when nothing is shown; an error while items are
                // present just ends the pull.
                updateLoadingState(true);
                onLoadError(msg);
            }

            @Override
            public void onSuccess(K result) {
                finishRefresh(true, null);
                if (result != null) {
                    showFirstPage(result);
                    onDataLoaded(result);
                } else {
                    // A null result is treated as an empty response rather than as a failure.
                    loadingView.showNoData();
                }
            }
        });
    }

    protected void loadNextPage() {
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.setIsLoading(true);
        requestNextPage(new ItemActionListener<K>() {
            @Override
            public void onFailure(String msg) {
                // A failed next page leaves the shown items and the loading view as they are.
                finishRefresh(false, msg);
                onLoadError(msg);
            }

            @Override
            public void onSuccess(K result) {
                finishRefresh(true, null);
                if (result != null) {
                    appendData(result);
                    onDataLoaded(result);
                }
            }
        });
    }

    protected K loadCachedData() {
        // Unchecked cast: the file is expected to hold the same K type that saveCache wrote under
        // this cacheFileName.
        return (K) AppUtil.loadDataFromLocate(currentActivity, cacheFileName);
    }

    protected void saveCache(final K result) {
        // Each save starts its own thread, writes one file on it, and then quits that thread from
        // inside the handler, so the write does not run on the main thread.
        HandlerThread thread = new HandlerThread("save");
        thread.start();
        new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                AppUtil.saveDataToLocate(currentActivity, cacheFileName, result);
                thread.quit();
            }
        }.sendEmptyMessage(1);
    }

    protected void finishRefresh(boolean success, String err) {
        // Both pull directions are completed, because either one may have started the load.
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
        if (success) {
            saveRefreshTime();
        }
    }

    protected void openNewsDetail(Context context, boolean isClick, int position) {
        if (!AppUtil.isNetworkAvailable(context)) {
            ToastUtils.show(currentActivity,
                    currentActivity.getString(R.string.nonet));
            return;
        }
        List arrList = new ArrayList<>();
        List<NewItem> list = getItems();
        SlideNewsEntity slideEntity = getSlideData();
        if (slideEntity != null && slideEntity.getLists() != null) {
            List<NewItem> slideLists = new ArrayList<>();
            slideLists.addAll(slideEntity.getLists());
            if (isClick) {
                // List rows come after the slides in the combined list; with 3 slides, tapping row
                // 2 opens index 5.
                position = position + slideLists.size();
            }
            arrList.addAll(slideLists);
        }
        arrList.addAll(list);
        // The same position is passed to the detail screen, so it opens on this item within the
        // combined list.
        NewItem item = (NewItem) arrList.get(position);
        item.setRootMenuId(channel.getParentid());
        item.setPageSource(pageSource);
        ActivityUtils.startNewsDetailActivity(currentActivity, position, arrList);
    }

    protected void updateLoadingState(boolean hasError) {
        // Existing items or a playing slideshow take priority over any error, so a failed refresh
        // never hides shown content.
        if (hasData()) {
            loadingView.hideLoading();
        } else if (hasError) {
            loadingView.showLoadFailed();
        } else {
            loadingView.showNoData();
        }
    }

    protected void bindSlide(SlideNewsEntity entity) {
        if (slideView != null) {
            slideView.bindSlideEntity(entity);
        }
    }

    @Override
    protected void afterViewInit() {
        // The cache is read on the io scheduler only when nothing is shown, and onNext then runs
        // on the main thread. A null cache still reaches showCachedData, so subclasses must handle
        // null.
        Observable.create(new Observable.OnSubscribe<K>() {
            @Override
            public void call(Subscriber<? super K> subscriber) {
                if (!hasData()) {
                    subscriber.onNext(loadCachedData());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs on the main thread at subscription, so the loading view appears
                        // before the disk read starts.
                        if (!hasData()) {
                            loadingView.showLoading();
                        }
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<K>() {
            @Override
            public void onNext(K entity) {
                loadingView.hideLoading();
                showCachedData(entity);
            }

            @Override
            public void onCompleted() {
                loadingView.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                loadingView.hideLoading();
                // A failed cache read falls back to a forced network refresh.
                refreshIfNeeded(true);
            }
        });
        // lastRefreshTime is in seconds, so it is scaled to milliseconds for the label.
        String lastTime = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
        if (listView != null) {
            listView.setLastUpdatedLabel(lastTime);
        }
    }

    @Override
    protected void initData(Bundle saveInstance) {
        // The arguments must hold the channel under the key entity. The refresh key and the cache
        // file name join the subclass prefixes with the channel's menu id.
        MenuChildEntity entity = (MenuChildEntity) getArguments().getSerializable("entity");
        channel = entity;
        if (entity != null) {
            channelId = String.valueOf(channel.getMenuid());
            listId = channel.getListid();
            refreshKey = getKeyPrefix() + channelId;
            cacheFileName = getFilePrefix() + channelId;
        }
        pageSource = getArguments().getString("pageSource");
        // A missing key gives 0, which makes the first refreshIfNeeded refresh.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(refreshKey, 0);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initView(View view) {
        listView = (PullToRefreshBases<T>) findView(R.id.newslistview);
        // More items load when the list is scrolled to its end rather than by a pull-up gesture.
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        slideView = createSlideView();
        slideView.setSingleTouchListener(this);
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
        // Both the fragment pause and the tab pause stop video playback and the slideshow, while
        // the resume paths only restart the slideshow.
        IjkVideoPlayerManager.getInstance().onPause();
        pauseSlideView();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        resumeSlideView();
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        IjkVideoPlayerManager.getInstance().onPause();
        pauseSlideView();
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        resumeSlideView();
    }
}
