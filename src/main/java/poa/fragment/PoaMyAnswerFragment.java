/*
 * Shows a paged question-and-answer list for one account, with an account header above the rows.
 * initData records whether a logged-in member id exists and reads accountid from the arguments.
 * initView builds the pull-to-refresh list, a hidden header and a PoaQaAdapter. afterViewInit
 * restores the saved refresh-time label and starts a refresh. A pull-down resets to page 1 and
 * calls loadData. Each successful response binds the header on page 1, replaces or appends rows,
 * advances paging and saves the refresh time under PLATFORM_QA_HOME.
 */
package poa.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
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

import poa.adapter.PoaQaAdapter;

import java.util.ArrayList;
import java.util.List;

public class PoaMyAnswerFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, PullToRefreshBases.OnRefreshListener<ListView> {

    private LoadingView loadingView;
    private PullToRefreshListView refreshView;
    private ListView listView;
    private PoaQaAdapter adapter;
    /**
     * The list handed to the adapter when it is built; later changes go through the adapter's item
     * methods.
     */
    private List items;
    private POAView headerView;
    private OpenCmsClient request;
    private String memberId;
    private int accountId;
    private int page = 1;
    private int pageSize = 20;
    /**
     * Starts as whether a member id was found. markOwnAnswers then overwrites it for each entity,
     * so after a page it holds the result for that page's last entity.
     */
    private boolean isSelf;
    private boolean hasMore;
    /**
     * Stored in seconds. The label code multiplies it by 1000 to get milliseconds.
     */
    private long lastUpdateTime;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_my_answer;
    }

    @Override
    protected void afterViewInit() {
        // Defaults to 0 when no refresh has been saved yet.
        lastUpdateTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(
                "PLATFORM_QA_HOME", 0);
        if (refreshView != null) {
            String label = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshView.setLastUpdatedLabel(label);
        }
        // The first load is started through the refresh view, the same way as the retry handler
        // below.
        refreshView.doPullRefreshing(true, 50);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        isSelf = loadMemberId();
        accountId = getArguments().getInt("accountid");
        items = new ArrayList<>();
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                refreshView.doPullRefreshing(true, 50);
            }
        });

        refreshView = (PullToRefreshListView) findView(R.id.lv_platform_my_answer);
        refreshView.setPullRefreshEnabled(true);
        refreshView.setOnRefreshListener(this);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setPullLoadEnabled(false);

        listView = refreshView.getRefreshableView();

        headerView = new POAView(currentActivity);
        headerView.setVisibility(View.GONE);
        // The header is added before setAdapter, which older ListView versions require. It stays
        // hidden until showData receives a response.
        listView.addHeaderView(headerView);

        adapter = new PoaQaAdapter(currentActivity, items);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }

    /**
     * The page advances after every successful response, even the last one. For example, page 1
     * with nextpage false moves to 2, but hasMore is false, so no request for page 2 is made.
     */
    private void updatePaging(POADataEntity data) {
        hasMore = data.isNextpage();
        page++;
        if (!hasMore) {
            refreshView.setHasMoreData(false);
        }
    }

    /**
     * On page 1 the header is bound and existing rows are replaced. Later pages are appended. A
     * null item list leaves the rows unchanged.
     */
    private void showData(POADataEntity data) {
        if (data != null) {
            List<POAItemEntity> items = data.getData();
            headerView.setVisibility(View.VISIBLE);
            if (page == 1) {
                POADetailEntity entity = data.getAccount();
                headerView.bindData(entity, true, accountId);
                if (items != null) {
                    adapter.clearItems();
                    // Page 1 turns loading-more back on, which a previous last page may have
                    // turned off.
                    refreshView.setHasMoreData(true);
                    adapter.prependItems(markOwnAnswers(items));
                }
            } else if (items != null) {
                adapter.appendItems(markOwnAnswers(items));
            }
        }
    }

    /**
     * Returns true only when an account exists with a non-empty member id, and stores that id for
     * markOwnAnswers.
     */
    private boolean loadMemberId() {
        AccountEntity entity = AccountUtils.getAccountEntity(currentActivity);
        if (entity != null && !StringUtils.isEmpty(entity.getMemberid())) {
            memberId = entity.getMemberid();
        } else {
            return false;
        }
        return true;
    }

    private void loadData() {
        // The loading view is hidden when each request starts; the refresh indicators show
        // progress instead.
        loadingView.setVisibility(View.GONE);
        request = CTMediaCloudRequest.getInstance().requestPOAFaqList(
                accountId, null,AccountUtils.getMemberId(currentActivity), 0, page, pageSize, POADataEntity.class,
                new CmsSubscriber<POADataEntity>(currentActivity) {

                    @Override
                    public void onSuccess(POADataEntity data) {
                        // Both indicators are stopped before the response is handled. The refresh
                        // time is saved for any successful call, even one with null data.
                        onRequestFinished(true);
                        if (data != null) {
                            loadingView.hideLoading();
                            showData(data);
                            updatePaging(data);
                        } else {
                            loadingView.showNoData();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        onRequestFinished(false);
                        // The failure view is shown only for the first page. A failed later page
                        // just stops the indicators, and page keeps its value, so the next scroll
                        // retries the same page.
                        if (page == 1) {
                            loadingView.showLoadFailed();
                        }
                    }
                });
    }

    /**
     * The list is changed in place and returned. Each entity keeps hasAnswer only if its member
     * id, turned into a string, equals the logged-in memberId. For example, with memberId "42",
     * entity 42 keeps true while entity 7 becomes false. With no logged-in member, every entity
     * becomes false.
     */
    private List<POAItemEntity> markOwnAnswers(List<POAItemEntity> items) {
        for (int i = 0; i < items.size(); i++) {
            POAItemEntity entity = items.get(i);
            if (("" + entity.getMemberId()).equals(memberId)) {
                isSelf = true;
            } else {
                isSelf = false;
            }
            boolean isOwnAnswer = entity.isHasAnswer() && isSelf;
            entity.setHasAnswer(isOwnAnswer);
            items.set(i, entity);
        }
        return items;
    }

    // 记录缓存和更新刷新TEXT
    private void updateRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // The same moment is shown in the label from milliseconds and stored in seconds, matching
        // the conversion in afterViewInit.
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey("PLATFORM_QA_HOME",
                lastUpdateTime);
        refreshView.setLastUpdatedLabel(label);
    }

    /**
     * Both the pull-down and the pull-up indicator are stopped, whichever one started the request.
     */
    private void onRequestFinished(boolean succeed) {
        refreshView.onPullUpRefreshComplete();
        refreshView.onPullDownRefreshComplete();
        if (succeed) {
            updateRefreshTime();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // A pull-down always restarts from the first page, and showData then replaces the rows.
        page = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Without more pages, no request is sent and the indicators are stopped, so the footer
        // does not keep spinning.
        if (hasMore) {
            loadData();
        } else {
            this.refreshView.onPullUpRefreshComplete();
            this.refreshView.onPullDownRefreshComplete();
            this.refreshView.setHasMoreData(false);
        }
    }
}
