/*
 * Shows a paged list of FAQ entries of list type 2 for the signed-in member, and lets each row be
 * deleted by swiping it. initView wires the loading view and the pull-to-refresh list.
 * afterViewInit then builds the swipe menu and the adapter and starts the first load, so it
 * depends on listView already being set. loadData requests page pageNo; its success path fills the
 * adapter and advances pageNo through updatePaging, while onRefresh and the failed-state retry
 * reset pageNo to 1. A swipe delete sends the row's faqid and removes the row from items only when
 * the server answers 1.
 */
package com.drabetro.cloud.politicalofficialaccount.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import poa.adapter.PoaNoAnswerAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POADataEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.drabetro.swipelistview.PullToRefreshSwipeMenuListView;
import com.drabetro.swipelistview.refresh.listener.XListViewListener;
import com.drabetro.swipelistview.swipemenu.bean.SwipeMenu;
import com.drabetro.swipelistview.swipemenu.bean.SwipeMenuItem;
import com.drabetro.swipelistview.swipemenu.interfaces.OnMenuItemClickListener;
import com.drabetro.swipelistview.swipemenu.interfaces.SwipeMenuCreator;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 未回复
 */

public class POANoAnswerFragment extends BaseFragment implements XListViewListener {


    /**
     * 1-based number of the next page to request; reset to 1 for a fresh load and incremented only
     * after a successful response.
     */
    private int pageNo = 1;
    /**
     * Number of entries asked for in each request.
     */
    private int pageSize = 20;

    /**
     * Cached by getMemberId after the first account lookup that yields a member id.
     */
    private String memberId;

    /**
     * Next-page flag from the latest successful response; onLoadMore requests more only while it
     * is true.
     */
    private boolean hasNextPage;
    private PullToRefreshSwipeMenuListView listView;
    private PoaNoAnswerAdapter adapter;
    /**
     * Kept so onDestroy can cancel a request still in flight.
     */
    private OpenCmsClient listRequest;
    private OpenCmsClient deleteRequest;
    private List<POAItemEntity> items;
    /**
     * Time of the last successful refresh in seconds, also saved under PLATFORM_NO_ANSWER.
     */
    private long lastRefreshTime;
    private LoadingView loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_no_answer;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Created here because afterViewInit hands this list to the adapter and deleteItem reads
        // entries from it by position.
        items = new ArrayList<>();

    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retry restarts from the first page, since the failed state is shown only when
                // page 1 fails.
                pageNo = 1;
                loadData();
            }
        });

        listView = (PullToRefreshSwipeMenuListView) findView(R.id.no_answer_listview);

        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
    }


    private void loadData() {

        // Hidden before each request; the callbacks call showNoData or showLoadFailed only for
        // page 1.
        loadingView.setVisibility(View.GONE);

        // Asks for page pageNo of pageSize entries for the current member, with account 0, a null
        // third argument and list type 2; the result arrives on one of the two callbacks below.
        listRequest = CTMediaCloudRequest.getInstance().requestPOAFaqList(0,
                getMemberId(),
                null,
                2,
                pageNo,
                pageSize,
                POADataEntity.class, new CmsSubscriber<POADataEntity>(currentActivity) {
                    @Override
                    public void onSuccess(POADataEntity data) {

                        // Both the pull-down and load-more indicators are stopped, whichever one
                        // started the load, and the refresh time is saved.
                        stopRefreshing(true);
                        if (data == null || data.getData() == null || data.getData().size() == 0) {
                            // An empty first page shows the no-data state and stops here. An empty
                            // non-null later page falls through, so it still runs paging and
                            // increments pageNo.
                            if (pageNo ==1){
                                loadingView.showNoData();
                                return;
                            }

                        }

                        loadingView.hideLoading();
                        showData(data);
                        // updatePaging advances the page number
                        if (data != null) updatePaging(data);

                    }

                    @Override
                    public void onFailure(String error) {
                        // The refresh time is left unchanged and pageNo is kept. A failure on page
                        // 1 shows the retry state, while a failed later page only stops the
                        // indicators, so the next load-more asks for the same page again.
                        stopRefreshing(false);
                        if (pageNo==1){
                            loadingView.showLoadFailed();
                        }

                    }
                });
    }


    @Override
    public void onClick(View v) {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both pending requests are cancelled along with the fragment.
        cancelApiRequest(listRequest);
        cancelApiRequest(deleteRequest);
    }

    @Override
    protected void afterViewInit() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(currentActivity);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));

                // The delete button is 100 dp wide, converted to pixels for the current screen.
                deleteItem.setWidth(dpToPx(100));
                deleteItem.setTitle(currentActivity.getString(R.string.delete));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);

                menu.addMenuItem(deleteItem);
            }
        };

        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position is the row index in the list; deleteItem uses it to pick the entry from
                // items.
                deleteItem(position);
            }
        });
        // The first page is loaded only after the swipe menu and the adapter are in place.
        adapter = new PoaNoAnswerAdapter(currentActivity, items);
        listView.setAdapter(adapter);

        loadData();

    }

    @Override
    public void onRefresh() {
        // Pull-down refresh starts again at page 1, so showData clears the adapter before
        // appending.
        pageNo = 1;
        loadData();

    }

    private int dpToPx(int dp) {
        // Scales dp by the display density and truncates to int; for example, 100 dp at density
        // 2.0 gives 200 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private String getMemberId() {
        // Returns the cached id; while no account exists it stays null and the lookup runs again
        // on the next call.
        if (memberId != null) return memberId;
        AccountEntity account = AccountUtils.getAccountEntity(currentActivity);
        if (account != null) memberId = account.getMemberid();
        return memberId;
    }

    @Override
    public void onLoadMore() {
        // Without a next page no request is sent, and the list is told there is no more data.
        if (hasNextPage) loadData();
        else listView.setHasMoreData(false);
    }

    private void showData(POADataEntity data) {

        if (data != null) {
            List<POAItemEntity> list = data.getData();
            if (list != null) {
                // Page 1 replaces the adapter's contents and re-enables load-more; later pages are
                // appended.
                if (pageNo == 1) {
                    adapter.clearItems();
                    listView.setHasMoreData(true);
                }
                adapter.appendItems(list);
            }
        }
    }

    private void updatePaging(POADataEntity data) {
        // pageNo moves past the page just received, so after page 1 it becomes 2 and the next
        // load-more requests page 2.
        hasNextPage = data.isNextpage();
        pageNo++;

        if (!hasNextPage) listView.setHasMoreData(false);
    }

    private void stopRefreshing(boolean success) {
        listView.stopRefresh();
        listView.stopLoadMore();

        if (success) saveRefreshTime();
    }

    private void saveRefreshTime() {
        // The label is formatted from milliseconds, but the stored value is whole seconds; for
        // example, 12,345 ms is stored as 12.
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000L;
        XmlUtils.getInstance(currentActivity).saveKey("PLATFORM_NO_ANSWER", lastRefreshTime);
        listView.setRefreshTime(label);
    }

    private void onDeleteResult(PlatformCommon data, int position) {
        // The deletion counts as done only when the response data equals 1; a null response or any
        // other value shows the error toast and leaves the list unchanged.
        if (data == null || data.getData() != 1){
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.broke_delete_exception));
            return;
        }
        // Removes by index through the int overload of List.remove, then redraws the adapter.
        items.remove( position);
        adapter.notifyDataSetChanged();
        ToastUtils.show(currentActivity,currentActivity.getString(R.string.platfom_delete_success));
    }

    private void deleteItem(final int position) {
        // The entry at the swiped position supplies the faqid, which is sent as a decimal string.
        int faqId = items.get(position).getFaqid();
        // position is captured as final so that onDeleteResult removes that index once the
        // response arrives.
        deleteRequest = CTMediaCloudRequest.getInstance().deletePOAFaq(getMemberId(), faqId + "",
                PlatformCommon.class, new CmsSubscriber<PlatformCommon>(currentActivity) {
                    @Override
                    public void onSuccess(PlatformCommon data) {
                        onDeleteResult(data, position);
                    }

                    @Override
                    public void onFailure(String error) {
                        // A request failure shows the same error toast as a rejected deletion and
                        // leaves items untouched.
                        ToastUtils.show(currentActivity, currentActivity.getString(R.string.broke_delete_exception));
                    }
                });
    }
}
