/*
 * Shows the signed-in member's own consultation questions in a pull-to-refresh list, fifteen per
 * page, and lets the member rate one consultation through an evaluation panel inside the layout.
 * afterViewInit relies on fields set by initView and initData, then builds the adapter and starts
 * the first pull refresh. Both pull directions lead into loadQuestions, whose callbacks update the
 * adapter, the paging fields pageIndex and hasNextPage, and the saved refresh time. The adapter
 * reports taps through onReplyAction, which opens the panel for a consultation id. The three
 * rating rows store choices in satisfactionLevel, solveState and attitude until confirm submits
 * them, and a successful submit reloads page one.
 */
package com.drabetro.cloud.consult.fragment;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.ConsultDetailAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.views.BrokeAudioPlayerView;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.ConsultDetailEntity;
import com.drabetro.cloud.entities.ConsultMyQuestionDataEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the refresh listener of the list, the reply listener of its adapter, and the click
 * handler of the evaluation panel.
 */
public class MyQuestionFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView>, ConsultDetailAdapter.OnReplyActionListener {
    private PullToRefreshListView refreshListView;
    private LoadingView loadingView;
    /**
     * Inner ListView taken from refreshListView in afterViewInit; the adapter, selector and
     * divider height are set on it.
     */
    private ListView contentListView;

    /**
     * 数据适配器
     */
    private ConsultDetailAdapter adapter;

    /**
     * 获取当前页的数据条数
     */
    private int pageSize = 15;
    /**
     * 当前页数下标
     */
    private int pageIndex;
    /**
     * Only submitEvaluation assigns this field. loadQuestions does not store its call here, so the
     * pause hooks cancel only the most recent evaluation request.
     */
    private OpenCmsClient request;
    private AppData appData;
    /**
     * Seconds since the epoch of the last list response, persisted under the key "MYQUESTION".
     * Zero means no refresh has been recorded, which makes reloadData refresh.
     */
    private long lastUpdateTime = 0L;
    private AccountEntity account;
    /**
     * Read from the fragment arguments and handed to the adapter before any items are bound.
     */
    private ConsultStartDataEntity startData;
    private Dialog progressDialog;
    /**
     * The evaluation panel is part of the layout and is opened and closed by changing its
     * visibility.
     */
    private RelativeLayout assessmentDialogLayout;
    private Button confirmButton;
    /**
     * Each row of three TextViews works as a single-choice group: the tapped view gets the filled
     * oval and white text, and its two siblings are reset.
     */
    private TextView attitudeSatisfied, attitudeCommon, attitudeDissatisfied;
    private TextView solveSatisfied, solveCommon, solveDissatisfied;
    private TextView levelSatisfied, levelCommon, levelDissatisfied;
    /**
     * 0 means nothing chosen; 1, 2 and 3 follow the satisfied, common and dissatisfied views.
     * attitude comes from the first row, solveState from the "_2" row and satisfactionLevel from
     * the "_3" row.
     */
    private int satisfactionLevel, solveState, attitude;
    private ImageView closeDialogButton;
    /**
     * Set by onReplyAction when the panel opens and sent along with the evaluation.
     */
    private String consultId;
    /**
     * Updated only by refresh loads, from isNextpage. It decides whether a pull-up fetches another
     * page.
     */
    private boolean hasNextPage;

    public MyQuestionFragment() {
        pageIndex = 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_question_consult_two_fragment;
    }

    /**
     * A first-page load always replaces the adapter contents instead of appending to them.
     */
    private void loadFirstPage() {
        loadQuestions(true, 1);
    }

    /**
     * The label is formatted from milliseconds, while the stored value is in seconds; for example,
     * a clock reading of 12,345,678 ms stores 12,345.
     */
    private void saveLastUpdateTime() {
        String timeStr = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey("MYQUESTION", lastUpdateTime);
        refreshListView.setLastUpdatedLabel(timeStr);
    }

    @Override
    protected void afterViewInit() {
        confirmButton.setOnClickListener(this);
        closeDialogButton.setOnClickListener(this);
        attitudeSatisfied.setOnClickListener(this);
        attitudeCommon.setOnClickListener(this);
        attitudeDissatisfied.setOnClickListener(this);
        solveSatisfied.setOnClickListener(this);
        solveCommon.setOnClickListener(this);
        solveDissatisfied.setOnClickListener(this);
        levelSatisfied.setOnClickListener(this);
        levelCommon.setOnClickListener(this);
        levelDissatisfied.setOnClickListener(this);
        // Pull-up loading is turned off and scroll loading is turned on, so more items come from
        // scrolling rather than from a pull gesture.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        contentListView = refreshListView.getRefreshableView();
        adapter = new ConsultDetailAdapter();
        adapter.setStartData(startData);
        // The adapter starts with an empty list, and loadQuestions fills it later.
        adapter.bindData(currentActivity, new ArrayList<ConsultDetailEntity>());
        adapter.setReplyListener(this);
        contentListView.setAdapter(adapter);
        // A BitmapDrawable with no bitmap draws nothing, so a tapped row shows no selector
        // highlight.
        contentListView.setSelector(new BitmapDrawable());
        contentListView.setDividerHeight((int) getResources().getDimension(R.dimen.DIMEN_5DP));
        refreshListView.setOnRefreshListener(this);
        // The stored value is in seconds and is multiplied by 1000 for the label. When nothing has
        // been saved, the default 0 is used.
        lastUpdateTime = XmlUtils.getInstance(currentActivity).getKeyLongValue("MYQUESTION", 0);
        if (refreshListView != null) {
            String timeStr = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshListView.setLastUpdatedLabel(timeStr);
        }
        // Starts the first load through the same pull-down path that onPullDownToRefresh handles.
        refreshListView.doPullRefreshing(true, 50);
    }

    @Override
    protected void initView(View view) {
        refreshListView = (PullToRefreshListView) findView(R.id.my_question_ptrlv);
        loadingView = (LoadingView) findView(R.id.loading_view);
        // Tapping the failure view retries by running the pull refresh again.
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                refreshListView.doPullRefreshing(true, 50);
            }
        });
        closeDialogButton = (ImageView) findView(R.id.close_dialog);
        assessmentDialogLayout = (RelativeLayout) findView(R.id.assetment_dialog_rl);
        attitudeSatisfied = (TextView) findView(R.id.satisfied_consult);
        attitudeCommon = (TextView) findView(R.id.common_consult);
        attitudeDissatisfied = (TextView) findView(R.id.dissatisfied_consult);
        solveSatisfied = (TextView) findView(R.id.satisfied_consult_2);
        solveCommon = (TextView) findView(R.id.common_consult_2);
        solveDissatisfied = (TextView) findView(R.id.dissatisfied_consult_2);
        levelSatisfied = (TextView) findView(R.id.satisfied_consult_3);
        levelCommon = (TextView) findView(R.id.common_consult_3);
        levelDissatisfied = (TextView) findView(R.id.dissatisfied_consult_3);
        confirmButton = (Button) findView(R.id.confirm);
    }

    /**
     * MediaPlayer.pause throws IllegalStateException when a player is in an invalid state. The
     * catch covers that case, though it also skips clearing the maps if the exception comes from
     * pauseAllAudio.
     */
    public void  releaseAudio() {
        try {
            pauseAllAudio();
            appData.clearBrokeDetailAudioViewMap();
            appData.clearPlayerMap();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    /**
     * Pauses every player and audio view held in the shared AppData maps without removing them;
     * releaseAudio clears the maps afterwards.
     */
    public void pauseAllAudio(){
        for (String key : appData.getPlayerMap().keySet()) {
            MediaPlayer player = appData.getPlayerMap().get(key);
            player.pause();
        }
        for(String key :appData.getBrokeDetailAudioViewMap().keySet()){
            BrokeAudioPlayerView brokeDetailAudioView = appData.getBrokeDetailAudioViewMap().get(key);
            brokeDetailAudioView.pause();
        }

    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Expects arguments that carry a serialized ConsultStartDataEntity under the key
        // "startData".
        startData = (ConsultStartDataEntity) getArguments().getSerializable("startData");
        progressDialog=DialogUtils.getInstance(currentActivity).createProgressDialog(null);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        appData=AppData.getInstance();
        // May be null when no member is signed in; loadQuestions checks for this before it sends a
        // request.
        account = AccountUtils.getAccountEntity(currentActivity);
    }

    @Override
    public void onClick(View v) {
        // Confirm checks the rows in the order satisfaction level, then solve state, then
        // attitude, and toasts about the first one still at 0. For example, if only attitude is
        // chosen, the toast asks for the satisfaction level.
        switch (v.getId()) {
            // Closing the dialog resets the row styles and clears satisfactionLevel, solveState and
            // attitude.
            case R.id.close_dialog:
                satisfactionLevel = 0;
                solveState = 0;
                attitude = 0;
                resetRowStyle(0);
                resetRowStyle(1);
                resetRowStyle(2);
                assessmentDialogLayout.setVisibility(View.GONE);
                break;
            case R.id.confirm:
                if (satisfactionLevel == 0) {
                    ToastUtils.show(currentActivity, currentActivity.getString(R.string.evaluate_result_satisfaction_level));
                } else if (solveState == 0) {
                    ToastUtils.show(currentActivity, currentActivity.getString(R.string.evaluate_solve_question_or_not));
                } else if (attitude == 0) {
                    ToastUtils.show(currentActivity, currentActivity.getString(R.string.evaluate_staff_attitude));
                } else {
                    submitEvaluation(satisfactionLevel, solveState, attitude);
                }
                break;
            // Every choice case follows the same steps: store the value, reset the row through
            // resetRowStyle, then highlight the tapped view.
            case R.id.satisfied_consult:
                attitude = 1;
                resetRowStyle(0);
                attitudeSatisfied.setBackgroundResource(R.drawable.shape_oval_bg_selector);
                attitudeSatisfied.setTextColor(getResources().getColor(R.color.color_ffffff));
                break;
            case R.id.common_consult:
                attitude = 2;
                resetRowStyle(0);
                attitudeCommon.setBackgroundResource(R.drawable.shape_oval_bg_selector);
                attitudeCommon.setTextColor(getResources().getColor(R.color.color_ffffff));
                break;
            case R.id.dissatisfied_consult:
                attitude = 3;
                resetRowStyle(0);
                attitudeDissatisfied.setBackgroundResource(R.drawable.shape_oval_bg_selector);
                attitudeDissatisfied.setTextColor(getResources().getColor(R.color.color_ffffff));
                break;

            case R.id.satisfied_consult_2:
                solveState = 1;
                resetRowStyle(1);
                solveSatisfied.setBackgroundResource(R.drawable.shape_oval_bg_selector);
                solveSatisfied.setTextColor(getResources().getColor(R.color.color_ffffff));
                break;
            case R.id.common_consult_2:
                solveState = 2;
                resetRowStyle(1);
                solveCommon.setBackgroundResource(R.drawable.shape_oval_bg_selector);
                solveCommon.setTextColor(getResources().getColor(R.color.color_ffffff));
                break;
            case R.id.dissatisfied_consult_2:
                solveState = 3;
                resetRowStyle(1);
                solveDissatisfied.setBackgroundResource(R.drawable.shape_oval_bg_selector);
                solveDissatisfied.setTextColor(getResources().getColor(R.color.color_ffffff));
                break;
            case R.id.satisfied_consult_3:
                satisfactionLevel = 1;
                resetRowStyle(2);
                levelSatisfied.setBackgroundResource(R.drawable.shape_oval_bg_selector);
                levelSatisfied.setTextColor(getResources().getColor(R.color.color_ffffff));
                break;
            case R.id.common_consult_3:
                satisfactionLevel = 2;
                resetRowStyle(2);
                levelCommon.setBackgroundResource(R.drawable.shape_oval_bg_selector);
                levelCommon.setTextColor(getResources().getColor(R.color.color_ffffff));
                break;
            case R.id.dissatisfied_consult_3:
                satisfactionLevel = 3;
                resetRowStyle(2);
                levelDissatisfied.setBackgroundResource(R.drawable.shape_oval_bg_selector);
                levelDissatisfied.setTextColor(getResources().getColor(R.color.color_ffffff));
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Audio is paused and released before the base class tears the fragment down.
        releaseAudio();
        super.onDestroy();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Cancels the stored evaluation request whenever the fragment pauses.
        cancelApiRequest(request);
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        cancelApiRequest(request);
    }

    /**
     * Refreshes only when more than 300 seconds have passed or no time is recorded. For example,
     * with a last update at 1000, a call at 1250 does nothing, while a call at 1301 refreshes.
     */
    @Override
    public void reloadData() {
        if (refreshListView != null) {
            long newTime = System.currentTimeMillis() / 1000;
            if (newTime - lastUpdateTime > 5 * 60 || 0 == lastUpdateTime) {
                refreshListView.doPullRefreshing(true, 50);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadFirstPage();
    }

    /**
     * 0: 工作人员态度, 1: 是否解决问题, 2: 结果满意度
     */
    public void resetRowStyle(int type) {
        if (type == 0) {
            attitudeSatisfied.setBackgroundResource(R.drawable.shape_oval_bg_selector_no);
            attitudeCommon.setBackgroundResource(R.drawable.shape_oval_bg_selector_no);
            attitudeDissatisfied.setBackgroundResource(R.drawable.shape_oval_bg_selector_no);
            attitudeSatisfied.setTextColor(getResources().getColor(R.color.color_2589ff));
            attitudeCommon.setTextColor(getResources().getColor(R.color.color_2589ff));
            attitudeDissatisfied.setTextColor(getResources().getColor(R.color.color_2589ff));
        } else if (type == 1) {
            solveSatisfied.setBackgroundResource(R.drawable.shape_oval_bg_selector_no);
            solveCommon.setBackgroundResource(R.drawable.shape_oval_bg_selector_no);
            solveDissatisfied.setBackgroundResource(R.drawable.shape_oval_bg_selector_no);
            solveSatisfied.setTextColor(getResources().getColor(R.color.color_2589ff));
            solveCommon.setTextColor(getResources().getColor(R.color.color_2589ff));
            solveDissatisfied.setTextColor(getResources().getColor(R.color.color_2589ff));
        } else if (type == 2) {
            levelSatisfied.setBackgroundResource(R.drawable.shape_oval_bg_selector_no);
            levelCommon.setBackgroundResource(R.drawable.shape_oval_bg_selector_no);
            levelDissatisfied.setBackgroundResource(R.drawable.shape_oval_bg_selector_no);
            levelSatisfied.setTextColor(getResources().getColor(R.color.color_2589ff));
            levelCommon.setTextColor(getResources().getColor(R.color.color_2589ff));
            levelDissatisfied.setTextColor(getResources().getColor(R.color.color_2589ff));
        }
    }

    /**
     * The parameters shadow the fields of the same name, so the success callback clears the fields
     * through MyQuestionFragment.this.
     */
    private void submitEvaluation(int satisfactionLevel, int solveState, int attitude) {
        request = CTMediaCloudRequest.getInstance().requestAssetmentConsult(satisfactionLevel, solveState, attitude, consultId, new CmsSubscriber(currentActivity) {

            @Override
            public void onFailure(String strJson) {
                // The failure text is shown exactly as the callback delivers it.
                ToastUtils.show(currentActivity, strJson);
            }

            @Override
            public void onSuccess(Object obj) {
                ToastUtils.show(currentActivity, currentActivity.getString(R.string.evaluate_success));
                assessmentDialogLayout.setVisibility(View.GONE);
                MyQuestionFragment.this.satisfactionLevel = 0;
                MyQuestionFragment.this.solveState = 0;
                MyQuestionFragment.this.attitude = 0;
                resetRowStyle(0);
                resetRowStyle(1);
                resetRowStyle(2);
                // Zeroing the time makes reloadData refresh if it runs before this reload answers;
                // handleResult sets the time again when the response arrives.
                lastUpdateTime = 0L;
                loadQuestions(true, 1);
            }

        });
    }

    /**
     * When isRefresh is true, a non-empty response replaces the list; when it is false, the
     * response is appended to it.
     */
    private void loadQuestions(final boolean isRefresh, final int pageNum) {
        loadingView.hideLoading();
        // account comes from initData; with no member signed in nothing is requested.
        if (account == null) {
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
            return;
        }
        // The member id, page size and page number make up the request, and its result is mapped
        // to ConsultMyQuestionDataEntity.
        CTMediaCloudRequest.getInstance().requestConsultMyQuestion(account.getMemberid(), pageSize,pageNum,
                ConsultMyQuestionDataEntity.class, new CmsSubscriber<ConsultMyQuestionDataEntity>(currentActivity) {

                    @Override
                    public void onFailure(String strJson) {
                        // On failure, handleResult still ends both refresh animations and saves
                        // the refresh time; after that, the failure view is shown.
                        handleResult(null);
                        loadingView.showLoadFailed();
                    }

                    @Override
                    public void onSuccess(ConsultMyQuestionDataEntity questionData) {
                        handleResult(questionData);
                        if (isRefresh) {
                            // For example, a refresh of page 1 with isNextpage true sets
                            // hasNextPage and moves pageIndex to 2.
                            hasNextPage = questionData.isNextpage();
                            if (questionData.getData() != null && questionData.getData().size() > 0) {
                                // After a refresh of page 1, pageIndex is 2. A following pull-up
                                // then loads page 2 and leaves pageIndex at 3.
                                pageIndex = pageNum + 1;
                                adapter.clearItems();
                                refreshListView.setHasMoreData(hasNextPage);
                                List<ConsultDetailEntity> list = questionData.getData();
                                adapter.appendItems(list);
                                loadingView.hideLoading();
                            } else {
                                // An empty refresh leaves pageIndex and the adapter contents
                                // unchanged.
                                loadingView.showNoData();
                            }
                        } else {
                            // Append loads do not touch hasNextPage. handleResult still switches
                            // off more-data loading when isNextpage is false.
                            if (questionData.getData() != null) {
                                pageIndex = pageNum + 1;
                                List<ConsultDetailEntity> list = questionData.getData();
                                adapter.appendItems(list);
                            }
                        }
                    }
                });
    }

    /**
     * Shared by success and failure: it ends both refresh animations, can turn off loading more,
     * and records the time.
     */
    private void handleResult(ConsultMyQuestionDataEntity questionData) {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        // This can only turn the flag off. A refresh with data turns it back on through
        // setHasMoreData(hasNextPage).
        if (questionData != null && !questionData.isNextpage()) {
            refreshListView.setHasMoreData(false);
        }
        saveLastUpdateTime();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // With pageIndex at 1, no refresh has loaded data yet, so the first page is fetched.
        // Otherwise the next page loads only while hasNextPage is true.
        if (pageIndex > 1) {
            if(hasNextPage){
                loadQuestions(false, pageIndex);
            } else {
                // With no next page, both animations are ended, loading more is switched off, and
                // a toast says the data is over.
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
                refreshListView.setHasMoreData(false);
                ToastUtils.show(currentActivity, currentActivity.getString(R.string.dataisover));
            }
        } else {
            loadFirstPage();
        }
    }

    @Override
    public void onReplyAction(View view, int position, String consultId) {
        // position 为 -1 时弹出评价框
        if (position == -1) {
            // The id is kept so that a later confirm can send it with the chosen ratings.
            this.consultId = consultId;
            assessmentDialogLayout.setVisibility(View.VISIBLE);
        } else {
            LinearLayout suggestllLayout = (LinearLayout) view.findViewById(R.id.consultdetail_suggest_content);
            int id = view.getId();
            switch (id) {
                case R.id.expansion_icon_tv:
                    suggestllLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.expansion_tv:
                    suggestllLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }
}
