/*
 * Shows one status tab of the member's contributions as a paged pull-to-refresh list, with opening
 * and deleting of entries. The start-up hooks read the tab number from the arguments, turn it into
 * a status filter and build the list, then request the first page. loadList fetches pages, and its
 * callbacks go through finishLoading, appendItems, onPageLoaded and showLoadFailure, which share
 * the page counter and the loading flag. Deletions go through onDelete and deleteItem, and each
 * list or delete change is reported to the OnCountChangedListener together with this fragment's
 * tag.
 */
package com.drabetro.cloud.contribute;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.ContributeEntity;
import com.drabetro.cloud.entities.ContributeItemEntity;
import com.drabetro.cloud.entities.ContributionCommon;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;

public class ContributionSwipeFragment extends BaseFragment implements LoadingView.OnFailedClickListener, PullToRefreshBases.OnRefreshListener, AdapterView.OnItemClickListener, ContributionAdapter.OnDeleteListener {

    private ListView listView;
    private PullToRefreshListView refreshView;
    private ContributionAdapter adapter;
    private ArrayList<ContributeItemEntity> items;
    private OpenCmsClient listCall;
    /**
     * 1-based number of the next page to request; it advances only after a successful response
     * leaves the adapter non-empty, and a pull-down resets it to 1.
     */
    private int page = 1;
    private int pageSize = 15;
    /**
     * Set while a list request is in flight so overlapping pulls don't fetch the same page twice;
     * only finishLoading clears it.
     */
    private boolean loading;
    /**
     * Status sent with the list request; it keeps "0" when contributionId is outside 0 to 4,
     * because updateStatusFilter then assigns nothing.
     */
    private String statusFilter = "0";
    private LoadingView loadingView;
    private int contributionId;
    private Dialog progressDialog;
    private OpenCmsClient deleteCall;

    public void setCountListener(OnCountChangedListener countListener) {
        this.countListener = countListener;
    }

    /**
     * Must be set before the first page arrives, because appendItems and the delete callback call
     * it without a null check.
     */
    private OnCountChangedListener countListener;

    /**
     * Starts a refresh through the pull view rather than calling loadList directly, so the view's
     * pull-down state is shown and later completed by finishLoading.
     */
    public void refresh() {
        refreshView.doPullRefreshing(true, 0L);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key yields 0, which updateStatusFilter maps to an empty status.
            contributionId = bundle.getInt("contributionID");
        }
        items = new ArrayList<>();
        progressDialog = DialogUtils.getInstance(currentActivity).createProgressDialog(null);
        updateStatusFilter();
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.showLoading();
        loadingView.setFailedClickListener(this);
        refreshView = (PullToRefreshListView) findView(R.id.contribution_swipe_listview);
        refreshView.setPullRefreshEnabled(true);
        refreshView.setOnRefreshListener(this);
        // Scroll loading is off and pull-up loading is on, so later pages are fetched only by an
        // explicit pull-up through onPullUpToRefresh.
        refreshView.setScrollLoadEnabled(false);
        refreshView.setPullLoadEnabled(true);

        listView = refreshView.getRefreshableView();
        listView.setOnItemClickListener(this);
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(currentActivity, R.color.color_f4f4f4)));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.DIMEN_D5P));
        adapter = new ContributionAdapter(currentActivity, contributionId, items, listView);
        adapter.setOnDeleteListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        loadList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contribution_swipe;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any list or delete request still running, so its callbacks do not touch views
        // after the fragment is gone.
        cancelApiRequest(listCall);
        cancelApiRequest(deleteCall);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent intent = new Intent(currentActivity, ContributionDetailActivity.class);
        Bundle bundle = new Bundle();
        // The position indexes items directly, which assumes the list view has no header rows
        // shifting positions.
        bundle.putSerializable("entity", items.get(position));
        bundle.putInt("contributionID", contributionId);
        intent.putExtras(bundle);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    /**
     * Clears the loading flag and ends both pull directions whichever one started the load; the
     * last-updated label changes only on success.
     */
    private void finishLoading(boolean isSucceed) {
        loading = false;
        if (isSucceed) {
            String freshDateTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
            refreshView.setLastUpdatedLabel(freshDateTime);
        }
        refreshView.onPullUpRefreshComplete();
        refreshView.onPullDownRefreshComplete();
    }

    private void loadList() {
        // Drops the call if a request is already pending; the flag is cleared in both callbacks
        // through finishLoading.
        if (loading) return;
        loading = true;
        listCall = CTMediaCloudRequest.getInstance().requestContributionList(
                AccountUtils.getMemberId(currentActivity), statusFilter, page, pageSize,
                ContributeEntity.class, new CmsSubscriber<ContributeEntity>(currentActivity) {
                    @Override
                    public void onSuccess(ContributeEntity contributeEntity) {
                        // Runs first so the loading flag is released even if the body is null, in
                        // which case nothing else happens.
                        finishLoading(true);
                        if (contributeEntity != null) {
                            appendItems(contributeEntity);
                            onPageLoaded(contributeEntity);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        finishLoading(false);
                        showLoadFailure();
                    }
                });
    }

    /**
     * On page 1 it replaces the adapter contents and reports the server total; on later pages it
     * appends, so a pull-down refresh discards earlier pages.
     */
    private void appendItems(ContributeEntity contributeEntity) {
        if (contributeEntity.getData() == null) return;
        if (page == 1) {
            countListener.onCountChanged(false, getTag(), contributeEntity.getTotal());
            adapter.clear();
            adapter.addData(contributeEntity.getData());
        } else adapter.addData(contributeEntity.getData());
    }

    private void onPageLoaded(ContributeEntity contributeEntity) {
        // A successful but empty result shows the same failed state as an error; the page counter
        // moves on only when there are items to show.
        if (adapter.getCount() == 0) loadingView.showLoadFailed();
        else {
            loadingView.hideLoading();
            page++;
            // When the server reports no more pages, pull-up is turned off and a toast is shown;
            // onPullDownToRefresh turns it back on.
            if (!contributeEntity.isHasmore()) {
                refreshView.setHasMoreData(false);
                showToast(R.string.pushmsg_center_no_more_msg);
            }
        }
    }

    private void showLoadFailure() {
        showToast(R.string.load_fail);
        // Existing items stay visible after a failed page; the failed view replaces the list only
        // when nothing has loaded yet.
        if (adapter.getCount() <= 0) {
            loadingView.showLoadFailed();
        }
    }

    private void updateStatusFilter() {
        // Maps the tab number to a status string: 0 gives "", 1 gives "2", 2 gives "3", 3 gives
        // "1" and 4 gives "0".
        if (contributionId == 0)
            statusFilter = "";
        else if (contributionId == 1)
            statusFilter = "2";
        else if (contributionId == 2)
            statusFilter = "3";
        else if (contributionId == 4)
            statusFilter = "0";
        else if (contributionId == 3)
            statusFilter = "1";
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases refreshView) {
        loadList();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDelete(int position) {
        // The dialog is dismissed in both delete callbacks.
        progressDialog.show();
        deleteItem(position);
    }

    @Override
    public void onFailedClick() {
        loadingView.showLoading();
        loadList();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases refreshView) {
        // Ignored while a load runs, so page is never reset to 1 underneath a request that is
        // still pending.
        if (loading) return;
        page = 1;
        this.refreshView.setHasMoreData(true);
        loadList();
    }

    private void deleteItem(final int position) {
        // The position is fixed when the request is sent, and the success callback removes that
        // same index from items.
        ContributeItemEntity entity = items.get(position);
        String contribution_id = entity.getContribution_id();
        deleteCall = CTMediaCloudRequest.getInstance().requestContributionDelete(
                contribution_id, AccountUtils.getMemberId(currentActivity), ContributionCommon.class,
                new CmsSubscriber<ContributionCommon>(currentActivity) {
                    @Override
                    public void onSuccess(ContributionCommon data) {
                        progressDialog.dismiss();
                        items.remove(position);
                        showToast(R.string.delete_success);
                        adapter.notifyDataSetChanged();
                        // Deletions report count 0 with deleted=true, unlike appendItems, which
                        // reports the server total with deleted=false.
                        countListener.onCountChanged(true, getTag(), 0);
                        if (items.size() == 0) {
                            // Removing the last entry switches to the failed view, as an empty
                            // first page does.
                            loadingView.showLoadFailed();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        progressDialog.dismiss();
                        showToast(R.string.delete_fail);
                    }
                });
    }

    /**
     * Receives list-size changes; tag is the reporting fragment's tag, so one listener can tell
     * the status tabs apart.
     */
    public interface OnCountChangedListener {
        void onCountChanged(boolean deleted, String tag, int count);
    }
}
