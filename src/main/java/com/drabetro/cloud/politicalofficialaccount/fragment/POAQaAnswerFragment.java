/*
 * Shows a paged list of FAQ entries of list type 1 for the account id passed in the arguments,
 * gated on a login flag that is also read from them. initData reads the arguments, and initView
 * wires the login hint, the loading view and the pull-to-refresh list. afterViewInit restores the
 * last refresh label and calls refresh, which either starts a pull refresh or shows the login
 * hint. onPullDownToRefresh resets pageNo, and onPullUpToRefresh continues only while hasNextPage
 * holds; both go through loadData, whose success path fills the adapter and advances pageNo.
 * Entries keep their answered flag only while the user is logged in.
 */
package com.drabetro.cloud.politicalofficialaccount.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.listener.LoginType;
import poa.adapter.PoaQaAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POADataEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class POAQaAnswerFragment extends BaseFragment implements AdapterView
        .OnItemClickListener, PullToRefreshBases.OnRefreshListener<ListView> {


    private RelativeLayout loginHintLayout;
    private TextView loginButton;

    /**
     * 1-based number of the next page to request; reset by a pull-down and incremented only after
     * a successful response.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    /**
     * Read from the isLogin argument; it controls the login hint and whether entries keep their
     * answered flag.
     */
    private boolean isLoggedIn;
    private String memberId;
    /**
     * Account id from the accountid argument; 0 when there are no arguments.
     */
    private int accountId;

    private boolean hasNextPage;

    private long lastRefreshTime;
    private PullToRefreshListView listView;
    private PoaQaAdapter adapter;
    private OpenCmsClient listRequest;
    private List items;
    private ListView contentList;
    private LoadingView loadingView;


    private void loadData() {

        loadingView.setVisibility(View.GONE);

        // Requests page pageNo of pageSize entries for accountId and the current member, with a
        // null third argument and list type 1.
        listRequest = CTMediaCloudRequest.getInstance().requestPOAFaqList(accountId,
                getMemberId(),
                null, 1,
                pageNo,
                pageSize,
                POADataEntity.class, new CmsSubscriber<POADataEntity>(currentActivity) {
                    @Override
                    public void onSuccess(POADataEntity data) {
                        // Stops both the pull-down and pull-up indicators and saves the refresh
                        // time.
                        stopRefreshing(true);
                        // An empty first page shows the no-data state and stops here. An empty
                        // non-null later page still runs paging and increments pageNo.
                        if (data == null || data.getData() == null || data.getData().size() == 0) {
                            if (pageNo==1){
                                loadingView.showNoData();
                                return;
                            }

                        }
                        loadingView.hideLoading();
                        showData(data);
                        if (data != null) updatePaging(data);

                    }

                    @Override
                    public void onFailure(String error) {
                        stopRefreshing(false);
                        // A failure on page 1 shows the retry state. A failed later page only
                        // shows a toast and keeps pageNo, so the next pull-up asks for the same
                        // page again.
                        if (pageNo==1){
                           loadingView.showLoadFailed();
                            return;
                        }
                        ToastUtils.show(currentActivity, currentActivity.getString(R.string.load_fail));
                    }
                });
    }

    /**
     * Keeps an entry's answered flag only when the entry has it and the user is logged in; for
     * example, an answered entry loaded while logged out is stored as not answered. The list is
     * changed in place and then returned.
     */
    private List<POAItemEntity> markAnswered(List<POAItemEntity> list) {
        for (int i = 0; i < list.size(); i++) {
            POAItemEntity item = list.get(i);
            item.setHasAnswer(item.isHasAnswer() && isLoggedIn);
            list.set(i, item);
        }
        return list;
    }

    private void updatePaging(POADataEntity data) {
        // After page 1 is received pageNo becomes 2, so the next pull-up requests page 2.
        hasNextPage = data.isNextpage();
        pageNo++;

        if (!hasNextPage) listView.setHasMoreData(false);
    }

    private void stopRefreshing(boolean success) {
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();

        if (success) saveRefreshTime();
    }

    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000L;
        // Saved in seconds under PLATFORM_MY_QA; afterViewInit reads this key back.
        XmlUtils.getInstance(currentActivity).saveKey("PLATFORM_MY_QA", lastRefreshTime);
        listView.setLastUpdatedLabel(label);
    }

    private void refresh() {
        // When logged in, hides the hint and starts a pull refresh after a 50 ms delay; when
        // logged out, shows the hint and sends no request.
        if (isLoggedIn) {
            loginHintLayout.setVisibility(View.GONE);
            listView.doPullRefreshing(true, 50L);
        } else loginHintLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_my_answer;
    }

    @Override
    protected void afterViewInit() {
        // The stored value is in seconds, so it is multiplied by 1000 before formatting; when
        // nothing has been saved, the default 0 is what gets formatted.
        lastRefreshTime = XmlUtils.getInstance(currentActivity)
                .getKeyLongValue("PLATFORM_MY_QA", 0L);
        if (listView != null) {
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000L);
            listView.setLastUpdatedLabel(label);
        }

        refresh();
    }

    /**
     * Marks the user as logged in and starts a pull refresh, so entries loaded from now on keep
     * their answered flag.
     */
    public void onLoginSuccess() {
        isLoggedIn = true;
        loginHintLayout.setVisibility(View.GONE);
        listView.doPullRefreshing(true, 50L);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null)
            accountId = bundle.getInt("accountid");

        // Missing arguments count as logged in; when arguments exist, the isLogin flag decides,
        // and Bundle.getBoolean yields false if it is absent.
        if (bundle == null || bundle.getBoolean("isLogin")) {
            isLoggedIn = true;
        } else {
            isLoggedIn = false;
        }

        // Raw list handed to the adapter in initView.
        items = new ArrayList();

    }

    @Override
    protected void initView(View view) {
        loginHintLayout = (RelativeLayout) findView(R.id.rl_login_hint);

        loginButton = (TextView) findView(R.id.platform_login_in);

        loginButton.setOnClickListener(this);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retry goes through refresh, so a logged-out user sees the login hint instead of
                // a new request.
                refresh();
            }
        });

        listView = (PullToRefreshListView) findView(R.id.lv_platform_my_answer);
        listView.setPullRefreshEnabled(true);
        listView.setOnRefreshListener(this);
        listView.setScrollLoadEnabled(true);
        listView.setPullLoadEnabled(false);


        contentList = listView.getRefreshableView();
        contentList.setDivider(new ColorDrawable(ContextCompat.getColor(currentActivity, R.color.color_f4f4f4)));
        contentList.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP));


        adapter = new PoaQaAdapter(currentActivity,items);

        contentList.setAdapter(adapter);


    }


    @Override
    public void onClick(View v) {

        // The login button opens the login screen with the POAHOMEMYQA login type.
        switch (v.getId()) {
            case R.id.platform_login_in:
                ActivityUtils.startLoginActivity(currentActivity, LoginType.POAHOMEMYQA);
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending list request is cancelled along with the fragment.
        cancelApiRequest(listRequest);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // A pull-down starts again at page 1, so showData clears the adapter before appending.
        pageNo = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // With no next page no request is sent, so both indicators are stopped here and the list
        // is told there is no more data.
        if (hasNextPage) loadData();
        else {
            listView.onPullDownRefreshComplete();
            listView.onPullUpRefreshComplete();
            listView.setHasMoreData(false);
        }
    }

    private String getMemberId() {
        // Cached after the first lookup that finds an account; returns null and retries on the
        // next call while no account exists.
        if (memberId != null) return memberId;
        AccountEntity account = AccountUtils.getAccountEntity(currentActivity);
        if (account != null) memberId = account.getMemberid();
        return memberId;
    }

    private void showData(POADataEntity data) {

        if (data != null) {
            List<POAItemEntity> list = data.getData();
            if (list != null) {
                // Page 1 replaces the adapter's contents and re-enables loading more; every page
                // passes through markAnswered before it is appended.
                if (pageNo == 1) {
                    adapter.clearItems();
                    listView.setHasMoreData(true);
                }

                adapter.appendItems(markAnswered(list));
            }
        }
    }

}
