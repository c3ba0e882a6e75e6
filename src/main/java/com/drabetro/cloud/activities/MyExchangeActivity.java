/*
 * Lists the member's points-exchange records for the bindId received in the intent, fetched with
 * one request through CTMediaCloudRequest and bound in full with no paging. Tapping a row opens
 * MyExchangeGoodDetailActivity with that record and the statement string. The last refresh time is
 * kept in seconds through XmlUtils under the bindId key and shown on the list header at startup.
 * The latest request handle is kept in request so onDestroy can cancel it.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.ExchangeRecordAdapter;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.ExchangeRecordGood;
import com.drabetro.cloud.entities.ExchangeRecordGoodListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

/**
 * 积分兑换记录
 */
public class MyExchangeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private PullToRefreshListView pullListView;
    private ListView listView;
    /**
     * Replaced as a whole by each successful load; positions from onItemClick index straight into
     * it.
     */
    private List<ExchangeRecordGood> records;
    /**
     * Comes from the bind_id extra and serves both as the request parameter and as the preference
     * key for the refresh time.
     */
    private String bindId;
    private OpenCmsClient request;
    private ExchangeRecordAdapter recordAdapter;
    private LoadingView loadingView;
    private boolean refreshing;
    /**
     * Stored in seconds, not milliseconds; 0 when nothing has been saved.
     */
    private long lastRefreshTime = 0;
    private String statement;

    /**
     * 显示详情
     * 
     * @param position
     */
    private void startDetailActivity(int position) {
        Intent intent = new Intent(MyExchangeActivity.this, MyExchangeGoodDetailActivity.class);
        // The detail screen reads this back with getSerializableExtra, so the record travels
        // serialized.
        intent.putExtra("good", records.get(position));
        intent.putExtra("statement", statement);
        startActivity(intent);
    }

    /**
     * 请求数据失败
     * 
     * @param errorString
     */
    private void showErrorToast(int errorString) {
        // Switching to the failed state is what brings up the retry listener set in initView.
        ToastUtils.show(activity, activity.getString(errorString));
        loadingView.showLoadFailed();
    }

    /**
     * 停止刷新
     * 
     * @param isSuccessRefresh
     */
    private void stopRefreshing(boolean isSuccessRefresh) {
        refreshing = false;
        pullListView.onPullDownRefreshComplete();
        pullListView.onPullUpRefreshComplete();
        // Only a successful refresh stamps a new refresh time.
        if (isSuccessRefresh) {
            saveRefreshTime();
        }
    }

    /**
     * 在列表底部显示说明
     */
    private void showFooter(List<ExchangeRecordGood> result) {
        // On success this is the call that ends the pull-down animation, since onSuccess does not
        // call stopRefreshing.
        pullListView.setFooterHint(false, getResources().getString(R.string.integarl_footer));
        pullListView.onPullDownRefreshComplete();
    }

    private class RefreshListener implements PullToRefreshBases.PullToRefreshListener<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            // activity comes from BaseActivity; loading is skipped while it is null.
            if (activity != null) {
                loadRecords();
            }

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
            // Every record arrives in one response, so a pull-up only ends its animation.
            pullListView.onPullUpRefreshComplete();
        }
    }

    /**
     * 加载数据
     */
    private void loadRecords() {
        request = CTMediaCloudRequest.getInstance().requestIntegarlExchangeRecord(bindId,
                ExchangeRecordGoodListEntity.class, new CmsSubscriber<ExchangeRecordGoodListEntity>(
                        MyExchangeActivity.this) {

                    @Override
                    public void onSuccess(ExchangeRecordGoodListEntity result) {
                        // A null result, a null list or a total of 0 all count as no data, and the
                        // adapter keeps whatever it showed before.
                        if (result != null && result.getList() != null && result.getTotal() != 0) {
                            records = result.getList();
                            recordAdapter.bindData(MyExchangeActivity.this.activity, records);
                            showFooter(records);
                            loadingView.hideLoading();
                        } else {
                            loadingView.showNoData();
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        stopRefreshing(false);
                        showErrorToast(R.string.dataisfail);
                    }
                });
    }

    private void saveRefreshTime() {
        String lastRefreshTimeStr = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Divides by 1000 to store seconds, so 90,500 ms becomes 90; afterViewInit multiplies by
        // 1000 again before formatting.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(MyExchangeActivity.this).saveKey(bindId, lastRefreshTime);
        pullListView.setLastUpdatedLabel(lastRefreshTimeStr);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        bindId = getIntent().getStringExtra("bind_id");
        statement = getIntent().getStringExtra("statement");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.integarl_exchange_record_fragment;
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.for_record);

        loadingView = (LoadingView) this.findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                // Clears the remembered time before the new request starts.
                lastRefreshTime = 0;
                loadingView.showLoading();
                loadRecords();
            }
        });
        // 刷新列表
        pullListView = (PullToRefreshListView) findView(R.id.myintegarl_plv);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        listView = pullListView.getRefreshableView();
        pullListView.setOnRefreshListener(new RefreshListener());
        // Universal Image Loader's PauseOnScrollListener pauses image loading while the list is
        // scrolled and while it is flung.
        pullListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
        listView.setOnItemClickListener(this);
        recordAdapter = new ExchangeRecordAdapter();
        listView.setAdapter(recordAdapter);
    }

    @Override
    protected void afterViewInit() {
        // Falls back to 0 when no time was saved under this bindId, in which case the label is
        // formatted from 0 ms.
        long savedUpdate = XmlUtils.getInstance(this).getKeyLongValue(bindId, 0L);
        lastRefreshTime = savedUpdate;
        if (pullListView != null) {
            String lastRefreshTimeStr = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            pullListView.setLastUpdatedLabel(lastRefreshTimeStr);
        }
        loadRecords();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the last request through the base class after the superclass teardown.
        cancelApiRequest(request);
    }

    @Override
    public void onClick(View v) {}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startDetailActivity(position);
    }
}
