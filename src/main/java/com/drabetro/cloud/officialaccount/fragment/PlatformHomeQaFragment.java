/*
 * Lists one official account's question-and-answer entries, with an account header above them,
 * loaded page by page from the CMS client. afterViewInit restores the last refresh time and
 * triggers a pull refresh, whose onPullDownToRefresh resets to page 1 and calls requestQaList.
 * Scrolling to the end calls onPullUpToRefresh, which requests the next page while hasNextPage
 * holds. Each success ends both refresh gestures and stores a new refresh time. It then fills the
 * header and list through showQaList and advances paging through updatePaging.
 */
package com.drabetro.cloud.officialaccount.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.officialaccount.adapter.PlatformQaAdapter;
import com.drabetro.cloud.officialaccount.entity.PlatformAskBarEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cloud.officialaccount.views.OfficialAccountView;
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

public class PlatformHomeQaFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBases.OnRefreshListener<ListView> {

    private LoadingView loadingView;
    private PullToRefreshListView listView;
    private List qaList;
    private PlatformQaAdapter adapter;
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * initMemberId first sets this to whether a member id was found; markOwnAnswers then
     * overwrites it for each entry.
     */
    private boolean isOwnAnswer;
    private OpenCmsClient request;
    private String memberId;
    /**
     * Seconds since the epoch, kept under "PLATFORM_QA_HOME"; it is 0 when nothing has been saved
     * yet.
     */
    private long lastUpdateTime;
    private OfficialAccountView headerView;
    private ListView refreshableListView;
    private boolean hasNextPage;
    private String accountId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_my_answer;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        isOwnAnswer = initMemberId();
        // The key read here is the lower-case "accountid".
        accountId = getArguments().getString("accountid");
        qaList = new ArrayList();
    }

    private boolean initMemberId() {
        AccountEntity entity = AccountUtils.getAccountEntity(currentActivity);
        // An account with an empty member id counts as signed out and leaves memberId null.
        if (entity != null && !StringUtils.isEmpty(entity.getMemberid())) {
            memberId = entity.getMemberid();
            return true;
        }
        return false;
    }

    @Override
    protected void initView(View rootView) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {

            @Override
            public void onFailedClick() {
                // A retry goes through the same pull refresh as the first load, so it also
                // restarts at page 1.
                listView.doPullRefreshing(true, 50);
            }

        });
        listView = (PullToRefreshListView) findView(R.id.lv_platform_my_answer);
        listView.setPullRefreshEnabled(true);
        listView.setOnRefreshListener(this);
        listView.setScrollLoadEnabled(true);
        //设置能否向上加载更多
        listView.setPullLoadEnabled(false);
        refreshableListView = listView.getRefreshableView();
        headerView = new OfficialAccountView(currentActivity);
        // The header stays hidden until a successful response makes it visible in showQaList.
        headerView.setVisibility(View.GONE);
        refreshableListView.addHeaderView(headerView);
        adapter = new PlatformQaAdapter(currentActivity, qaList);
        listView.getRefreshableView().setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        //初始化listview刷新时间
        lastUpdateTime = XmlUtils.getInstance(currentActivity).getKeyLongValue("PLATFORM_QA_HOME", 0);
        if (listView != null) {
            // Stored seconds are multiplied by 1000 to get milliseconds, so 90 seconds becomes
            // 90000 ms.
            String label = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            listView.setLastUpdatedLabel(label);
        }
        // The first load goes through the pull refresh the user would trigger, so page 1 is
        // requested via onPullDownToRefresh.
        listView.doPullRefreshing(true, 50);
    }

    private void requestQaList() {
        loadingView.setVisibility(View.GONE);
        // The field keeps the latest request so onDestroy can cancel it.
        request = CTMediaCloudRequest.getInstance().requestOAFaqList(accountId, null,
                AccountUtils.getMemberId(currentActivity), 0, pageNum, pageSize, PlatformAskBarEntity.class, new CmsSubscriber<PlatformAskBarEntity>(currentActivity) {
                    @Override
                    public void onSuccess(PlatformAskBarEntity entity) {
                        finishRefresh(true);
                        // Only a null entity shows the no-data view; a non-null entity with no
                        // entries still goes through showQaList and updatePaging.
                        if (entity == null) {
                            loadingView.showNoData();
                        } else {
                            loadingView.hideLoading();
                            showQaList(entity);
                            updatePaging(entity);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        finishRefresh(false);
                        // A failure on a later page leaves the listed entries in place; only page
                        // 1 shows the failed view.
                        if (pageNum == 1)
                            loadingView.showLoadFailed();
                    }

                });

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        pageNum = 1;
        requestQaList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (hasNextPage) {
            requestQaList();
        } else {
            // Both completions run, so the loading indicator is dismissed even though no request
            // is sent.
            listView.onPullDownRefreshComplete();
            listView.onPullUpRefreshComplete();
            listView.setHasMoreData(false);
        }
    }

    private void showQaList(PlatformAskBarEntity entity) {
        if (entity != null) {
            ArrayList<PlatformQAEntity> list = entity.getData();
            headerView.setVisibility(View.VISIBLE);
            // Page 1 rebinds the header, but it replaces the list only when the page has entries;
            // an empty page 1 leaves earlier items in place.
            if (pageNum == 1) {
                PlatformDetailEntity account = entity.getAccount();
                headerView.bindData(account, true, accountId);
                if (list != null && list.size() > 0) {
                    adapter.clearItems();
                    listView.setHasMoreData(true);
                    adapter.appendItems(markOwnAnswers(list));
                }
            } else if (list != null) {
                adapter.appendItems(markOwnAnswers(list));
            }
        }
    }

    private ArrayList<PlatformQAEntity> markOwnAnswers(ArrayList<PlatformQAEntity> list) {
        for (int i = 0; i < list.size(); i++) {
            PlatformQAEntity entity = list.get(i);
            // getMemberId() must be non-null for every entry. An entry stays answered only if the
            // server marks it answered and it belongs to the current member, so another member's
            // answered entry is set to unanswered.
            if (entity.getMemberId().equals(memberId)) {
                isOwnAnswer = true;
            } else
                isOwnAnswer = false;
            boolean answer = true;
            if (!entity.isHasAnswer() || !isOwnAnswer) {
                answer = false;
            }
            entity.setHasAnswer(answer);
            list.set(i, entity);
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    private void finishRefresh(boolean success) {
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
        if (success) {
            // The refresh time is updated only after a successful response.
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        //存下时间
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey("PLATFORM_QA_HOME", lastUpdateTime);
        listView.setLastUpdatedLabel(label);
    }

    private void updatePaging(PlatformAskBarEntity entity) {
        hasNextPage = entity.isNextpage();
        // pageNum advances on every non-null response, empty or not, so after page 1 the next
        // pull-up asks for page 2.
        pageNum++;
        if (!hasNextPage) {
            listView.setHasMoreData(false);
        }
    }

}
