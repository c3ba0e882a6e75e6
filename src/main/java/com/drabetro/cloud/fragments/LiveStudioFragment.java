/*
 * Shows a live studio feed in two parts. Pinned ("staticed") entries are built into one list
 * header. Dynamic entries sit in the adapter, where each day's date label is kept only on the
 * first entry of that day. loadContent pages from the adapter's first item with direction 0 and
 * prepends the results, or from its last item with direction 1 and appends them. handleLoadResult
 * then updates the pull indicators, the has-more state and the stored refresh time, and
 * handleContent rebuilds the header and merges the entries. One handler both receives liked and
 * status results from LiveRequest and runs the ten-second auto-refresh queued after every
 * response. Pausing the tab clears that handler and blocks loads until resume.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.cloud.core.request.LiveRequest;

import com.drabetro.cloud.adapters.LiveStudioAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.LiveContentEntity;
import com.drabetro.cloud.entities.LiveMetaDataEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.listener.LiveActionListener;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LiveStudioFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView> {
    private LoadingView loadingView;
    private PullToRefreshListView listView;
    private ListView contentListView;
    private LiveStudioAdapter adapter;
    private LiveActionListener listener;
    private LinearLayout headerLayout;
    /**
     * True until the first response or failure passes through handleLoadResult; while true,
     * loadContent shows the full loading view and a response of either direction sets the has-more
     * state.
     */
    private boolean firstLoad = true;
    /**
     * Seconds since the epoch, saved under "LIVE_REFRESH_TIME" and multiplied by 1000 again when
     * initView builds the label.
     */
    private long lastRefreshTime;
    private boolean paused = false;
    /**
     * Starts true and is only ever set to false; once false, onPullUpToRefresh stops issuing
     * direction-1 loads.
     */
    private boolean hasMore = true;
    /**
     * Guards pull gestures only; it is set in the pull callbacks and cleared in handleLoadResult,
     * apart from the loading view's own flag that loadContent checks.
     */
    private boolean loading;

    private String title;
    private int liveId;
    private String contentId;
    private HashMap<Integer, Boolean> likedMap;

    private String shareSiteId;
    private OpenCmsClient apiClient;

    private void loadMemberLiveStatus() {
        if (AccountUtils.isLogin(currentActivity)) {
            LiveRequest.requestMemberStatus(currentActivity, shareSiteId, AccountUtils.getMemberId(currentActivity),
                    contentId, liveId, handler);
        }
    }

    private void loadLiveStatus() {
        LiveRequest.requestLiveStatus(currentActivity, shareSiteId, contentId, handler);
    }

    private TextView fixedDayView;

    /**
     * Receives LiveRequest results on the thread that created it; adapter may still be null if a
     * message arrives early, hence the checks. The same handler carries refreshRunnable, so
     * clearing it on tab pause also drops pending status messages.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case LiveRequest.MSG_LIKED:
                    likedMap = (HashMap<Integer, Boolean>) msg.obj;
                    if (adapter != null) {
                        adapter.setLikedMap(likedMap);
                    }
                    break;
                case LiveRequest.MSG_STATUS:
                    ArrayList statusList = (ArrayList) msg.obj;
                    if (adapter != null) {
                        adapter.setStatusList(statusList);
                    }
                    break;
            }
        }
    };

    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils instance = XmlUtils.getInstance(currentActivity);
        instance.saveKey("LIVE_REFRESH_TIME", lastRefreshTime);
        listView.setLastUpdatedLabel(label);
    }

    private Runnable refreshRunnable = new Runnable() {
        public void run() {
            loadContent(0);
        }
    };

    private void scheduleRefresh() {
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, (10 * 1000));
    }

    /**
     * Pins the date of the first visible row above the list; it returns when nothing is loaded or
     * the position is out of range.
     */
    private void updateFixedDate() {
        int visibleItem;
        if (contentListView == null
                || adapter == null
                || adapter.getCount() == 0
                || (visibleItem = contentListView.getFirstVisiblePosition()) < 0
                || visibleItem >= adapter.getCount())
            return;
        LiveMetaDataEntity entity;
        // Positions below the header count read the fixed list directly; later positions subtract
        // the header count to index the adapter, e.g. with one header, position 3 reads adapter
        // item 2.
        if (visibleItem < contentListView.getHeaderViewsCount()) {
            entity = (LiveMetaDataEntity) adapter.getFixedList().get(visibleItem);
        } else {
            entity = adapter.getItem(visibleItem - contentListView.getHeaderViewsCount());
        }
        // Rows whose label was cleared as a same-day repeat have a null date, so the pinned view
        // keeps the last day it showed.
        if (entity != null && !TextUtils.isEmpty(entity.date)) {
            fixedDayView.setText(entity.date);
        }
    }

    public void afterLogin(LoginAccountEntity accountEntity) {
        // Only a successful login of type LoginType.LOGIN reloads member status.
        if (accountEntity.loginType == LoginType.LOGIN) {
            if (accountEntity.isSuccess) {
                loadMemberLiveStatus();
            }
        }
    }

    @Override
    protected void afterViewInit() {
        // Unregistering first keeps a repeated afterViewInit from subscribing twice; the
        // name-based register wires afterLogin to LoginAccountEntity events.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        loadMemberLiveStatus();
        loadLiveStatus();
        loadContent(0);
    }

    public void scrollToTop() {
        if (listener != null) {
            listener.onTabContentUpdated(1, false);
        }
        contentListView.setSelection(0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            liveId = getArguments().getInt("liveId");
            title = getArguments().getString("title");
            contentId = getArguments().getString("contentid");
            shareSiteId = getArguments().getString("shareSiteId");
        }
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                loadContent(0);
            }
        });
        listView = (PullToRefreshListView) findView(R.id.live_listview);
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(this);

        contentListView = listView.getRefreshableView();
        contentListView.setVerticalScrollBarEnabled(false);
        contentListView.setBackgroundColor(getResources().getColor(R.color.color_f0f0f0));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Reaching row 0 while visible clears the tab-1 new-content mark; every scroll
                // also refreshes the pinned day.
                if (firstVisibleItem == 0 && getUserVisibleHint()) {
                    if (listener != null) {
                        listener.onTabContentUpdated(1, false);
                    }
                }
                updateFixedDate();
            }
        });
        listView.setOnViewPullDownListener(new PullToRefreshBases.OnViewPullDownListener() {
            @Override
            public void onPullDownStart() {

            }

            @Override
            public void onPullDownEnd() {

            }
        });
        adapter = new LiveStudioAdapter(currentActivity, liveId,
                (TextUtils.isEmpty(title) ? "" : title), contentId, shareSiteId);
        contentListView.setAdapter(adapter);

        // Holds all pinned entry views as a single list header, which is why it takes AbsListView
        // layout params.
        headerLayout = new LinearLayout(currentActivity);
        headerLayout.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        XmlUtils instance = XmlUtils.getInstance(currentActivity);
        // Reads the saved time in seconds, 0 if none was stored, and converts it to milliseconds
        // for the label.
        lastRefreshTime = instance.getKeyLongValue("LIVE_REFRESH_TIME", 0);
        if (listView != null) {
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            listView.setLastUpdatedLabel(label);
        }

        fixedDayView = (TextView) findView(R.id.live_fixed_day);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(apiClient);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (adapter != null) {
            adapter.release();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        paused = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        paused = false;
        // Resuming reloads direction 0 at once; its response restarts the ten-second cycle.
        loadContent(0);
    }

    /**
     * Rebuilds the header on every response: any old header is detached and emptied first, so
     * pinned views never pile up.
     */
    private void showStaticEntries(List<LiveMetaDataEntity> result) {
        if (contentListView.getHeaderViewsCount() > 0) {
            contentListView.removeHeaderView(headerLayout);
            headerLayout.removeAllViews();
        }
        // A fresh id-to-entry map for this response; it replaces the adapter's fixed items even
        // when no pinned entries come back, leaving them empty.
        ArrayMap fixMap = new ArrayMap<>();

        if (result != null && result.size() != 0) {
            // Walks the pinned list from last to first, so header views are added in reverse of
            // the response order, while setFixedList keeps the response order.
            for (int i = result.size() - 1; i >= 0; i--) {
                LiveMetaDataEntity entity = result.get(i);
                entity.date = formatDate(entity.getPublished_ts());

                fixMap.put(entity.getId(true), result.get(i));

                LiveStudioAdapter.LiveItemView view = adapter.new LiveItemView(
                        currentActivity);

                // Copies the liked flag from the entry with the same id in the previous fixed map,
                // so a refresh does not reset it.
                LiveMetaDataEntity existed;
                if (adapter.getFixedItems() != null) {
                    existed = (LiveMetaDataEntity) adapter.getFixedItems().get(entity.getId(true));
                } else {
                    existed = null;
                }
                if (existed != null) {
                    entity.setLiked(existed.isLiked());
                }

                view.bindData(entity, true);
                headerLayout.addView(view);
            }
            adapter.setFixedList(result);
            contentListView.addHeaderView(headerLayout);
            adapter.setFixedItems(fixMap);
        } else {
            adapter.setFixedItems(fixMap);
        }
    }

    private void handleContent(LiveContentEntity result, int dir) {
        showStaticEntries(result.getStaticed());
        if (result.getData() == null || result.getData().size() <= 0)
            return;

        List<LiveMetaDataEntity> dynamic = result.getData();
        // Direction-0 results are prepended and flag tab 1 as updated; direction-1 results are
        // appended.
        if (dir == 0) {
            if (listener != null) {
                listener.onTabContentUpdated(1, true);
            }
            markDateHeadersPrepended(dynamic);
        } else {
            markDateHeadersAppended(dynamic);
        }
    }

    /**
     * Gives each appended entry its formatted date and then clears repeats, comparing each entry
     * with the one after it while walking backwards, so only the first entry of each day in the
     * batch keeps a label; e.g. days [A, A, B] become [A, null, B].
     */
    private void markDateHeadersAppended(List<LiveMetaDataEntity> result) {
        if (result == null)
            return;

        LiveMetaDataEntity last = null;
        LiveMetaDataEntity previous = null;
        for (int i = result.size() - 1; i >= 0; i--) {
            previous = result.get(i);
            previous.date = formatDate(previous.getPublished_ts());

            if (last != null && last.date.equals(previous.date)) {
                last.date = null;
            }
            last = previous;
        }
        // Finds the adapter's last entry that still has a label; if it shows the same day as the
        // batch's item 0, that item's label is cleared as well. The previous.date read relies on
        // handleContent skipping empty data, so the batch has an item 0.
        last = null;
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            last = adapter.getItem(i);
            if (last != null && last.date != null) {
                break;
            }
        }

        if (last != null && last.date != null) {
            if (last.date.equals(previous.date))
                previous.date = null;
        }

        adapter.appendItems(result);
    }

    /**
     * Applies the same per-day clearing as the appended case and also records firstDated, the
     * entry at index i+1 when the first day change is met from the end, which is the label holder
     * of the batch's last day. For example, [A, A, B, B] becomes [A, null, B, null] with
     * firstDated at index 2.
     */
    private void markDateHeadersPrepended(List<LiveMetaDataEntity> result) {
        if (result == null)
            return;
        LiveMetaDataEntity last = null;
        LiveMetaDataEntity previous;

        boolean first = true;
        LiveMetaDataEntity firstDated = null;
        for (int i = result.size() - 1; i >= 0; i--) {
            previous = result.get(i);
            previous.date = formatDate(previous.getPublished_ts());
            if (last != null && last.date.equals(previous.date)) {
                last.date = null;
            } else if (first && last != null) {
                firstDated = last;
                first = false;
            }
            last = previous;
        }

        // With no day change in the batch, item 0 holds the only label and is used instead.
        LiveMetaDataEntity firstSameOld = firstDated != null ? firstDated
                : last;

        // The adapter's first labelled entry loses its label when it shows the same day as the
        // batch's last day, since the prepended batch already labels that day earlier in the list.
        last = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            last = adapter.getItem(i);
            if (last != null && last.date != null) {
                break;
            }
        }

        if (last != null && last.date != null) {
            if (last.date.equals(firstSameOld.date))
                last.date = null;
        }

        adapter.prependItems(result);
    }

    /**
     * Treats ts as seconds, e.g. "90" becomes 90000 ms, and formats it as yyyy-MM-dd in the
     * default time zone; text that does not parse as a long comes back unchanged.
     */
    private String formatDate(String ts) {
        long time = 0;

        try {
            time = Long.parseLong(ts) * 1000;
        } catch (Exception e) {
            return ts;
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    private void handleLoadResult(LiveContentEntity result, int dir) {
        loading = false;

        // Only the indicator for this direction is finished.
        if (dir == 0) {
            listView.onPullDownRefreshComplete();
        }
        if (dir == 1) {
            listView.onPullUpRefreshComplete();
        }

        // The first response sets has-more from its size whatever the direction: fewer than 5
        // entries, e.g. 4, ends paging. Later responses change it only for direction 1. A null
        // result, from a failure or an empty first page, leaves it as it was.
        if (firstLoad) {
            firstLoad = false;
            if (result != null) {
                if (result.getData() == null || result.getData().size() < 5) {
                    listView.setHasMoreData(false);
                    hasMore = false;
                } else {
                    listView.setHasMoreData(true);
                }
            }
        } else {
            if (result != null) {
                if (dir == 1) {
                    if (result.getData() == null || result.getData().size() < 5) {
                        listView.setHasMoreData(false);
                        hasMore = false;
                    } else {
                        listView.setHasMoreData(true);
                    }
                }
            }
        }

        saveRefreshTime();
    }

    private void loadContent(final int dir) {
        // Skips while a request is running or the tab is paused; a skipped call queues nothing,
        // because the running request's response schedules the next refresh.
        if (loadingView.isLoading() || paused)
            return;

        // Direction 0 pages from the first adapter entry and direction 1 from the last; id 0 is
        // sent while the adapter is empty.
        int lastId = 0;
        if (adapter.getCount() > 0) {
            LiveMetaDataEntity lastLive;
            if (dir == 0) {
                lastLive = adapter.getItem(0);
            } else {
                lastLive = adapter.getItem(adapter.getCount() - 1);
            }
            lastId = lastLive.getId(true);
        }
        if (firstLoad) {
            loadingView.showLoading();
        } else {
            loadingView.setIsLoading(true);
        }

        apiClient = CTMediaCloudRequest.getInstance().requestLiveContent(liveId,
                lastId, dir, shareSiteId, false, LiveContentEntity.class,
                new CmsBackgroundSubscriber<LiveContentEntity>(currentActivity) {
                    @Override
                    public void onSuccess(LiveContentEntity result) {
                        // Counts as empty when result is null or both the dynamic and pinned lists
                        // are missing or empty; only then, with an empty adapter, does it show
                        // no-data and stop. With entries already loaded, an empty non-null
                        // response still runs handleContent, which clears the header.
                        if (result == null
                                || ((result.getData() == null || result.getData().size() == 0) && (result
                                .getStaticed() == null || result.getStaticed()
                                .size() == 0))) {
                            if (adapter.getCount() == 0) {
                                loadingView.showNoData();
                                handleLoadResult(null, dir);
                                scheduleRefresh();
                                return;
                            }
                        }
                        loadingView.hideLoading();
                        handleLoadResult(result, dir);
                        if (result != null) {
                            handleContent(result, dir);
                        }
                        scheduleRefresh();
                    }

                    @Override
                    public void onFailure(String message) {
                        handleLoadResult(null, dir);
                        if (adapter.getCount() == 0) {
                            loadingView.showLoadFailed();
                        } else {
                            loadingView.hideLoading();
                        }
                        scheduleRefresh();
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (!loading) {
            loading = true;
            loadContent(0);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (!loading) {
            // Once paging has ended, a pull-up just closes the indicators and repeats the no-more
            // state.
            if (!hasMore) {
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
                listView.setHasMoreData(false);
                return;
            }
            // While another load holds the loading view's flag, the pull-up is closed instead of
            // waiting.
            if (loadingView.isLoading()) {
                listView.onPullUpRefreshComplete();
                return;
            }
            loading = true;
            loadContent(1);
        }
    }

    public void setListener(LiveActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_fragment_layout;
    }

    @Override
    public boolean isEnableLazyLoad() {
        return false;
    }

    @Override
    public void onClick(View v) {
    }

}
