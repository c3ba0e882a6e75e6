/*
 * Shows the signed-in member's followed consult items in a pull-to-refresh list and opens an
 * item's detail page on tap. initData reads the account and the page source, initView binds the
 * views, and afterViewInit wires the list and starts a pull refresh. Each pull-down requests the
 * whole list again and replaces the adapter's items. It has no paging. The time of the last
 * refresh is saved in seconds under a preferences key, so reloadData can skip a refresh within
 * five minutes.
 */
package app.consult.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.drabetro.ctmediacloud.OpenCmsClient;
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

import app.adapter.ConsultAdapter;
import app.dao.ReadedItemDao;

import java.util.ArrayList;
import java.util.List;

public class MyConsultFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView>,
        AdapterView.OnItemClickListener {
    /**
     * Seconds since the epoch, or 0 when no refresh has been stored. Both reloadData and the label
     * depend on this unit.
     */
    private long lastRefreshTime = 0;
    private LoadingView loadingView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private ConsultAdapter adapter;
    private List<NewBrokeItem> items = new ArrayList<NewBrokeItem>();
    private OpenCmsClient requestClient;
    /**
     * Preferences key under which the last refresh time is stored and read back.
     */
    private String lastRefreshKey = "MY_ATTENTION_LIST";
    private AccountEntity account = null;
    private String pageSource;

    private void saveRefreshTime() {
        // The label uses milliseconds, while the stored value uses whole seconds.
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(lastRefreshKey, lastRefreshTime);
        refreshListView.setLastUpdatedLabel(label);
    }

    /**
     * Ends both the pull-down and pull-up animations, whichever started the request. A null
     * entity, as on failure, leaves the has-more flag unchanged, and the refresh time is saved
     * either way.
     */
    private void finishRefresh(final NewsBrokeItemEntity listEntity) {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (listEntity != null && !listEntity.isNextpage()) {
            refreshListView.setHasMoreData(false);
        }
        saveRefreshTime();
    }

    private void requestMyAttentionList(){
        // With no account it only ends the pull-down animation, so the list stays as it was.
        if (account == null) {
            refreshListView.onPullDownRefreshComplete();
            return;
        }
        // A request already in flight shows the loading view, so a second pull adds no extra call.
        if (loadingView.isLoading())
            return;
        loadingView.showLoading();
        requestClient = CTMediaCloudRequest.getInstance().requestConsultMyAttentionList(account.getMemberid(),
                NewsBrokeItemEntity.class, new CmsSubscriber<NewsBrokeItemEntity>(currentActivity) {
                    @Override
                    public void onSuccess(NewsBrokeItemEntity listEntity) {
                        finishRefresh(listEntity);
                        // A non-empty result replaces the whole list (clear, then append). An
                        // empty or missing item list shows the no-data state.
                        if (listEntity.getItems() != null && listEntity.getItems().size() > 0) {
                            loadingView.hideLoading();
                            adapter.clearItems();
                            List<NewBrokeItem> items = listEntity.getItems();
                            adapter.appendItems(items);
                        } else {
                            loadingView.showNoData();
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // Saves the refresh time even on failure, so reloadData waits another five
                        // minutes before trying again on its own.
                        finishRefresh(null);
                        loadingView.showLoadFailed();
                    }
                });
    }

    private void reloadList() {
        requestMyAttentionList();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        reloadList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // The list is loaded in one request, so pull-up only ends the animations, turns off more
        // data and tells the user the list is complete.
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        refreshListView.setHasMoreData(false);
        ToastUtils.show(currentActivity, getString(R.string.dataisover));
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Cancels the in-flight list request when the fragment or its tab pauses.
        cancelApiRequest(requestClient);
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        cancelApiRequest(requestClient);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_question_consult_two_fragment;
    }

    @Override
    protected void afterViewInit() {
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(this);
        adapter = new ConsultAdapter(currentActivity, items, true);
        listView = refreshListView.getRefreshableView();
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Restores the stored seconds and multiplies by 1000 for the label. A stored 0 means no
        // earlier refresh.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(lastRefreshKey, 0);
        if (refreshListView != null) {
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshListView.setLastUpdatedLabel(label);
        }
        // Starts the first load through the pull-refresh path, which calls onPullDownToRefresh.
        refreshListView.doPullRefreshing(true, 50);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = AccountUtils.getAccountEntity(currentActivity);
        // Stops early when there is no account or no member id. pageSource is then left null.
        if (account == null || StringUtils.isEmpty(account.getMemberid()))
            return;
        if (getArguments() != null) {
            // The page source arrives inside the serialized start data argument, not as a string
            // of its own.
            ConsultStartDataEntity e = (ConsultStartDataEntity) getArguments().getSerializable("startData");
            if (e != null)
            pageSource = e.getPageSource();
        }
    }

    @Override
    protected void initView(View mRootView) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                requestMyAttentionList();
            }
        });
        refreshListView = (PullToRefreshListView) findView(R.id.my_question_ptrlv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewBrokeItem item = adapter.getItem(position);
        // Without a network it only shows a toast and neither marks the item read nor opens it.
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            NewItem newItem = new NewItem();
            // The item is marked read by its report id, while the detail page is opened by its
            // politics id.
            newItem.setContentid(item.getReportid());
            ReadedItemDao.markReaded(currentActivity, view, newItem);
            Intent intent = new Intent(currentActivity, ConsultTwoDetailActivity.class);
            intent.putExtra("contentId", item.getPiliticsid()+"");
            // The page source path gets the item title added, so "src" and title "A" give "src/A".
            intent.putExtra("pageSource", pageSource + "/" + item.getTitle());
            startActivity(intent);
            AnimationUtil.setActivityAnimation(currentActivity, 0);
        } else {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.nonet));
        }
    }

    @Override
    public void reloadData() {
        if (refreshListView == null)
            return;
        long nowSeconds = System.currentTimeMillis() / 1000;
        // Refreshes when more than 300 seconds have passed or nothing was ever stored. For
        // example, a last refresh at 1000 reloads at 1301 but not at 1300.
        if (nowSeconds - lastRefreshTime > 300 || lastRefreshTime == 0) {
            refreshListView.doPullRefreshing(true, 50);
        }
    }
}
