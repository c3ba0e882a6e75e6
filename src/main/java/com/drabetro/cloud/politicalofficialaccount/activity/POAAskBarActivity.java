/*
 * Shows a paged list of question-and-answer items from the media cloud service in a
 * pull-to-refresh list, with a "mine" button that opens the user's own Q&A page or asks them to
 * log in. Pull-down resets pageIndex to 1 and requests again. Scroll loading requests the next
 * page while hasNextPage is set. Each successful response goes through showData and then
 * updatePaging, so page one replaces the adapter contents and later pages are appended. Answered
 * flags are kept only on the current member's own questions, and an optional faqid extra scrolls
 * the first page to that question. The refresh time is stored under a preference key and shown as
 * the list label.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import poa.adapter.PoaQaAdapter;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.politicalofficialaccount.entity.POADataEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class POAAskBarActivity extends BaseActivity implements PullToRefreshBases.PullToRefreshListener<ListView> {
    private TitleView titleView;
    private TextView rightTitleView;
    private LoadingView loadingView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    /**
     * One-based number of the page to request next. Pull-down sets it to 1, and updatePaging
     * raises it after each non-null response.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private List dataList;
    private PoaQaAdapter adapter;
    private String memberId;
    /**
     * Stored in seconds (milliseconds divided by 1000), so afterViewInit multiplies it by 1000
     * again before formatting.
     */
    private long lastRefreshTime;
    /**
     * Set from the login state at start, but markOwnAnswers overwrites it for every item, so after
     * a page it holds the result for that page's last item.
     */
    private boolean isOwnQuestion;
    /**
     * Comes from the "faqid" extra and is used only by the first page that arrives, then cleared
     * to null.
     */
    private String faqId;
    /**
     * Stays false until a response reports a next page, so scroll loading does nothing before the
     * first successful load.
     */
    private boolean hasNextPage;
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_ask_bar;
    }

    /**
     * The same request serves both pull-down and scroll loading, so both indicators are ended.
     * Only a success stamps a new refresh time.
     */
    private void stopRefreshing(boolean success) {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (success) saveRefreshTime();
    }

    /**
     * 更新分页
     */
    private void updatePaging(POADataEntity entity) {
        hasNextPage = entity.isNextpage();
        // Advances even on the last page. For example, page 1 with nextpage true leaves pageIndex
        // at 2, and the next scroll load asks for page 2.
        pageIndex += 1;
        if (!hasNextPage) {
            refreshListView.setHasMoreData(false);
        }
    }

    private void showData(POADataEntity entity) {
        if (entity != null) {
            List<POAItemEntity> list = entity.getData();
            if (list != null) {
                // showData runs before updatePaging, so pageIndex still equals the page just
                // fetched, and 1 means a fresh load.
                if (pageIndex == 1) {
                    adapter.clearItems();
                    // Turns "more data" back on, because an earlier last page may have switched it
                    // off.
                    refreshListView.setHasMoreData(true);
                    // After clearItems, the prepend leaves the list holding exactly this page.
                    adapter.prependItems(markOwnAnswers(list));
                    selectFaqPosition(list);
                    // Clearing faqId stops later pull-downs from jumping back to the same
                    // question.
                    faqId = null;
                } else {
                    adapter.appendItems(markOwnAnswers(list));
                }
            }
        }
    }

    /**
     * Returns true only for a logged-in account with a non-empty member id. Otherwise memberId
     * keeps any earlier value.
     */
    private boolean loadMemberId() {
        AccountEntity user = AccountUtils.getAccountEntity(this);
        if (user != null && !StringUtils.isEmpty(user.getMemberid())) {
            memberId = user.getMemberid();
            return true;
        }
        return false;
    }

    private void requestFaqList() {
        loadingView.setVisibility(View.GONE);
        // Only the latest request is kept, so onDestroy can cancel it.
        request = CTMediaCloudRequest.getInstance().requestPOAFaqList(0, null, null, 0, pageIndex, pageSize, POADataEntity.class,
                new CmsSubscriber<POADataEntity>(this) {
                    @Override
                    public void onSuccess(POADataEntity entity) {
                        stopRefreshing(true);
                        // A null body does not advance pageIndex, so the next scroll load asks for
                        // the same page again. The no-data view is shown only when the first page
                        // is empty.
                        if (entity == null) {
                            if (pageIndex == 1) {
                                loadingView.showNoData();
                            }
                            return;
                        }
                        showData(entity);
                        updatePaging(entity);
                    }

                    @Override
                    public void onFailure(String message) {
                        stopRefreshing(false);
                        // A failure on a later page only ends the indicators, and the items
                        // already loaded stay visible.
                        if (pageIndex == 1) {
                            loadingView.showLoadFailed();
                        }
                    }
                });
    }

    /**
     * 只有自己的提问才保留已回答标记
     */
    private List<POAItemEntity> markOwnAnswers(List<POAItemEntity> data) {
        for (int i = 0; i < data.size(); i++) {
            POAItemEntity entity = data.get(i);
            // The item's member id is turned into a string by concatenation before comparing. With
            // memberId "15", an item from member 15 keeps its answered flag and any other item
            // loses it.
            isOwnQuestion = (entity.getMemberId() + "").equals(memberId);
            entity.setHasAnswer(entity.isHasAnswer() && isOwnQuestion);
            data.set(i, entity);
        }
        return data;
    }

    /**
     * 如果faqId非空，定位到该问题的位置
     */
    private void selectFaqPosition(List<POAItemEntity> data) {
        // Stops at the first matching faqid. When faqId is null, nothing is selected.
        for (int i = 0, size = data.size(); i < size; i++) {
            if (faqId != null && faqId.equals(data.get(i).getFaqid())) {
                listView.setSelection(i);
                break;
            }
        }
    }

    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        // Uses the same "PLATFORM_QA" key that afterViewInit reads back.
        XmlUtils.getInstance(this).saveKey("PLATFORM_QA", lastRefreshTime);
        refreshListView.setLastUpdatedLabel(label);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        isOwnQuestion = loadMemberId();
        faqId = getIntent().getStringExtra("faqid");
        dataList = new ArrayList();
        // Subscribes toMyQaActivity to LoginAccountEntity events. onDestroy unregisters it.
        de.greenrobot.event.EventBus.getDefault().register(this, "toMyQaActivity", LoginAccountEntity.class);
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.poa_ask_the_government);
        titleView.setRightTextViewVisibility(View.VISIBLE);
        rightTitleView = (TextView) findView(R.id.title_right);
        rightTitleView.setText(R.string.mine);
        rightTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        rightTitleView.setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                // Retrying from the failed view starts the same pull refresh that afterViewInit
                // uses for the first load.
                refreshListView.doPullRefreshing(true, 50);
            }
        });
        refreshListView = (PullToRefreshListView) findView(R.id.lv_platform_ask_bar);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setOnRefreshListener(this);
        // Loading more is driven by scrolling to the end, not by a pull-up gesture.
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setPullLoadEnabled(false);
        listView = refreshListView.getRefreshableView();
        this.adapter = new PoaQaAdapter(this, dataList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        // Defaults to 0 when no refresh has been saved yet.
        long prevLoadTime = XmlUtils.getInstance(this).getKeyLongValue("PLATFORM_QA", 0L);
        lastRefreshTime = prevLoadTime;
        if (refreshListView != null) {
            String label = TimerUtils.formatFreshDateTime(prevLoadTime * 1000);
            refreshListView.setLastUpdatedLabel(label);
        }
        refreshListView.doPullRefreshing(true, 50);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right) {
            if (loadMemberId()) {
                startActivity(new Intent(this, POAMyQaActivity.class));
                AnimationUtil.setActivityAnimation(this, 0);
            } else {
                // The dialog starts login with LoginType.POAMYQA, so toMyQaActivity can open the
                // "mine" page once login succeeds.
                showLoginDialog();
            }
        }
    }

    private void showLoginDialog() {
        DialogUtils dialogUtils = DialogUtils.getInstance(this);
        dialogUtils.createAlertDialog(null, getString(R.string.please_login), getString(R.string.login),
                null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onNegativeClick(Dialog alertDialog, View view) {
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(Dialog alertDialog, View view) {
                        alertDialog.dismiss();
                        ActivityUtils.startLoginActivity(POAAskBarActivity.this, LoginType.POAMYQA);
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        pageIndex = 1;
        requestFaqList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // With no next page, the indicators are closed without sending a request.
        if (hasNextPage) {
            requestFaqList();
        } else {
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
            refreshListView.setHasMoreData(false);
        }
    }

    /**
     * Handles login events from the EventBus. It refreshes memberId on any successful login, but
     * opens the "mine" page only when the login was started from this screen's dialog.
     */
    public void toMyQaActivity(LoginAccountEntity account) {
        if (account.isSuccess) {
            loadMemberId();
            isOwnQuestion = true;
            if (account.loginType == LoginType.POAMYQA) {
                startActivity(new Intent(this, POAMyQaActivity.class));
                AnimationUtil.setActivityAnimation(this, 0);
            }
        }
    }
}
