package com.drabetro.android.cy;

import com.drabetro.entity.comment.CommentItem;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.List;

/**
 * The topic as the comment SDK answers it: its id is kept and its first page fills the list.
 */
class TopicLoadCallback implements CyanRequestListener<TopicLoadResp> {
    private final DrabeTroCyComment activity;

    TopicLoadCallback(DrabeTroCyComment activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSucceeded(TopicLoadResp result) {
        ((CommentHandler) activity.handler).cyanTopicId = result.topic_id;
        // The topic answer holds the first page, so paging goes on from 1.
        activity.page = 1;
        showPage(activity, result.comments, true, result.cmt_sum);
    }

    @Override
    public void onRequestFailed(CyanException e) {
        // Only pull-down is completed, since loading the topic is a first-page load.
        activity.pullListView.onPullDownRefreshComplete();
        activity.updateEmptyView();
    }

    /**
     * Puts a page of comments in the list (replacing it when first) and ends the refresh.
     */
    static void showPage(DrabeTroCyComment activity, List<Comment> page, boolean first, int total) {
        // A first page replaces the list; later pages are appended.
        if (first) {
            activity.comments.clear();
        }
        // A null page counts as empty, yet the refresh is still ended.
        if (page != null) {
            for (Comment comment : page) {
                activity.comments.add(new CommentItem(comment));
            }
        }
        activity.adapter.notifyDataSetChanged();
        // Both ends are completed because this is shared by pull-down and pull-up loads.
        activity.pullListView.onPullDownRefreshComplete();
        activity.pullListView.onPullUpRefreshComplete();
        // More pages exist while fewer comments are held than the total. E.g. 20 of 35 means more;
        // 0 of 0 means none.
        activity.pullListView.setHasMoreData(activity.comments.size() < total);
        activity.updateRefreshTime();
        activity.updateEmptyState();
    }
}
