/*
 * Shows a service page as a recommend header above a list of service groups, loaded by
 * pull-to-refresh or by a retry button. afterViewInit triggers a pull refresh, whose listener
 * calls loadData, while a retry calls loadData directly. loadData asks the CMS for a single
 * ServiceRecommendEntity. It passes the recommends to the header view and the service types to a
 * new ServiceGroupAdapter, then sets the loading view's state from what came back. finishRefresh
 * closes both pull states on every reply and updates the time label only on success.
 */
package app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.adapter.ServiceGroupAdapter;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.ServiceNameEntity;
import com.drabetro.cloud.entities.ServiceRecommendEntity;
import com.drabetro.cloud.entities.ServiceTjEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.ServiceRecommendView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import java.util.List;

public class ServiceFragment extends BaseFragment {
    private PullToRefreshListView refreshView;
    private ListView listView;
    private LoadingView loadingView;
    private ServiceRecommendView recommendView;
    private List<ServiceNameEntity> serviceNames;
    private List<ServiceTjEntity> recommendList;
    private String pageSource;

    @Override
    protected int getLayoutId() {
        return R.layout.service_fragment;
    }

    /**
     * Only pull-down does anything here, because initView turns off pull-up and scroll loading.
     */
    private class ServiceRefreshListener implements PullToRefreshBases.PullToRefreshListener<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            loadData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {

        }
    }

    @Override
    protected void initData(Bundle paramBundle) {
        if (getArguments() != null) {
            pageSource = getArguments().getString("pageSource");
        }
    }

    @Override
    protected void initView(View view) {
        refreshView = (PullToRefreshListView) findView(R.id.pull_list);
        refreshView.setOnRefreshListener(new ServiceRefreshListener());
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(false);
        loadingView = (LoadingView) findView(R.id.loading_view);
        listView = refreshView.getRefreshableView();
        recommendView = new ServiceRecommendView(currentActivity);
        // The recommend view is added as a list header, so it sits above the service groups and
        // scrolls with them.
        listView.addHeaderView(recommendView);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        // Starts the pull refresh after 50 ms, which calls onPullDownToRefresh and so loadData.
        refreshView.doPullRefreshing(true, 50);
    }

    @Override
    public void onClick(View v) {

    }

    private void loadData() {
        // The call is skipped while the loading view reports a load in progress, so a pull and a
        // retry that overlap do not start a second request.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();
        CTMediaCloudRequest.getInstance().requestServiceData(ServiceRecommendEntity.class,
                new CmsSubscriber<ServiceRecommendEntity>(currentActivity) {
                    @Override
                    public void onSuccess(ServiceRecommendEntity data) {
                        // The refresh is closed before the data is checked, so it also ends for a
                        // null reply.
                        finishRefresh(true);
                        if (data == null) {
                            loadingView.showNoData();
                            return;
                        }
                        serviceNames = data.getService_type();
                        recommendList = data.getRecommends();
                        // Either list alone is enough to show content. For example, zero service
                        // types with two recommends still takes this branch: the header fills, and
                        // the group adapter is built from that empty list.
                        if (serviceNames != null && serviceNames.size() > 0 ||
                                recommendList != null && recommendList.size() > 0) {
                            recommendView.setData(recommendList, pageSource);
                            // A new adapter is built and set on each successful load instead of
                            // updating the previous one.
                            BaseAdapter adapter = new ServiceGroupAdapter(serviceNames, currentActivity);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            loadingView.hideLoading();
                        } else {
                            loadingView.showNoData();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On failure the time label keeps its old value, and the failed view
                        // offers a retry that calls loadData.
                        finishRefresh(false);
                        loadingView.showLoadFailed();
                    }
                });
    }

    private void finishRefresh(boolean result) {
        refreshView.onPullDownRefreshComplete();
        // Both ends are closed on every reply, even though pull-up loading is turned off.
        refreshView.onPullUpRefreshComplete();
        if (result) {
            updateRefreshLabel();
        }
    }

    private void updateRefreshLabel() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        refreshView.setLastUpdatedLabel(label);
    }
}
