/*
 * Shows the signed-in member's own comments in a pull-to-refresh list, loading them one page of
 * pageSize at a time through CommentHelper.loadUserComments. A pull-down resets page to 1 and
 * totalPages to 0. That zero tells the response handler to clear and rebind the list, while later
 * pages come in through pull-up and are appended. The refreshing and loadingMore flags make
 * loadComments return early. When ActivityUtils.isOpenChangYan is true, a failed login check holds
 * the load until callBack runs it again. savedPage and lastTotalPages hold the last successful
 * paging state, so a failed request can roll back to it.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.adapter.ReplyCommentAdapter;
import app.comment.CommentHelper;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;

import java.util.ArrayList;
import java.util.List;

public class MyCommentListActivity extends BaseActivity implements PullToRefreshBases.PullToRefreshListener<ListView> {

    /**
     * Next page to request, starting at 1. It only advances after a successful response, so page -
     * 1 is the number of pages already shown.
     */
    private int page = 1;
    /**
     * Page count taken from the last first-page response; 0 means the next response starts a fresh
     * list.
     */
    private int totalPages;
    private int savedPage = 1;
    private int lastTotalPages;

    private PullToRefreshListView listView;
    private ReplyCommentAdapter commentAdapter;
    private List<ReplySendComment> comments;
    private LoadingView loadingView;

    private int pageSize = 10;
    private boolean refreshing = false;
    private boolean loadingMore = false;

    /**
     * Passed to both the login check and the comment request. Success clears refreshing and
     * retries loadComments; error shows the failed state and ends the pull animations.
     */
    private CallBack callBack = new CallBack() {
        @Override
        public void success() {
            refreshing = false;
            loadComments();
        }

        @Override
        public void error(CyanException e) {
            loadingView.showLoadFailed();
            refreshing = false;
            finishRefresh();
        }
    };

    private void loadComments() {
        if (ActivityUtils.isOpenChangYan(this)) {
            // When the login check fails, refreshing is set so repeated pulls return early until
            // callBack resets it and reloads.
            if (!CommentHelper.checkCyanLogin(this, callBack)) {
                refreshing = true;
                return;
            }
        }
        if (refreshing || loadingMore) {
            return;
        }

        String userId = AccountUtils.getMemberId(this);
        CommentHelper.loadUserComments(this, userId, page, pageSize,
                new CommentHelper.UserCommentCallback() {
                    @Override
                    public void onUserCommentsLoaded(UserCommentResp resp) {
                        loadingMore = false;
                        finishRefresh();
                        if (resp == null) {
                            loadingView.showNoData();
                            return;
                        }

                        // totalPages is 0 only after a pull-down, so this branch replaces the
                        // list; otherwise the new page is appended to the adapter.
                        if (totalPages == 0) {
                            String lastRefreshTime = TimerUtils.formatFreshDateTime(System
                                    .currentTimeMillis());
                            listView.setLastUpdatedLabel(lastRefreshTime);

                            comments.clear();
                            listView.setHasMoreData(true);
                            int totalNumber = resp.total_number;
                            // Ceiling division: 23 comments with pageSize 10 give 23 % 10 = 3, so
                            // 2 + 1 = 3 pages, while 20 comments give exactly 2.
                            totalPages = totalNumber % pageSize == 0 ? (totalNumber / pageSize)
                                    : (totalNumber / pageSize) + 1;
                            lastTotalPages = totalPages;

                            comments.addAll(resp.comments);
                            commentAdapter.bindData(MyCommentListActivity.this, comments);

                            if (comments.isEmpty()) {
                                listView.setVisibility(View.INVISIBLE);
                                loadingView.showNoData();
                            } else {
                                loadingView.hideLoading();
                                listView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            commentAdapter.appendItems(resp.comments);
                        }

                        // The next page is advanced and remembered only here, so
                        // onUserCommentsFailed can restore both page and totalPages. A failed
                        // pull-down, for example, puts page back from 1 to the value after the
                        // last good load.
                        page++;
                        savedPage = page;
                    }

                    @Override
                    public void onUserCommentsFailed(String errorMsg) {
                        loadingView.showLoadFailed();
                        loadingMore = false;
                        finishRefresh();
                        page = savedPage;
                        totalPages = lastTotalPages;
                    }
                }, callBack);
    }

    private void finishRefresh() {
        loadingMore = false;
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
    }

    @Override
    protected void afterViewInit() {
        comments = new ArrayList<>();
        commentAdapter = new ReplyCommentAdapter();
        listView.getRefreshableView().setAdapter(commentAdapter);

        listView.setVisibility(View.INVISIBLE);
        loadingView.showLoading();
        // The first page is requested only through this programmatic pull-down, since this method
        // never calls loadComments itself.
        listView.doPullRefreshing(true, 50L);
        listView.getRefreshableView().setSelector(
                getResources().getDrawable(R.drawable.selector_item_bg));
    }

    @Override
    public void onClick(View v) {}

    @Override
    protected int getLayoutId() {
        return R.layout.aty_mycomment_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {}

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) this.findView(R.id.title_view);
        titleView.setTitle(R.string.my_comment);

        listView = (PullToRefreshListView) this.findView(R.id.my_comment_listview);
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(this);

        loadingView = (LoadingView) this.findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                // A retry tap is ignored while loadingMore is set.
                if (!loadingMore) {
                    loadingView.showLoading();
                    loadComments();
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        page = 1;
        totalPages = 0;
        loadComments();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // After two loaded pages page is 3, so with totalPages 3 the test 2 < 3 loads the third
        // page; afterwards 3 < 3 fails and the end-of-data toast shows.
        if (page - 1 < totalPages) {
            loadComments();
        } else {
            finishRefresh();
            listView.setHasMoreData(false);
            showToast(R.string.dataisover);
        }
    }
}
