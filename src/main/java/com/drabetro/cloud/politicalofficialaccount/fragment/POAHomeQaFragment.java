/*
 * Shows one account's question-and-answer list for the accountid argument, with an account header
 * above a pull-to-refresh list. afterViewInit restores the saved refresh time and starts a
 * pull-down refresh. onPullDownToRefresh resets page to 1, and onPullUpToRefresh continues while
 * hasNextPage is set; both go through requestFaqList. A successful response fills the header on
 * page 1, then replaces or extends the adapter items after markOwnAnswers has adjusted their
 * answered flags, and finally advances page. The last success time is stored under one fixed key,
 * so every instance of this screen shares it.
 */
package com.drabetro.cloud.politicalofficialaccount.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import poa.adapter.PoaQaAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POADataEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class POAHomeQaFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBases.OnRefreshListener<ListView> {

    private PoaQaAdapter adapter;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    /**
     * This list instance is handed to PoaQaAdapter in initView; items change through the adapter's
     * clearItems and appendItems.
     */
    private List dataList;
    private int page = 1;
    private int pageSize = 20;
    private long lastUpdateTime = 0;
    private boolean hasNextPage;
    private OpenCmsClient cmsClient;
    private POAView accountView;
    /**
     * Starts as whether the current account has a member id, then is overwritten for each item
     * inside markOwnAnswers.
     */
    private boolean isMyAnswer;
    private String memberId;
    private LoadingView loadingView;
    private int accountId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_my_answer;
    }

    @Override
    protected void initData(Bundle bundle) {
        // Records memberId for markOwnAnswers; with no account or an empty member id, memberId
        // stays null and no item matches it.
        isMyAnswer = initMemberId();
        accountId = getArguments().getInt("accountid");
        dataList = new ArrayList();
    }

    private boolean initMemberId() {
        AccountEntity entity = AccountUtils.getAccountEntity(currentActivity);
        if (entity != null && !StringUtils.isEmpty(entity.getMemberid())) {
            memberId = entity.getMemberid();
            return true;
        }
        return false;
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retrying from the failed state restarts the pull-down refresh, which requests
                // page 1 again.
                refreshListView.doPullRefreshing(true, 50);
            }
        });
        refreshListView = (PullToRefreshListView) findView(R.id.lv_platform_my_answer);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setPullLoadEnabled(false);
        listView = refreshListView.getRefreshableView();
        accountView = new POAView(currentActivity);
        // The account header stays hidden until bindData receives a response.
        accountView.setVisibility(View.GONE);
        listView.addHeaderView(accountView);
        adapter = new PoaQaAdapter(currentActivity, dataList);
        listView.setAdapter(adapter);
    }


    @Override
    protected void afterViewInit() {
        // Stored in seconds and multiplied by 1000 for the label; 0 when nothing has been saved
        // yet.
        lastUpdateTime = XmlUtils.getInstance(currentActivity).getKeyLongValue("PLATFORM_QA_HOME", 0);
        if (refreshListView != null) {
            String label = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshListView.setLastUpdatedLabel(label);
        }
        refreshListView.doPullRefreshing(true, 50);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(cmsClient);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        page = 1;
        requestFaqList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (hasNextPage) {
            requestFaqList();
        } else {
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
            refreshListView.setHasMoreData(false);
        }
    }

    private void requestFaqList() {
        // The loading view is hidden before the request, so the list's own indicators show
        // progress.
        loadingView.setVisibility(View.GONE);
        cmsClient = CTMediaCloudRequest.getInstance().requestPOAFaqList(
                accountId,
                null,
                AccountUtils.getMemberId(currentActivity),
                0,
                page, pageSize,
                POADataEntity.class,
                new CmsSubscriber<POADataEntity>(currentActivity) {
                    @Override
                    public void onSuccess(POADataEntity entity) {
                        finishLoading(true);
                        if (entity == null) {
                            // A null response shows the no-data state without changing page or
                            // hasNextPage.
                            loadingView.showNoData();
                        } else {
                            loadingView.hideLoading();
                            bindData(entity);
                            updatePaging(entity);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        finishLoading(false);
                        // page advances only on success, so page 1 here means the first load
                        // failed; failures on later pages only close the indicators.
                        if (page == 1) loadingView.showLoadFailed();
                    }
                });
    }

    private void bindData(POADataEntity entity) {
        if (entity == null)
            return;
        List<POAItemEntity> list = entity.getData();
        accountView.setVisibility(View.VISIBLE);

        // page still holds the number just received because updatePaging runs after bindData.
        if (page == 1) {
            POADetailEntity accountEntity = entity.getAccount();
            // Account details are bound only from the first page; later pages only add items.
            accountView.bindData(accountEntity, true, accountId);
            if (list != null) {
                adapter.clearItems();
                refreshListView.setHasMoreData(true);
                adapter.appendItems(markOwnAnswers(list));
            }
        } else if (list != null) {
            adapter.appendItems(markOwnAnswers(list));
        }
    }

    // Keeps the answered flag only on items posted by the current member.
    private List<POAItemEntity> markOwnAnswers(List<POAItemEntity> list) {
        for (int i = 0; i < list.size(); i++) {
            POAItemEntity entity = list.get(i);
            // The item's member id is turned into a string before comparing, so memberId "42"
            // matches an item whose getMemberId() is 42; an item from member 7 with hasAnswer true
            // gets hasAnswer false, and a false flag stays false.
            if (("" + entity.getMemberId()).equals(memberId)) {
                isMyAnswer = true;
            } else {
                isMyAnswer = false;
            }
            entity.setHasAnswer(entity.isHasAnswer() && isMyAnswer);
            list.set(i, entity);
        }
        return list;
    }

    private void finishLoading(boolean isSuccess) {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (isSuccess) {
            saveRefreshTime();
        }
    }

    private void updatePaging(POADataEntity entity) {
        // Reached only with a non-null entity; page advances by one for each such response.
        hasNextPage = entity.isNextpage();
        page++;
        if (!hasNextPage) {
            refreshListView.setHasMoreData(false);
        }
    }


    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastUpdateTime = System.currentTimeMillis() / 1000;
        // A fixed key shared by every account's screen, holding seconds.
        XmlUtils.getInstance(currentActivity).saveKey("PLATFORM_QA_HOME", lastUpdateTime);
        refreshListView.setLastUpdatedLabel(label);
    }
}
