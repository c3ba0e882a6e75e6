/*
 * Shows the signed-in member's followed consultation items in a pull-to-refresh list. initData
 * reads the account and the page source from a startData argument. afterViewInit wires the list
 * and adapter, restores the last refresh time from stored preferences and starts a refresh. A
 * pull-down runs loadData and then requestAttentionList. Each successful response replaces the
 * whole list, and finishRefresh stops the refresh indicators and stores the new time. Pull-up
 * never pages, and item taps open the detail screen only when the network is available.
 */
package com.drabetro.cloud.consult.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.dao.ReadedItemDao;

import app.adapter.ConsultAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.entities.NewBrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeItemEntity;
import com.drabetro.cloud.consult.activity.ConsultTwoDetailActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

    private PullToRefreshListView pullToRefreshView;
    private ListView listView;
    private ConsultAdapter adapter;
    /**
     * Seconds since the epoch; 0 means no refresh has been recorded.
     */
    private long lastRefreshTime = 0;
    private LoadingView loadingView;
    private List<NewBrokeItem> items = new ArrayList<>();
    /**
     * Preference key under which lastRefreshTime is stored, in seconds.
     */
    private String cacheKey = "MY_ATTENTION_LIST";
    /**
     * Handle of the in-flight list request, cancelled on both pause paths. The type is fully
     * qualified because the field name matches the class's simple name.
     */
    private com.drabetro.ctmediacloud.OpenCmsClient OpenCmsClient;
    /**
     * Stays null, or has an empty member id, when no one is signed in; requests then stop at once.
     */
    private AccountEntity account = null;
    /**
     * Stays null without a startData argument, and string concatenation then builds
     * "null/<title>".
     */
    private String pageSource;

    @Override
    protected int getLayoutId() {
        return R.layout.my_question_consult_two_fragment;
    }

    @Override
    protected void afterViewInit() {
        pullToRefreshView.setScrollLoadEnabled(true);
        pullToRefreshView.setOnRefreshListener(this);
        adapter = new ConsultAdapter(currentActivity, items, true);
        listView = pullToRefreshView.getRefreshableView();
        // A BitmapDrawable with no bitmap draws nothing, which removes the default row highlight.
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The stored value is in seconds, hence the multiplication by 1000 for the label.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(cacheKey, 0);
        if (pullToRefreshView != null) {
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            pullToRefreshView.setLastUpdatedLabel(label);
        }
        pullToRefreshView.refresh(true, 50);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = AccountUtils.getAccountEntity(currentActivity);
        // Returning early also leaves pageSource null.
        if (account == null || StringUtils.isEmpty(account.getMemberid())) {
            return;
        }
        if (getArguments() != null) {
            ConsultStartDataEntity startDataEntity = (ConsultStartDataEntity) getArguments().getSerializable("startData");
            if (startDataEntity != null) {
                pageSource = startDataEntity.getPageSource();
            }
        }
    }

    private void requestAttentionList() {
        if (account == null || StringUtils.isEmpty(account.getMemberid())) {
            // Ends the pull-down indicator so a refresh without an account does not hang.
            pullToRefreshView.completePullDownRefresh();
            return;
        }
        // Ignores a refresh while a request is already running.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();
        OpenCmsClient = CTMediaCloudRequest.getInstance().requestConsultMyAttentionList(account.getMemberid(), NewsBrokeItemEntity.class, new CmsSubscriber<NewsBrokeItemEntity>(currentActivity) {
            @Override
            public void onSuccess(NewsBrokeItemEntity newsBrokeItemEntity) {
                // Runs before the empty check, so the indicators stop and the time is saved even
                // for an empty result.
                finishRefresh(newsBrokeItemEntity);
                if (newsBrokeItemEntity.getItems() == null
                        || newsBrokeItemEntity.getItems().size() <= 0) {
                    loadingView.showNoData();
                    return;
                }
                loadingView.hideLoading();
                // Clears then appends, so every refresh shows the full list fresh from the server.
                adapter.clearItems();
                List<NewBrokeItem> item = newsBrokeItemEntity.getItems();
                adapter.appendItems(item);
            }

            @Override
            public void onFailure(String erroString) {
                // Passing null leaves hasMoreData unchanged. The refresh time is still saved, so a
                // failure also delays the next automatic reload.
                finishRefresh(null);
                loadingView.showLoadFailed();
            }
        });
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                requestAttentionList();
            }
        });
        pullToRefreshView = (PullToRefreshListView) findView(R.id.my_question_ptrlv);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        cancelApiRequest(OpenCmsClient);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewBrokeItem item = adapter.getItem(position);
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            NewItem newItem = new NewItem();
            // Read state is keyed by the report id, while the detail screen is opened with the
            // piliticsid.
            newItem.setContentid(item.getReportid());
            ReadedItemDao.markReaded(currentActivity, view, newItem);
            Intent intent = new Intent(currentActivity, ConsultTwoDetailActivity.class);
            intent.putExtra("contentId", item.getPiliticsid() + "");
            // Extends the page-source path with the item title, e.g. "<pageSource>/<title>".
            intent.putExtra("pageSource", pageSource + "/" +
                    item.getTitle());
            startActivity(intent);
            AnimationUtil.setActivityAnimation(currentActivity, 0);
        } else {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.nonet));
        }
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        cancelApiRequest(OpenCmsClient);
    }

    @Override
    public void reloadData() {
        if (pullToRefreshView != null) {
            long time = System.currentTimeMillis() / 1000;
            // Refreshes only when more than 300 s have passed or no time is stored. A last refresh
            // at 1000 gives no refresh at 1250 but a refresh at 1301.
            if (time - lastRefreshTime > 300 || lastRefreshTime == 0) {
                pullToRefreshView.refresh(true, 50);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadData();
    }

    private void loadData() {
        requestAttentionList();
    }

    private void finishRefresh(NewsBrokeItemEntity consultQuestionEntity) {
        pullToRefreshView.completePullDownRefresh();
        pullToRefreshView.completePullUpRefresh();
        // Turns off further loading once the server reports no next page.
        if (consultQuestionEntity != null && !consultQuestionEntity.isNextpage())
            pullToRefreshView.setHasMoreData(false);
        saveRefreshTime();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // The list has no paging, so a pull-up always ends at once with no more data and a notice.
        pullToRefreshView.completePullDownRefresh();
        pullToRefreshView.completePullUpRefresh();
        pullToRefreshView.setHasMoreData(false);
        ToastUtils.show(currentActivity,getString(R.string.dataisover));
    }

    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds to match reloadData's check, while the label is formatted from
        // milliseconds.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(cacheKey, lastRefreshTime);
        pullToRefreshView.setLastUpdatedLabel(label);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

}
