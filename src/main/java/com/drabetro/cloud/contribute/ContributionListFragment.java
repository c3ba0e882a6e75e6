/*
 * Shows one tab's contributions as a paged pull-to-refresh list and handles deleting them.
 * initData reads the tab type and maps it to the status sent to the server. initView builds the
 * list and the adapter, and afterViewInit loads the first page. loadList requests the current
 * page: page 1 replaces the rows and reports the total to the ContributionCountListener, and later
 * pages are appended. The loading flag stops overlapping list requests. A delete starts from the
 * adapter through onDeleteRequested and ends by removing the row and reporting the change to the
 * host.
 */
package com.drabetro.cloud.contribute;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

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

public class ContributionListFragment extends BaseFragment implements LoadingView.RetryListener, PullToRefreshBases.OnRefreshListener, AdapterView.OnItemClickListener, ContributionListAdapter.ContributionDeleteListener
{
    private OpenCmsClient listRequest;
    private OpenCmsClient deleteRequest;
    private int contributionType;
    private LoadingView loadingView;
    private PullToRefreshListView listView;
    private ListView innerListView;

    private ContributionListAdapter adapter;
    private ArrayList<ContributeItemEntity> contributionItems;
    private Dialog progressDialog;

    /**
     * Next page to request, starting at 1. It advances after each successful load that leaves the
     * list non-empty, and pull-down refresh resets it to 1.
     */
    private int pageNumber = 1;
    private int pageSize = 15;
    /**
     * Status value sent with the list request, set from contributionType by updateStatusFilter.
     */
    private String statusFilter = "0";
    /**
     * True from the moment a list request is sent until finishRefresh runs in either callback.
     */
    private boolean loading;

    /**
     * Set by the host. appendData and the delete callback call it without a null check, so it must
     * be set before the first page arrives.
     */
    private ContributionCountListener countListener;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_contribution_swipe;
    }

    @Override
    public void onClick(View v)
    {
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            // Without arguments the type stays 0, which updateStatusFilter maps to an empty
            // status.
            contributionType = bundle.getInt("contributionID");
        }

        contributionItems = new ArrayList<ContributeItemEntity>();
        progressDialog = DialogUtils.getInstance(currentActivity).createProgressDialog(null);

        // Must run after contributionType is read, because the filter is derived from it.
        updateStatusFilter();
    }

    @Override
    protected void initView(View rootView)
    {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.showLoading();
        loadingView.setFailedClickListener(this);
        listView = (PullToRefreshListView) findView(R.id.contribution_swipe_listview);
        listView.setPullRefreshEnabled(true);
        listView.setOnRefreshListener(this);
        // Scroll loading is off and pull-up loading is on, so later pages load only when the user
        // pulls up at the end of the list.
        listView.setScrollLoadEnabled(false);
        listView.setPullLoadEnabled(true);
        innerListView = listView.getRefreshableView();
        innerListView.setOnItemClickListener(this);
        innerListView.setDivider(new ColorDrawable(
                ContextCompat.getColor
                        (currentActivity, R.color.color_f4f4f4)));
        innerListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.DIMEN_D5P));

        // The adapter receives the inner ListView so it can set its scroll listener and forward
        // row taps to onItemClick.
        adapter = new ContributionListAdapter(currentActivity, contributionType, contributionItems, innerListView);
        adapter.setDeleteListener(this);
        innerListView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit()
    {
        loadList();
    }

    private void loadList()
    {
        // A second call while a request is in flight is ignored rather than queued.
        if (loading) return;
        loading = true;

        listRequest = CTMediaCloudRequest.getInstance().requestContributionList(AccountUtils.getMemberId(currentActivity),
                statusFilter, pageNumber, pageSize, ContributeEntity.class, new CmsSubscriber<ContributeEntity>(currentActivity)
                {
                    @Override
                    public void onSuccess(ContributeEntity contributeEntity)
                    {
                        // Runs before the null check, so loading is cleared even when the response
                        // body is null.
                        finishRefresh(true);

                        if (contributeEntity != null)
                        {
                            appendData(contributeEntity);

                            handleLoadedPage(contributeEntity);
                        }
                    }

                    @Override
                    public void onFailure(String message)
                    {
                        finishRefresh(false);

                        showLoadFailure();
                    }
                });
    }

    private void appendData(ContributeEntity contributeEntity)
    {
        ArrayList<ContributeItemEntity> appendList = contributeEntity.getData();
        if (appendList != null)
        {
            // Page 1 clears the rows, refills them and reports the server's total. Later pages
            // only append. A null data list changes nothing.
            if (pageNumber == 1)
            {
                countListener.onCountChanged(false, getTag(), contributeEntity.getTotal());
                adapter.clearItems();
                adapter.appendItems(appendList);
            } else
            {
                adapter.appendItems(appendList);
            }
        }
    }

    private void handleLoadedPage(ContributeEntity contributeEntity)
    {
        // If the list is still empty, the no-data view is shown and pageNumber stays the same.
        // Otherwise pageNumber advances: after page 1 it becomes 2, and the next pull-up requests
        // page 2 with 15 items per page.
        if (adapter.getCount() == 0)
        {
            loadingView.showNoData();
        } else
        {
            loadingView.hideLoading();
            pageNumber++;
            // When the server reports no more data, pull-up loading is marked as finished and a
            // toast says so.
            if (!contributeEntity.isHasmore())
            {
                listView.setHasMoreData(false);
                showToast(R.string.pushmsg_center_no_more_msg);
            } else
            {
                listView.setHasMoreData(true);
            }
        }
    }

    private void showLoadFailure()
    {
        showToast(R.string.load_fail);
        // On failure the rows already shown stay visible; the no-data view replaces them only when
        // the list is empty.
        if (adapter.getCount() <= 0)
        {
            loadingView.showNoData();
        }
    }

    /**
     * Clears the loading guard and ends both the pull-down and the pull-up indicators. The
     * last-updated label changes only on success.
     */
    private void finishRefresh(boolean isUpdate)
    {
        loading = false;
        if (isUpdate)
        {
            String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
            listView.setLastUpdatedLabel(label);
        }

        listView
                .finishPullDownRefresh();
        listView.finishPullUpRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases refreshView)
    {
        // Pull-up requests whatever page pageNumber currently points to.
        loadList();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases refreshView)
    {
        // The loading check comes before the reset, so a pull-down during a page load does not
        // change pageNumber under the request in flight.
        if (loading) return;
        pageNumber = 1;
        loadList();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels both the list request and the delete request, so their callbacks do not touch
        // the views after the fragment is destroyed.
        cancelApiRequest(listRequest);
        cancelApiRequest(deleteRequest);
    }

    @Override
    public void onRetry()
    {
        loadingView.showLoading();
        loadList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent(currentActivity, ContributionDetailActivity.class);
        Bundle bundle = new Bundle();
        // The detail screen receives the tapped entity and this tab's type.
        bundle.putSerializable("entity", contributionItems.get(position));
        bundle.putInt("contributionID", contributionType);
        intent.putExtras(bundle);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    // Maps the tab type to the status value sent with the list request
    private void updateStatusFilter()
    {
        // Mapping: type 0 sends an empty status, 1 sends "2", 2 sends "3", 3 sends "1" and 4 sends
        // "0". Any other type keeps the default "0".
        if (contributionType == 0)
        {
            statusFilter = "";
        } else if (contributionType == 1)
        {
            statusFilter = "2";
        } else if (contributionType == 2)
        {
            statusFilter = "3";
        } else if (contributionType == 4)
        {
            statusFilter = "0";
        } else if (contributionType == 3)
        {
            statusFilter = "1";
        }
    }

    @Override
    public void onDeleteRequested(int position)
    {
        // The progress dialog is shown before the request and dismissed in both callbacks.
        progressDialog.show();
        deleteContribution(position);
    }

    private void deleteContribution(final int position)
    {
        // The id is read when the request is made. The captured position is used again on success
        // to remove the row, so the rows are assumed not to have shifted in the meantime.
        final String contributionId = contributionItems.get(position).getContribution_id();
        deleteRequest =
                CTMediaCloudRequest.getInstance().requestContributionDelete(contributionId,
                        AccountUtils.getMemberId(currentActivity), ContributionCommon.class, new CmsSubscriber<ContributionCommon>
                                (currentActivity)
                        {
                            @Override
                            public void onSuccess(ContributionCommon contribute)
                            {
                                progressDialog.dismiss();
                                // Removing by index shifts the later rows up by one before the
                                // adapter redraws.
                                contributionItems.remove(position);
                                showToast(R.string.delete_success);
                                adapter.notifyDataSetChanged();
                                // Reports the delete with a count of 0 and this fragment's tag,
                                // leaving it to the host to adjust the tab totals.
                                countListener.onCountChanged(true, getTag(), 0);

                                if (contributionItems.size() == 0)
                                {
                                    loadingView.showNoData();
                                }
                            }

                            @Override
                            public void onFailure(String message)
                            {
                                progressDialog.dismiss();
                                showToast(R.string.delete_fail);
                            }
                        });
    }

    public void refreshList()
    {
        // Starts a pull-down refresh on the list widget from code, without a user gesture.
        listView.startPullRefresh(true, 0L);
    }

    public void setCountListener(ContributionCountListener listener)
    {
        this.countListener = listener;
    }

    /**
     * Implemented by the host to keep the tab counts in step with this list.
     */
    public interface ContributionCountListener
    {
        void onCountChanged(boolean isDelete, String tag, int count);
    }
}
