/*
 * Shows a paged list of question-and-answer items for one account, fetched with the account id and
 * the cached member id. Login state comes from the fragment arguments. When logged out, only the
 * login hint is shown and nothing loads. A pull-down resets to page 1, and scrolling to the end
 * requests the next page while the last response reported one. Each successful response saves the
 * refresh time, fills or extends the adapter and advances the page counter.
 */
package com.drabetro.cloud.officialaccount.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.adapter.PlatformQaAdapter;
import com.drabetro.cloud.officialaccount.entity.PlatformAskBarEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PlatformQaAnswerFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBases.OnRefreshListener<ListView> {
    private PullToRefreshListView pullRefreshList;
    private ListView listView;
    private LoadingView loadingView;

    /**
     * initView hands this list to the adapter, so initData must create it before initView runs.
     */
    private List dataList;
    private PlatformQaAdapter adapter;
    private String accountId;
    /**
     * This is the page the next request asks for. Pull-down resets it to 1, and updatePaging adds
     * one after each non-null success. For example, once page 1 loads with nextpage true, page
     * becomes 2 and the next scroll-load requests page 2.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * This starts false, so a scroll-load before any successful response only closes the refresh
     * states and marks no more data.
     */
    private boolean hasNextPage;
    private OpenCmsClient request;
    private long lastRefreshTime;
    private RelativeLayout loginHintLayout;
    private TextView loginButton;
    private String memberId;


    /**
     * The member id is cached after the first non-null lookup. While no account entity exists this
     * returns null and looks it up again on the next call.
     */
    private String getMemberId() {
        if (memberId != null) return memberId;
        AccountEntity entity = AccountUtils.getAccountEntity(currentActivity);
        if (entity != null) {
            memberId = entity.getMemberid();
        }
        return memberId;
    }

    private void requestQaList() {
        // The loading view is hidden while the request runs. The callbacks then switch it to the
        // no-data, failed or hidden state.
        loadingView.setVisibility(View.GONE);
        // The client is kept so onDestroy can cancel it. Each call overwrites it, so only the
        // latest request is cancelled.
        request = CTMediaCloudRequest.getInstance().requestOAFaqList(accountId, getMemberId(), null, 1, page, pageSize, PlatformAskBarEntity.class, new CmsSubscriber<PlatformAskBarEntity>(currentActivity) {
            @Override
            public void onSuccess(PlatformAskBarEntity result) {
                finishRefresh(true);
                // An empty result shows the no-data view only on the first page. On a later page
                // an empty non-null result is still passed on, so updatePaging runs and page advances.
                if ((result == null || result.getData() == null || result.getData().size() == 0) && page == 1) {
                    loadingView.showNoData();
                } else {
                    loadingView.hideLoading();
                    showQaEntity(result);
                    if (result != null) {
                        updatePaging(result);
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                finishRefresh(false);
                // A failure leaves page unchanged, so the next scroll-load retries the same page.
                // On page 1 the failed view appears, and tapping it calls refresh().
                if (page == 1) {
                    loadingView.showLoadFailed();
                } else {
                    ToastUtils.show(currentActivity, currentActivity.getString(R.string.load_fail));
                }

            }
        });
    }

    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // The time is stored in seconds and multiplied back by 1000 for the label. For example,
        // 12345678 ms is saved as 12345, and the label is later built from 12345000 ms.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey("PLATFORM_MY_QA", lastRefreshTime);
        pullRefreshList.setLastUpdatedLabel(label);
    }

    /**
     * Set only in initData. It is true when there are no arguments or when "isLogin" is true.
     */
    private boolean isLoggedIn;

    /**
     * When logged out, no request is made; the login hint stays visible until the state changes.
     */
    private void refresh() {
        if (isLoggedIn) {
            loginHintLayout.setVisibility(View.GONE);
            pullRefreshList.doPullRefreshing(true, 50);
        } else {
            loginHintLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void afterViewInit() {
        // This reads 0 when no time has been saved yet, so the label is formatted from 0 ms.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue("PLATFORM_MY_QA", 0);
        if (pullRefreshList != null) {
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            pullRefreshList.setLastUpdatedLabel(label);
        }
        refresh();
    }

    /**
     * This path skips the isLoggedIn check. It hides the login hint and refreshes whenever the
     * view is loaded.
     */
    public void refreshIfViewLoaded() {
        if (mViewLoaded) {
            loginHintLayout.setVisibility(View.GONE);
            pullRefreshList.doPullRefreshing(true, 50);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            accountId = bundle.getString("accountid");
        }
        // getBoolean returns false for a missing key. So arguments present without "isLogin" mean
        // logged out, while no arguments at all mean logged in.
        if (bundle != null && !bundle.getBoolean("isLogin")) {
            isLoggedIn = false;
        } else {
            isLoggedIn = true;
        }
        dataList = new ArrayList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_my_answer;
    }

    @Override
    protected void initView(View view) {
        loginHintLayout = (RelativeLayout) findView(R.id.rl_login_hint);
        loginButton = (TextView) findView(R.id.platform_login_in);
        loginButton.setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                refresh();
            }
        });

        pullRefreshList = (PullToRefreshListView) findView(R.id.lv_platform_my_answer);
        pullRefreshList.setPullRefreshEnabled(true);
        pullRefreshList.setOnRefreshListener(this);
        // With scroll-load on and pull-load off, later pages are requested through
        // onPullUpToRefresh when scrolling reaches the end.
        pullRefreshList.setScrollLoadEnabled(true);
        pullRefreshList.setPullLoadEnabled(false);
        listView = pullRefreshList.getRefreshableView();
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(currentActivity, R.color.color_f4f4f4)));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP));
        adapter = new PlatformQaAdapter(currentActivity, dataList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.platform_login_in:
                ActivityUtils.startLoginActivity(currentActivity, LoginType.PLATFORMHOMEMYQA);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // A pull-down always restarts at page 1, so showQaEntity replaces the list instead of
        // appending.
        page = 1;
        requestQaList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (hasNextPage) {
            requestQaList();
        } else {
            // Both refresh states are completed here because no request runs, so no callback will
            // end them.
            pullRefreshList.onPullDownRefreshComplete();
            pullRefreshList.onPullUpRefreshComplete();
            pullRefreshList.setHasMoreData(false);
        }
    }

    private void showQaEntity(PlatformAskBarEntity resultEntity) {
        if (resultEntity == null) return;
        ArrayList<PlatformQAEntity> data = resultEntity.getData();
        if (data == null) return;
        // The first page clears old items and re-enables loading more before the new items are
        // appended.
        if (page == 1) {
            adapter.clearItems();
            pullRefreshList.setHasMoreData(true);
        }
        adapter.appendItems(markAnsweredState(data));
    }

    /**
     * 标记所有的我回答的状态
     */
    private ArrayList<PlatformQAEntity> markAnsweredState(ArrayList<PlatformQAEntity> data) {
        for (int i = 0; i < data.size(); i++) {
            PlatformQAEntity entity = data.get(i);
            // The answered flag survives only when logged in. For example, true with isLoggedIn
            // false becomes false.
            entity.setHasAnswer(entity.isHasAnswer() && isLoggedIn);
            data.set(i, entity);
        }
        return data;
    }

    private void finishRefresh(boolean success) {
        pullRefreshList.onPullDownRefreshComplete();
        pullRefreshList.onPullUpRefreshComplete();
        if (success) {
            saveRefreshTime();
        }
    }

    private void updatePaging(PlatformAskBarEntity resultEntity) {
        // page advances even when no next page exists. Further scroll-loads are still stopped
        // because hasNextPage is false.
        hasNextPage = resultEntity.isNextpage();
        page++;
        if (!hasNextPage) {
            pullRefreshList.setHasMoreData(false);
        }
    }

}
