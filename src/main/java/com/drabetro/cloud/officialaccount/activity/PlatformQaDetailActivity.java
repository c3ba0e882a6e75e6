/*
 * Shows one question-and-answer thread for the FAQ id passed in the intent: it fetches the thread,
 * flattens the root question and its children into the list the adapter reads, and turns off
 * pull-to-refresh and paging. The title bar's right-hand action is offered only to the asker once
 * an answer exists; it opens the editor in continue-ask mode with the account and parent ids saved
 * from the last bind. Any return from another screen reloads the thread, and destroying the
 * activity cancels the pending request.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.crypto.ScreenUtils;

import com.drabetro.cloud.officialaccount.adapter.PlatformQaAdapter;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQADetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PlatformQaDetailActivity extends BaseActivity {
    private TitleView titleView;
    private TextView rightTitleView;
    private LoadingView loadingView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private PlatformQaAdapter adapter;
    private List<PlatformQAEntity> qaEntities;
    private String faqId;
    private String accountId;
    private String parentId;
    private String currentMemberId;
    private int viewType;
    private OpenCmsClient detailRequest;

    @Override
    protected void afterViewInit() {
        loadQaDetail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_qa_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        faqId = getIntent().getStringExtra("faqid");
        qaEntities = new ArrayList<>();
        // currentMemberId stays null when no account is stored, so the continue-ask action in
        // bindQaEntity never shows for signed-out users.
        AccountEntity entity = AccountUtils.getAccountEntity(this);
        if (entity != null) {
            currentMemberId = entity.getMemberid();
        }
        // The device type is read once and passed to the adapter.
        viewType = ScreenUtils.getDeviceType(this);
    }

    @Override
    protected void initView() {
        titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.platfom_qa_detail);
        titleView.setRightTextViewVisibility(View.INVISIBLE);
        rightTitleView = findView(R.id.title_right);
        rightTitleView.setText(R.string.platfom_continue_question);
        rightTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        rightTitleView.setOnClickListener(this);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadQaDetail();
            }
        });
        refreshListView = findView(R.id.lv_platform_qa_detail);
        // Pull-to-refresh, scroll loading and pull loading are all turned off, so the list shows
        // only the fetched thread.
        refreshListView.setPullRefreshEnabled(false);
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setPullLoadEnabled(false);
        listView = refreshListView.getRefreshableView();
        // The adapter is given this same list instance, which bindQaEntity clears and refills in
        // place before notifying it.
        adapter = new PlatformQaAdapter(this, qaEntities, viewType);
        listView.setAdapter(adapter);
    }

    private void loadQaDetail() {
        // Drops the call while a load is running, which also covers a reload from onActivityResult
        // during a fetch.
        if (loadingView.isLoading()) return;
        loadingView.showLoading();
        detailRequest = CTMediaCloudRequest.getInstance().requestOAFaqDetail(faqId, PlatformQADetailEntity.class, new CmsSubscriber<PlatformQADetailEntity>(this){

            @Override
            public void onSuccess(PlatformQADetailEntity data) {
                if (data == null) {
                    loadingView.showNoData();
                    return;
                }
                // Loading is hidden before binding, so a response whose inner data is null leaves
                // the list as it was.
                loadingView.hideLoading();
                bindQaEntity(data.getData());
            }

            @Override
            public void onFailure(String errorMsg) {
                loadingView.showLoadFailed();
            }
        });
    }


    private void bindQaEntity(PlatformQAEntity entity) {
        if (entity != null) {
            // Cleared first so a reload does not duplicate rows; a root with two children yields
            // three rows, with the root first.
            qaEntities.clear();
            this.accountId = entity.getAccountId();
            // The root's faq id becomes the parent id sent with a continue-ask request.
            this.parentId = entity.getFaqid();
            qaEntities.add(entity);
            if (entity.getChildren() != null) {
                qaEntities.addAll(entity.getChildren());
            }
            adapter.notifyDataSetChanged();
            // Only the asker may continue a question that already has an answer
            if (entity.getMemberId() != null && entity.getMemberId().equals(currentMemberId) && entity.isHasAnswer()) {
                titleView.setRightTextViewVisibility(View.VISIBLE);
            } else {
                titleView.setRightTextViewVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.title_right:
                intent = new Intent(this, PlatformQaEditActivity.class);
                intent.putExtra("accountid", accountId);
                intent.putExtra("parentid", parentId);
                // The editor receives the account, the root question as parent, and the
                // CONTINUE_ASK type.
                intent.putExtra("type", "CONTINUE_ASK");
                startActivityForResult(intent, 0);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any return, whatever the request and result codes.
        loadQaDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(detailRequest);
    }
}
