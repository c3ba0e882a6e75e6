/*
 * Loads pages of the current topic's comments from the comment SDK for the pull-to-refresh list:
 * pulling down reloads page 1, and pulling up asks for the page after activity.page. The topic id
 * comes from the activity's CommentHandler, so TopicLoadCallback must have stored it first.
 * Results go through TopicLoadCallback.showPage, which replaces the list for page 1 and appends
 * otherwise.
 */
package com.drabetro.android.cy;

import android.widget.ListView;

import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;

/**
 * Pull down loads the first page of the topic's comments again; the end of the list loads the
 * next page.
 */
class CommentRefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {
    private final DrabeTroCyComment activity;

    CommentRefreshListener(DrabeTroCyComment activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        load(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        load(activity.page + 1);
    }

    private void load(final int page) {
        long topicId = ((CommentHandler) activity.handler).cyanTopicId;
        activity.cyanSdk.getTopicComments(topicId, activity.pageSize, page, "", "", 1, 10,
                new CyanRequestListener<TopicCommentsResp>() {
                    @Override
                    public void onRequestSucceeded(TopicCommentsResp result) {
                        // The page is advanced only on success, so a failed pull-up asks for the
                        // same next page again.
                        activity.page = page;
                        TopicLoadCallback.showPage(activity, result.comments, page == 1, result.cmt_sum);
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        // Both indicators are ended because a load from either direction can fail
                        // here.
                        activity.pullListView.onPullDownRefreshComplete();
                        activity.pullListView.onPullUpRefreshComplete();
                        activity.updateEmptyView();
                    }
                });
    }
}
