/*
 * Shows a per-menu readme list as a slide header above a pull-to-refresh RecyclerView.
 * afterViewInit restores the last refresh time and starts a pull refresh. The first pull runs
 * loadFromLocal, which reads the cached entity and read ids on a worker thread and then, through
 * the main-thread handler, either fetches from the network or shows the cache. showResult draws
 * the outcome, saves the entity back to local storage and stamps the refresh time. Each later pull
 * goes to the network, using firstPage when nothing is held and pullRefreshPage otherwise.
 */
package app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import app.adapter.ReadmeNewsAdapter;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ReadmeEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.CardSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.util.ArrayList;
import java.util.List;

public class ReadmeFragment extends BaseFragment implements PullToRefreshBases.PullToRefreshListener<RecyclerViewWithHeaderFooter>, IndexListener {
    private PullToRefreshRecyclerView refreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private ReadmeNewsAdapter adapter;
    private LoadingView loadingView;
    private BaseSlideNewsView slideView;
    private ReadmeEntity readme;
    private ArrayList<String> readIdList;
    /**
     * This value is in seconds since the epoch, not milliseconds; 0 means no refresh has been
     * recorded, and loadFromLocal treats that as a reason to fetch.
     */
    private long lastRefreshTime;
    private OpenCmsClient request;
    private int menuId;
    private String pageSource;
    private final String refreshTimeKey = "readme_refresh_time";
    /**
     * This stays true until the first pull refresh, which takes the local-cache path instead of
     * the network.
     */
    private boolean firstLoad = true;
    /**
     * These are the message codes that loadFromLocal posts to handler.
     */
    private final int loadNetworkWhat = 100;
    private final int loadLocalWhat = 101;
    /**
     * The page value only decides how showResult handles a failure; it is never passed to
     * requestReadmeList.
     */
    private final int firstPage = 1;
    private final int pullRefreshPage = 2;

    /**
     * The handler is bound to the main looper, so loadFromLocal's worker thread can hand the
     * loading and drawing back to the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case loadNetworkWhat:
                    loadFromNetwork(firstPage);
                    break;
                case loadLocalWhat:
                    showResult(true, firstPage);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_readme;
    }

    private BaseSlideNewsView createSlideView() {
        // Template 5 and template 4 each get their own slide view, and any other value falls back
        // to SlideNewsView.
        int type = TemplateManager.getTemplates(currentActivity);
        BaseSlideNewsView slideNewsView;
        if (type == 5) {
            slideNewsView = new FiveSlideNewsView(currentActivity);
        } else if (type == 4) {
            slideNewsView = new CardSlideNewsView(currentActivity);
        } else {
            slideNewsView = new SlideNewsView(currentActivity);
        }
        return slideNewsView;
    }

    /**
     * When result is true, an entity came from the network or the cache (or none was cached); when
     * it is false, the request failed. A true result with a null readme, as when the cache is
     * empty and there is no network, shows the no-data view.
     */
    private void showResult(boolean result, int page) {
        if (result) {
            if (readme == null) {
                loadingView.showNoData();
            } else {
                boolean slidesEmpty = readme.getSlides() == null || readme.getSlides().getLists() == null || readme.getSlides().getLists().size() == 0;
                boolean readmeEmpty = readme.getLists() == null || readme.getLists().size() == 0;
                if (readmeEmpty && slidesEmpty) {
                    loadingView.showNoData();
                } else {
                    loadingView.hideLoading();
                    fillContent();
                }
                // The save also runs when both lists are empty, so an empty response replaces the
                // cached entity too.
                saveToLocal();
            }
        } else {
            // A failed first page falls back to the entity already in memory, if there is one. A
            // failed later page only hides the loading view and keeps what is on screen.
            if (page == firstPage) {
                if (readme != null) {
                    fillContent();
                } else {
                    loadingView.showLoadFailed();
                }
            } else {
                loadingView.hideLoading();
            }
        }
        if (refreshView != null) {
            refreshView.onPullDownRefreshComplete();
        }
        // This runs on failure as well, so the stored refresh time moves forward even when nothing
        // was fetched.
        updateLastRefreshTime();
    }

    /**
     * The adapter is cleared before appending, so the list is replaced rather than extended, and a
     * null list leaves it empty.
     */
    private void fillContent() {
        slideView.bindSlideEntity(readme.getSlides());
        if (readme.getLists() == null) {
            adapter.clear();
        } else {
            adapter.clear();
            adapter.appendToList(readme.getLists());
        }
    }

    private void loadFromNetwork(final int page) {
        // The call is skipped while the loading view reports a load in progress; otherwise the
        // flag is set before the request goes out.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.setIsLoading(true);
        // The request is kept so that onDestroy can cancel it.
        request = CTMediaCloudRequest.getInstance().requestReadmeList(menuId, ReadmeEntity.class, new CmsSubscriber<ReadmeEntity>(currentActivity) {

            @Override
            public void onSuccess(ReadmeEntity readmeEntity) {
                readme = readmeEntity;
                showResult(true, page);
            }

            @Override
            public void onFailure(String msg) {
                showResult(false, page);
            }
        });
    }

    private void loadFromLocal() {
        // Each call starts a new thread, and the thread quits once its single message is handled.
        final HandlerThread ht = new HandlerThread("query_local");
        ht.start();
        new Handler(ht.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The cache keys include menuId, so each menu has its own cached entity and
                // read-id list.
                String readmeKey = "readme_entity_" + menuId;
                String readIdKey = "readme_readid_list_" + menuId;
                readme = (ReadmeEntity) AppUtil.loadDataFromLocate(currentActivity, readmeKey);
                readIdList = (ArrayList<String>) AppUtil.loadDataFromLocate(currentActivity, readIdKey);
                if (readIdList == null) {
                    readIdList = new ArrayList<String>();
                }
                adapter.setReadInfo(readIdList, menuId);

                // This is the age of the last refresh in seconds. For example, lastRefreshTime
                // 1000 and a current time of 1400 gives 400, which is over 300, so with a network
                // the list is fetched again.
                long time = System.currentTimeMillis() / 1000 - lastRefreshTime;
                boolean canConnect = AppUtil.isNetworkAvailable(currentActivity);
                Message message = Message.obtain();
                // Without a network, the cached path is always taken, even when readme is null,
                // and that case then shows no data.
                if (canConnect && (readme == null || time > 5 * 60 || lastRefreshTime == 0)) {
                    message.what = loadNetworkWhat;
                    handler.sendMessage(message);
                } else {
                    message.what = loadLocalWhat;
                    handler.sendMessage(message);
                }
                ht.quit();
            }
        }.sendEmptyMessage(0);
    }

    private void saveToLocal() {
        final HandlerThread ht = new HandlerThread("save_local");
        ht.start();
        new Handler(ht.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String readmeKey = "readme_entity_" + menuId;
                // This writes readme as it stands when the worker runs, not as it was when
                // saveToLocal was called.
                AppUtil.saveDataToLocate(currentActivity, readmeKey, readme);
                ht.quit();
            }
        }.sendEmptyMessage(0);
    }

    private void updateLastRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // The time is stored in seconds to match the age check in loadFromLocal.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(refreshTimeKey, lastRefreshTime);
        if (refreshView != null) {
            refreshView.setLastUpdatedLabel(label);
        }
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {

    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        if (firstLoad) {
            firstLoad = false;
            loadFromLocal();
        } else if (readme == null) {
            loadFromNetwork(firstPage);
        } else {
            loadFromNetwork(pullRefreshPage);
        }
    }

    @Override
    protected void initData(Bundle paramBundle) {
        if (getArguments() != null) {
            // If the argument is absent, Bundle.getInt gives menu_id a value of 0.
            menuId = getArguments().getInt("menu_id");
            pageSource = getArguments().getString("pageSource");
        }
    }

    @Override
    protected void initView(View paramView) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                // Retry goes back through doPullRefreshing and onPullDownToRefresh rather than calling
                // loadFromNetwork directly.
                loadingView.setVisibility(View.GONE);
                refreshView.doPullRefreshing(true, 100L);
            }
        });
        refreshView = (PullToRefreshRecyclerView) findView(R.id.pull_to_recyclerview);
        refreshView.setScrollLoadEnabled(false);
        refreshView.setPullLoadEnabled(false);
        refreshView.setOnRefreshListener(this);
        recyclerView = refreshView.getRefreshableView();
        slideView = createSlideView();
        LinearLayout linearLayout = new LinearLayout(currentActivity);
        linearLayout.addView(slideView);
        recyclerView.addHeaderView(linearLayout);
        slideView.setSingleTouchListener(this);
        adapter = new ReadmeNewsAdapter(currentActivity, pageSource);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(refreshTimeKey, 0);
        // The value is multiplied back to milliseconds for formatting, because lastRefreshTime is
        // kept in seconds.
        String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
        refreshView.setLastUpdatedLabel(label);
        // This starts the first pull refresh after 100 ms; it takes the local-cache path because
        // firstLoad is still true.
        refreshView.doPullRefreshing(true, 100L);
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This cancels the last request stored by loadFromNetwork.
        cancelApiRequest(request);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Slide auto-play follows fragment and tab visibility: it starts on resume and stops on
        // pause.
        if (slideView != null) {
            slideView.startAutoPlay();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (slideView != null) {
            slideView.stopAutoPlay();
        }

    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        if (slideView != null) {
            slideView.stopAutoPlay();
        }
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        if (slideView != null) {
            slideView.startAutoPlay();
        }
    }

    @Override
    public void onIndexChanged(int index) {
        if (readme != null && readme.getSlides() != null) {
            // The slide items are copied into a new list, and the tapped item gets pageSource
            // before the detail screen opens at that index.
            List<NewItem> slideList = new ArrayList<NewItem>();
            slideList.addAll(readme.getSlides().getLists());
            slideList.get(index).setPageSource(pageSource);
            ActivityUtils.startNewsDetailActivity(currentActivity, index, slideList);
        }
    }

}
