/*
 * Shows one live broadcast as a list that polls itself, with a header built from the response's
 * staticed entries. loadLiveContent asks TvLivesManager for page 0 or 1, using the first or last
 * row's publish id as the cursor. On success it rebuilds the header, hands entries to
 * LiveMetaAdapter, settles paging, and queues the next poll on the handler ten seconds later.
 * Liked states for the signed-in member arrive separately as a handler message. Pausing the tab
 * sets paused and clears the handler, which stops polling until the tab resumes.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.collection.ArrayMap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.cloud.core.request.LiveRequest;
import com.drabetro.cloud.adapters.LiveMetaAdapter;
import com.drabetro.cloud.api.BrokeApi;
import com.drabetro.cloud.api.TvLivesManager;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LiveContentEntity;
import com.drabetro.cloud.entities.LiveMetaDataEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class LiveFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView>
{
    /**
     * Two values are tested below: 0 is passed to the adapter as its boolean flag, and 1 marks the
     * chat tab, which requests chat content and reports texts.
     */
    private int liveTabId;
    private int liveId;
    private String liveTitle;
    private String contentId;
    private String shareSiteId;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private LiveMetaAdapter liveAdapter;
    /**
     * Set by the pull callbacks before they request and cleared in finishLoading, so a second pull
     * while one is pending is ignored.
     */
    private boolean loading;
    /**
     * Latest liked-status map received from LiveRequest; each new map replaces the previous one
     * rather than merging with it.
     */
    private HashMap<Integer, Boolean> metaDataMap;
    private com.drabetro.ctmediacloud.OpenCmsClient liveRequest;
    private LoadingView loadingView;
    private String memberId;
    /**
     * While true, loadLiveContent returns at once, so neither pulls nor the auto-refresh task
     * fetch anything.
     */
    private boolean paused = false;
    private LinearLayout headerLayout;
    private TextsListener textsListener;
    private ImageView scrollTopView;
    private TextView newMessageView;

    /**
     * Held in seconds since the epoch, which is why it is multiplied by 1000 before formatting.
     */
    private long refreshTime;
    private final String refreshTimeKey = "LIVE_REFRESH_TIME";

    /**
     * True until the first request completes; it decides whether the full loading view is shown
     * and whether a page-0 response may set hasMore.
     */
    private boolean firstLoad = true;
    /**
     * Once finishLoading clears it, nothing in this class sets it back to true, so later pull-ups
     * only close the indicators.
     */
    private boolean hasMore = true;
    /**
     * Runs on the main thread. Message 101 carries the liked-status map from LiveRequest; the
     * auto-refresh task is also posted here, so clearing this handler stops both.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case LiveRequest.MSG_LIKED:
                    // The unchecked cast trusts that LiveRequest sends a HashMap<Integer,
                    // Boolean>.
                    metaDataMap = (HashMap<Integer, Boolean>) msg.obj;
                    if (liveAdapter != null)
                    {
                        liveAdapter.setLikedMap(metaDataMap);
                    }
                    break;
            }

        }
    };

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.live_new_message:
            case R.id.live_scroll_top:
                // The new-message banner and the scroll-top button act the same way: they jump to
                // the first row and hide the banner.
                newMessageView.setVisibility(View.GONE);
                listView.setSelection(0);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_fragment_layout;
    }

    @Override
    protected void initData(Bundle bundle)
    {
        if (getArguments() != null)
        {
            liveTabId = getArguments().getInt("currentTab");
            liveId = getArguments().getInt("liveId");
            liveTitle = getArguments().getString("title");
            contentId = getArguments().getString("contentid");
            shareSiteId = getArguments().getString("shareSiteId");
        }
    }

    @Override
    protected void initView(View view)
    {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener()
        {
            @Override
            public void onRetry()
            {
                loadLiveContent(0);
            }
        });
        scrollTopView = (ImageView) findView(R.id.live_scroll_top);
        scrollTopView.setOnClickListener(this);
        newMessageView = (TextView) findView(R.id.live_new_message);
        newMessageView.setOnClickListener(this);
        pullListView = (PullToRefreshListView) findView(R.id.live_listview);
        // Pulling down requests page 0, and older entries come through onPullUpToRefresh with page
        // 1.
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        pullListView.setOnRefreshListener(this);
        listView = pullListView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setBackgroundColor(getResources().getColor(R.color.color_fafafa));
        pullListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Once the first row is visible, the banner has served its purpose and is hidden.
                if (firstVisibleItem == 0)
                {
                    newMessageView.setVisibility(View.GONE);
                }
            }
        });
        // A null or empty title is passed as an empty string, and liveTabId == 0 becomes the
        // adapter's boolean flag.
        liveAdapter = new LiveMetaAdapter(currentActivity, liveTabId == 0, liveId, StringUtils.isEmpty(liveTitle) ? "" : liveTitle, contentId, shareSiteId);
        listView.setAdapter(liveAdapter);
        headerLayout = new LinearLayout(currentActivity);
        // AbsListView params are required because this layout becomes a ListView header.
        headerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        // Defaults to 0 when no refresh has been saved yet.
        refreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(refreshTimeKey, 0);
        if (pullListView != null)
        {
            String label = TimerUtils.formatFreshDateTime(refreshTime * 1000);
            pullListView.setLastUpdatedLabel(label);
        }
    }

    @Override
    protected void afterViewInit() {
        // Registers afterLogin, by name, as the handler for LoginAccountEntity events; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        // Liked states and the first page are requested independently, so their replies may arrive
        // in either order.
        requestLiveMeta();
        loadLiveContent(0);
    }

    public void afterLogin(LoginAccountEntity result)
    {
        // Only a successful LOGIN refreshes liked states; other login types and failed logins are
        // ignored.
        if (result.loginType == LoginType.LOGIN && result.isSuccess)
        {
            requestLiveMeta();
        }
    }

    private void requestLiveMeta()
    {
        // With no member id, the status request is skipped and the handler never receives a liked
        // map.
        if (!StringUtils.isEmpty(getMemberId()))
        {
            LiveRequest.requestMemberStatus(currentActivity, shareSiteId, memberId, contentId, liveId, handler);
        }
    }

    /**
     * Caches the id after the first non-null read, so a later account change is not seen here.
     * While the id is still null, each call re-reads the stored account.
     */
    private String getMemberId()
    {
        if (memberId != null)
        {
            return memberId;
        }
        AccountEntity entity = AccountUtils.getAccountEntity(currentActivity);
        if (entity != null)
        {
            memberId = entity.getMemberid();
        }
        return memberId;
    }

    @Override
    public void onTabPauseFragment()
    {
        super.onTabPauseFragment();
        paused = true;
        if (handler != null)
        {
            // Clearing every callback and message cancels the queued refreshTask and discards any
            // liked map not yet delivered.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onTabResumeFragment()
    {
        super.onTabResumeFragment();
        paused = false;
        // Fetches page 0 at once; that request's completion restarts the ten-second polling cycle.
        loadLiveContent(0);
    }

    /**
     * scheduleAutoRefresh posts this after every finished request, so each poll leads to the next.
     */
    private Runnable refreshTask = new Runnable()
    {
        @Override
        public void run()
        {
            loadLiveContent(0);
        }
    };

    private void onLiveContentLoaded(LiveContentEntity liveContent, int page)
    {
        // The header is rebuilt on every response, even when the data list is empty.
        showHeaderMetaData(liveContent.getStaticed());
        if (liveContent.getData() != null && liveContent.getData().size() > 0)
        {
            // Page 0 results go through addNewData and page 1 results through addMoreData. The
            // banner appears for every non-empty page-0 batch, including the very first load.
            if (page == 0)
            {
                newMessageView.setVisibility(View.VISIBLE);
                liveAdapter.addNewData(liveContent.getData());
            } else
            {
                liveAdapter.addMoreData(liveContent.getData());
            }
        }
        // Only the chat tab reports texts, and it does so even for an empty batch, passing a
        // zero-length array.
        if (textsListener != null && liveTabId == 1)
        {
            textsListener.onTextsLoaded(extractTexts(liveContent));
        }
    }

    /**
     * Copies each entry's text in list order; a null entity or empty data gives a zero-length
     * array, never null.
     */
    private String[] extractTexts(LiveContentEntity liveContent)
    {
        String[] texts;
        if (liveContent == null || liveContent.getData() == null || liveContent.getData().size() == 0)
        {
            texts = new String[0];
        } else
        {
            texts = new String[liveContent.getData().size()];
            for (int i = 0; i < liveContent.getData().size(); i++)
            {
                texts[i] = liveContent.getData().get(i).getText();
            }
        }
        return texts;
    }

    private void showHeaderMetaData(List<LiveMetaDataEntity> list)
    {
        // Removing the old header and its children first keeps headerLayout from being attached
        // twice or holding stale rows.
        if (listView.getHeaderViewsCount() > 0)
        {
            listView.removeHeaderView(headerLayout);
            headerLayout.removeAllViews();
        }
        ArrayMap<Integer, LiveMetaDataEntity> newLastMetaData = null;
        if (list != null && list.size() > 0)
        {
            newLastMetaData = new ArrayMap<Integer, LiveMetaDataEntity>();
            // Walking backwards adds the last entry as the header's first child, so [A, B, C]
            // displays as C, B, A.
            for (int i = list.size() - 1; i >= 0; i--)
            {
                newLastMetaData.put(list.get(i).getPublishid(), list.get(i));
                LiveMetaAdapter.LiveMetaItemView itemView = liveAdapter.new LiveMetaItemView(currentActivity);
                LiveMetaDataEntity data = null;
                // Looking up the previous response's entries by publish id carries each entry's
                // liked flag over to the rebuilt row.
                if (liveAdapter.getStaticedData() != null)
                {
                    data = liveAdapter.getStaticedData().get(list.get(i).getPublishid());
                }
                if (data != null)
                {
                    list.get(i).setLiked(data.isLiked());
                }
                itemView.setData(list.get(i), true);
                headerLayout.addView(itemView);
            }
            // The header is attached only when there are entries; with a null or empty list it
            // stays detached.
            listView.addHeaderView(headerLayout);
        }
        // Replaces the adapter's map with this response's entries, or with null when there are
        // none, so the next rebuild only finds ids from this response.
        liveAdapter.setStaticedData(newLastMetaData);
    }

    private void loadLiveContent(final int page)
    {
        // A busy loading view or a paused tab makes this call do nothing; no callback fires, so
        // finishLoading is not reached.
        if (loadingView.isLoading() || paused)
        {
            return;
        }
        // The cursor is the first row's publish id for page 0 and the last row's for page 1. With
        // an empty list it stays 0, and it is narrowed to int when passed.
        long maxId = 0;
        boolean isChat = liveTabId == 1;
        if (liveAdapter.getCount() > 0)
        {
            if (page == 0)
            {
                maxId = liveAdapter.getItem(0).getPublishid();
            } else
            {
                maxId = liveAdapter.getItem(liveAdapter.getCount() - 1).getPublishid();
            }
        }
        // Only the first load covers the screen. Later loads just mark the view busy, so existing
        // rows stay visible while isLoading still blocks overlapping requests.
        if (firstLoad)
        {
            loadingView.showLoading();
        } else
        {
            loadingView.setIsLoading(true);
        }
        liveRequest = TvLivesManager.getInstance().requestLiveContent(currentActivity, liveId, (int) maxId, page, null, shareSiteId, isChat, new BrokeApi.LiveContentCallback()
        {
            @Override
            public void onLoaded(LiveContentEntity entity)
            {
                // A response counts as empty when it is null or has neither data nor staticed
                // entries.
                if (entity == null || (((entity.getData() == null || entity.getData().size() == 0)) && (entity.getStaticed() == null || entity.getStaticed().size() == 0)))
                {
                    // An empty response with an empty list shows no-data and returns before
                    // scheduleAutoRefresh, so polling stops until a retry, resume or pull. An
                    // empty response with rows already shown falls through and keeps polling.
                    if (liveAdapter.getCount() == 0)
                    {
                        loadingView.showNoData();
                        finishLoading(null, page);
                        return;
                    }
                }
                loadingView.hideLoading();
                finishLoading(entity, page);
                if (entity != null)
                {
                    onLiveContentLoaded(entity, page);
                }
                scheduleAutoRefresh();
            }

            @Override
            public void onFailure(String msg)
            {
                // A failure still closes the indicators and saves a refresh time; the failed view
                // appears only when nothing is listed.
                finishLoading(null, page);
                if (liveAdapter.getCount() == 0)
                {
                    loadingView.showLoadFailed();
                } else
                {
                    loadingView.hideLoading();
                }
                scheduleAutoRefresh();
            }
        });

    }

    private void scheduleAutoRefresh()
    {
        // Removing first keeps at most one refreshTask queued, so overlapping completions cannot
        // multiply the polls.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 10 * 1000);
    }

    /**
     * Page 0 closes the pull-down indicator and page 1 the pull-up one. hasMore is decided by the
     * first completed request and afterwards only by page-1 responses.
     */
    private void finishLoading(LiveContentEntity entity, int page)
    {
        loading = false;
        if (page == 0)
        {
            pullListView.onPullDownRefreshComplete();
        }
        if (page == 1)
        {
            pullListView.onPullUpRefreshComplete();
        }
        if (firstLoad)
        {
            firstLoad = false;
            if (entity != null)
            {
                // More data is assumed unless the batch is empty or its last entry has publish id
                // 1; for example, a batch ending at id 1 turns paging off. A null entity leaves
                // paging as it was.
                if ((entity.getData() != null && entity.getData().size() != 0) && entity.getData().get(entity.getData().size() - 1).getPublishid() != 1)
                {
                    pullListView.setHasMoreData(true);
                } else
                {
                    pullListView.setHasMoreData(false);
                    hasMore = false;
                }
            }
        } else
        {
            if (entity != null && page == 1)
            {
                if ((entity.getData() != null && entity.getData().size() != 0) && entity.getData().get(entity.getData().size() - 1).getPublishid() != 1)
                {
                    pullListView.setHasMoreData(true);
                } else
                {
                    pullListView.setHasMoreData(false);
                    hasMore = false;
                }
            }
        }
        // Runs for every finished request, including failures and empty results.
        saveRefreshTime();
    }

    private void saveRefreshTime()
    {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Saved in seconds while the label uses milliseconds, matching the * 1000 in initView.
        refreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(refreshTimeKey, refreshTime);
        pullListView.setLastUpdatedLabel(label);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView)
    {
        // The loading flag keeps a second pull-down from starting while a pull request is pending.
        if (!loading)
        {
            loading = true;
            loadLiveContent(0);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView)
    {
        if (!loading)
        {
            // Three cases: with nothing more to load both indicators close; while a load is in
            // flight only the pull-up indicator closes; otherwise page 1 is requested.
            if (!hasMore)
            {
                pullListView.onPullDownRefreshComplete();
                pullListView.onPullUpRefreshComplete();
                pullListView.setHasMoreData(false);
            } else if (loadingView.isLoading())
            {
                pullListView.onPullUpRefreshComplete();
            } else
            {
                loading = true;
                loadLiveContent(1);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels the pending request and drops queued polls and liked messages, so the polling
        // loop ends with the fragment.
        cancelApiRequest(liveRequest);
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
        if (liveAdapter != null)
        {
            liveAdapter.release();
        }
        EventBus.getDefault().unregister(this);
    }

    public void setTextsListener(TextsListener textsListener)
    {
        this.textsListener = textsListener;
    }

    /**
     * Receives the texts of each loaded batch on the chat tab, in list order.
     */
    public static interface TextsListener
    {
        public void onTextsLoaded(String[] texts);
    }
}
