/*
 * Shows a pull-to-refresh list of WeChat items that loads page by page. afterViewInit restores the
 * last refresh time saved under refreshTimeKey, shows it on the label, and starts a pull-down
 * refresh. Pulling down requests page 1 and replaces the items, while scroll loading requests
 * nextPage and appends. The loading flag keeps requests from overlapping, and handleResult clears
 * it, ends both refresh indicators, stops paging when the first item carries a message, and saves
 * the refresh time. reloadData refreshes only when the list has never been refreshed or was last
 * refreshed over 300 seconds ago.
 */
package com.drabetro.cloud.wechatandweibo.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import app.adapter.WeChatOutAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;

public class WeChatFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView> {
    private PullToRefreshListView refreshList;
    private ListView listView;
    private WeChatOutAdapter adapter;
    private OpenCmsClient request;
    private LoadingView loadingView;
    /**
     * Stored in seconds since the epoch; 0 means no refresh has been recorded.
     */
    private long lastRefreshTime = 0;
    private String refreshTimeKey = "WECHAT_REFRESH_TIME";
    private boolean loading = false;

    /**
     * Starts at 1, so scroll loading does nothing until a first page succeeds and sets it to 2.
     */
    private int nextPage = 1;
    private int pageSize = 15;
    private String keyword = "";

    private void saveRefreshTime() {
        String refreshTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Saved in seconds, while the label is formatted from milliseconds; afterViewInit
        // multiplies by 1000 when reading it back.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(refreshTimeKey, lastRefreshTime);
        refreshList.setLastUpdatedLabel(refreshTime);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wechat;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void afterViewInit() {
        listView = refreshList.getRefreshableView();
        refreshList.setPullLoadEnabled(false);
        refreshList.setScrollLoadEnabled(true);
        refreshList.setOnRefreshListener(this);
        listView.setDivider(new ColorDrawable(currentActivity.getResources().getColor(R.color.color_dddddd)));
        listView.setDividerHeight(2);
        listView.setAdapter(adapter);
        loadingView.hideLoading();
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(refreshTimeKey, 0);
        if (refreshList != null) {
            String currentTime = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshList.setLastUpdatedLabel(currentTime);
        }
        // Refreshes as soon as the view is ready, so the list is never shown with only its stored
        // time.
        refreshList.doPullRefreshing(true, 50);
    }

    @Override
    protected void initView(View localView) {
        adapter = new WeChatOutAdapter(currentActivity, new ArrayList<TwoWeiEntity.MetaData>());
        refreshList = (PullToRefreshListView) findView(R.id.lv_wechat);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // Zeroing the time makes reloadData treat the list as never refreshed.
                lastRefreshTime = 0;
                if (!loading) {
                    loadingView.showLoading();
                    requestList(true, 1);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }

    @Override
    public void reloadData() {
        if (refreshList != null) {
            long currentTime = System.currentTimeMillis() / 1000;
            // For example, a last refresh at 1000 s and now at 1400 s gives 400 > 300, so it
            // refreshes; at 1200 s it gives 200 and does nothing.
            if (currentTime - lastRefreshTime > 300 || lastRefreshTime == 0) {
                refreshList.doPullRefreshing(true, 50);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        requestList(true, 1);
    }

    public void requestList(final boolean refresh, final int page) {
        // Drops calls while a request is pending; both callbacks clear the flag through
        // handleResult.
        if (loading) {
            return;
        }
        loading = true;
        request = CTMediaCloudRequest.getInstance().requestWeChatContentList(keyword, page, pageSize, TwoWeiEntity.class, new CmsSubscriber<TwoWeiEntity>(currentActivity) {
            @Override
            public void onSuccess(TwoWeiEntity result) {
                // With no activity, this returns before handleResult, so neither views nor state
                // are touched.
                if (currentActivity == null) {
                    return;
                }
                handleResult(result);
                if (refresh) {
                    if (result.getList() != null) {
                        loadingView.hideLoading();
                        refreshList.setVisibility(View.VISIBLE);
                        // A non-empty message on the first item stops here without replacing the
                        // items; handleResult has already turned off further paging.
                        if (!TextUtils.isEmpty(result.getList().get(0).getMsg())) {
                            return;
                        }
                        // A page 1 refresh sets nextPage to 2, clears the old items and turns
                        // paging back on after an earlier end.
                        nextPage = page + 1;
                        adapter.clearItems();
                        refreshList.setHasMoreData(true);
                        adapter.bindData(currentActivity, result.getList());
                    } else {
                        loadingView.showNoData();
                    }
                } else {
                    if (result.getList() != null) {
                        // A load-more reply with a null list changes nothing, and a reply whose
                        // first item carries a message is not appended.
                        if (!TextUtils.isEmpty(result.getList().get(0).getMsg())) {
                            return;
                        }
                        loadingView.hideLoading();
                        refreshList.setVisibility(View.VISIBLE);
                        nextPage = page + 1;
                        adapter.appendItems(result.getList());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                handleResult(null);
                // The failed state is shown only when nothing is displayed, so items already
                // loaded stay visible after a failed refresh.
                if (adapter != null && adapter.getCount() == 0) {
                    loadingView.showLoadFailed();
                }
            }
        });
    }

    private void handleResult(TwoWeiEntity result) {
        loading = false;
        refreshList.onPullDownRefreshComplete();
        refreshList.onPullUpRefreshComplete();
        // Only a non-empty message on the first item ends paging; an empty or null list leaves the
        // has-more state as it is.
        if (result != null && result.getList() != null && !result.getList().isEmpty()) {
            if (!TextUtils.isEmpty(result.getList().get(0).getMsg())) {
                refreshList.setHasMoreData(false);
            }
        }
        // Runs after failures too, so a failed request still counts as a refresh for the
        // 300-second check.
        saveRefreshTime();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Ignored until a first page has loaded and moved nextPage past 1.
        if (nextPage > 1) {
            requestList(false, nextPage);
        }
    }

    /**
     * The keyword is used only by the next request; setting it does not start one.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
