/*
 * Lists FAQ question-and-answer entries in a pull-to-refresh list that pages by number.
 * afterViewInit shows the saved refresh time and starts a refresh, and onPullDownToRefresh resets
 * page to 1 and calls loadData. onPullUpToRefresh calls loadData again while hasNextPage is true.
 * A page-1 result replaces the adapter's items and scrolls once to the faq id passed in the
 * intent; later pages are appended. Before any insertion, markOwnAnswers keeps the hasAnswer flag
 * only on entries posted by the current memberId. The title's right button opens the member's own
 * Q&A page when logged in and otherwise asks for a login; a successful PLATFORMMYQA login event
 * then opens that page.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.officialaccount.adapter.PlatformQaAdapter;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.entity.PlatformAskBarEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答
 */
public class PlatformAskBarActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<ListView> {

    private TitleView titleView;
    private TextView rightTextView;
    private LoadingView loadingView;
    private PullToRefreshListView pullRefreshList;
    private ListView listView;
    private PlatformQaAdapter adapter;
    /**
     * Created in initData and handed to the adapter; later updates go through adapter methods,
     * because appendQaList uses a local list of the same name.
     */
    private List qaList;
    /**
     * Set by initData and by login events, but also overwritten for each entry inside
     * markOwnAnswers.
     */
    private boolean loggedIn;
    /**
     * Next page to request: reset to 1 on pull-down and incremented after each non-null success.
     */
    private int page = 1;
    private int pageSize = 20;
    private boolean hasNextPage;
    /**
     * Faq id from the intent to scroll to; cleared after the first page-1 load so later refreshes
     * do not jump to it again.
     */
    private String faqId;
    private OpenCmsClient request;
    /**
     * Filled by checkLogin only when a stored account has a non-empty member id; otherwise it
     * keeps its previous value, initially null.
     */
    private String memberId;
    private long lastRefreshTime;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_ask_bar;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.platform_ask_bar_label);
        titleView.setRightTextViewVisibility(View.VISIBLE);
        rightTextView = (TextView) findView(R.id.title_right);
        rightTextView.setText(R.string.mine);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        rightTextView.setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                // Retry goes back through the refresh path, which resets page to 1.
                pullRefreshList.startRefreshing(true, 50);
            }
        });
        pullRefreshList = (PullToRefreshListView) findView(R.id.lv_platform_ask_bar);
        pullRefreshList.setPullRefreshEnabled(true);
        pullRefreshList.setOnRefreshListener(this);
        pullRefreshList.setScrollLoadEnabled(true);
        pullRefreshList.setPullLoadEnabled(false);
        listView = pullRefreshList.getRefreshableView();
        adapter = new PlatformQaAdapter(this, qaList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loggedIn = checkLogin();
        faqId = getIntent().getStringExtra("faqid");
        qaList = new ArrayList<>();
        // Registers toMyQaActivity as this activity's EventBus handler for LoginAccountEntity
        // events; onDestroy unregisters it.
        EventBus.getDefault().register(this, "toMyQaActivity", LoginAccountEntity.class);
    }

    @Override
    protected void afterViewInit() {
        lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue(
                "PLATFORM_QA", 0);
        if (pullRefreshList != null) {
            String refreshTime = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            pullRefreshList.setLastUpdatedLabel(refreshTime);

        }
        // The first load also goes through the refresh path, so page 1 is requested.
        pullRefreshList.startRefreshing(true, 50);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                // checkLogin runs again on each tap, which refreshes memberId instead of relying
                // on the loggedIn field.
                if (checkLogin()) {
                    Intent intent = new Intent(this, PlatformMyQaActivity.class);
                    startActivity(intent);
                    AnimationUtil.setActivityAnimation(this, 0);
                } else {
                    showLoginDialog();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
        // Unregistering stops EventBus from delivering events to this destroyed activity and from
        // keeping a reference to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        page = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Without a next page no request is made; both indicators are stopped and the list is
        // marked as having no more data.
        if (hasNextPage) {
            loadData();
        } else {
            pullRefreshList.finishPullDownRefresh();
            pullRefreshList.finishPullUpRefresh();
            pullRefreshList.setHasMoreData(false);
        }
    }

    public void toMyQaActivity(LoginAccountEntity entity) {
        // Only a successful login is handled: checkLogin reloads memberId, and the own-Q&A page
        // opens only for logins of type PLATFORMMYQA, the type that showLoginDialog requests.
        if (entity.isSuccess) {
            checkLogin();
            loggedIn = true;
            if (entity.loginType == LoginType.PLATFORMMYQA) {
                Intent intent = new Intent(this, PlatformMyQaActivity.class);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(PlatformAskBarActivity.this, 0);
            }
        }
    }

    private void loadData() {
        // Hides any no-data or failed view before each request.
        loadingView.setVisibility(View.GONE);
        // The filter arguments are passed as null and 0, with paging by page and a pageSize of 20;
        // the call is kept in request so onDestroy can cancel it.
        request = CTMediaCloudRequest.getInstance().requestOAFaqList(null, null, null, 0, page, pageSize, PlatformAskBarEntity.class, new CmsSubscriber<PlatformAskBarEntity>(this) {

            @Override
            public void onSuccess(PlatformAskBarEntity data) {
                finishRefresh(true);
                // Only a null response on page 1 shows the no-data view. A null later page leaves
                // the items and page unchanged, and a non-null page 1 with an empty list clears
                // the items without showing that view.
                if (data == null && page == 1) {
                    loadingView.showNoData();
                    return;
                }
                appendQaList(data);
                updatePaging(data);
            }

            @Override
            public void onFailure(String error) {
                finishRefresh(false);
                // A failure on a later page keeps the items already shown and only stops the
                // indicators.
                if (page == 1) {
                    loadingView.showLoadFailed();
                }
            }
        });
    }

    private void appendQaList(PlatformAskBarEntity data) {
        if (data != null) {
            ArrayList<PlatformQAEntity> qaList = data.getData();
            if (qaList != null) {
                if (page == 1) {
                    adapter.clearItems();
                    pullRefreshList.setHasMoreData(true);
                    adapter.prependItems(markOwnAnswers(qaList));
                    // An index in this page matches a list position, because the adapter was just
                    // cleared and these items were inserted at the top.
                    scrollToFaq(qaList);
                    faqId = null;
                } else {
                    adapter.appendItems(markOwnAnswers(qaList));
                }
            }
        }
    }

    private void updatePaging(PlatformAskBarEntity data) {
        if (data == null) {
            return;
        }
        // page advances on every non-null success, even when no next page is reported;
        // onPullUpToRefresh then makes no further requests. Example: page 1 with nextpage true
        // leaves page at 2 and hasNextPage true.
        hasNextPage = data.isNextpage();
        page += 1;
        if (!hasNextPage) {
            pullRefreshList.setHasMoreData(false);
        }
    }

    private void finishRefresh(boolean success) {
        pullRefreshList.finishPullDownRefresh();
        pullRefreshList.finishPullUpRefresh();
        if (success) {
            saveAndShowRefreshTime();
        }
    }

    /**
     * Logged in means a stored account with a non-empty member id.
     */
    private boolean checkLogin() {
        boolean isLogin = false;
        AccountEntity accountEntity = AccountUtils.getAccountEntity(this);
        if (accountEntity != null && !StringUtils.isEmpty(accountEntity.getMemberid())) {
            isLogin = true;
            memberId = accountEntity.getMemberid();
        }
        return isLogin;
    }

    private void showLoginDialog() {
        DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_login),
                getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        // The login is started with type PLATFORMMYQA so that the resulting event
                        // opens the own-Q&A page.
                        ActivityUtils.startLoginActivity(PlatformAskBarActivity.this, LoginType.PLATFORMMYQA);
                    }
                }).show();
    }

    /**
     * 滚动到faq对应位置
     */
    private void scrollToFaq(ArrayList<PlatformQAEntity> qaList) {
        // Selects the first entry whose faqid equals faqId; nothing happens when faqId is null or
        // not on this page.
        int size = qaList.size();
        for (int i = 0; i < size; i++) {
            PlatformQAEntity platformQAEntity = qaList.get(i);
            if (faqId != null && faqId.equals(platformQAEntity.getFaqid())) {
                listView.setSelection(i);
                break;
            }
        }
    }

    /**
     * hasAnswer stays true only for entries whose member id equals memberId; every other entry
     * gets false. Example: an entry by another member with hasAnswer true becomes false.
     * getMemberId() is dereferenced, so each entry needs a non-null member id. After the loop,
     * loggedIn reflects only the last entry.
     */
    private ArrayList<PlatformQAEntity> markOwnAnswers(ArrayList<PlatformQAEntity> qaList) {
        for (int i = 0; i < qaList.size(); i++) {
            PlatformQAEntity platformQAEntity = qaList.get(i);
            if (platformQAEntity.getMemberId().equals(memberId)) {
                loggedIn = true;
            } else {
                loggedIn = false;
            }
            platformQAEntity.setHasAnswer(platformQAEntity.isHasAnswer() && loggedIn);
            qaList.set(i, platformQAEntity);
        }

        return qaList;
    }

    /**
     * Stores whole seconds under PLATFORM_QA, matching the multiply-by-1000 read in afterViewInit.
     */
    private void saveAndShowRefreshTime() {
        String refreshTime = TimerUtils
                .formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("PLATFORM_QA", lastRefreshTime);
        pullRefreshList.setLastUpdatedLabel(refreshTime);
    }
}
