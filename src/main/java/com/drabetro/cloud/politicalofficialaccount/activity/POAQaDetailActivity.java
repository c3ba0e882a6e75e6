/*
 * Shows one FAQ entry: the question and its list of answers. The FAQ id comes from the launching
 * intent and is sent in a detail request. On success the question is bound to the header view, and
 * the answers are copied into a list that the adapter reads directly. The loading view both blocks
 * overlapping requests and offers a retry on failure. A reload also runs whenever another activity
 * returns a result, and the stored request is cancelled in onDestroy.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAAnswerEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAQADetailEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAQuestionView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import poa.adapter.PoaAnswerAdapter;

import java.util.ArrayList;
import java.util.List;

public class POAQaDetailActivity extends BaseActivity {
    private LoadingView loadingView;
    private POAQuestionView questionView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private List<POAAnswerEntity> answers;
    private PoaAnswerAdapter adapter;
    private TitleView titleView;

    /**
     * Defaults to 0 when the intent has no "faqid" extra, and that 0 is then sent as the request
     * id.
     */
    private int faqId;


    @Override
    protected void afterViewInit() {
        loadDetail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_poa_qa_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        faqId = getIntent().getIntExtra("faqid", 0);
        // The adapter holds this same list object, so refreshes must change it in place and not
        // replace it.
        answers = new ArrayList<>();
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.platfom_qa_detail);
        titleView.setRightTextViewVisibility(View.INVISIBLE);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadDetail();
            }
        });
        questionView = (POAQuestionView) findView(R.id.poa_question_view);
        refreshListView = (PullToRefreshListView) findView(R.id.lv_platform_qa_detail);
        // Pull and scroll loading are all switched off, so the list only shows what one detail
        // request returns.
        refreshListView.setPullRefreshEnabled(false);
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setPullLoadEnabled(false);
        listView = refreshListView.getRefreshableView();
        adapter = new PoaAnswerAdapter(this, answers);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any returning activity, whatever its request or result code.
        loadDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(POAQaDetailActivity.this, 1);
                break;
            default:
                break;
        }
    }

    private OpenCmsClient requestClient;

    private void loadDetail() {
        // A new request is skipped while one is still shown as loading, so retry taps and
        // result-driven reloads cannot overlap.
        if (loadingView.isLoading())
            return;
        loadingView.showLoading();
        requestClient = CTMediaCloudRequest.getInstance().requestPOAFaqDetail(faqId, POAQADetailEntity.class, new CmsSubscriber<POAQADetailEntity>(this) {
            @Override
            public void onSuccess(POAQADetailEntity detail) {
                // A null body or null data is treated as empty rather than as a failure, so the
                // no-data state shows instead of the retry prompt.
                if (detail == null || detail.getData() == null) {
                    loadingView.showNoData();
                    return;
                }
                loadingView.hideLoading();
                showDetail(detail.getData());
            }

            @Override
            public void onFailure(String message) {
                loadingView.showLoadFailed();
            }
        });
    }

    private void showDetail(POAItemEntity data) {
        if (data == null)
            return;
        questionView.bindEntity(data);
        // Clearing before addAll replaces the old answers, so a reload does not duplicate them.
        answers.clear();
        answers.addAll(data.getAnswers());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the most recently started request, since each loadDetail call overwrites
        // requestClient.
        cancelApiRequest(requestClient);
    }
}
