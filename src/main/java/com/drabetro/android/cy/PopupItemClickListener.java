/*
 * Handles the rows of the comment menu for the comment whose id CommentItemClickListener stored in
 * lastCommentId. Row 0 sends a support to the comment SDK and, on its answer, copies the new
 * support count into the matching list item. Any other row sets replyToId, so the next send from
 * the input panel goes out as a reply, and swaps the bottom bar for that panel.
 */
package com.drabetro.android.cy;

import android.view.View;
import android.widget.AdapterView;

import com.drabetro.entity.comment.CommentItem;
import com.drabetro.meizhou.R;
import com.drabetro.util.MessageUtils;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;

/**
 * The comment menu: row 0 ("顶") supports the tapped comment, row 1 ("回复") opens the input as a
 * reply to it.
 */
class PopupItemClickListener implements AdapterView.OnItemClickListener {
    private final DrabeTroCyComment activity;

    PopupItemClickListener(DrabeTroCyComment activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.popupMenu.dismiss();
        if (position == 0) {
            activity.cyanSdk.supportComment(((CommentHandler) activity.handler).cyanTopicId, activity.lastCommentId,
                    new CyanRequestListener<Comment>() {
                        @Override
                        public void onRequestSucceeded(Comment result) {
                            // The answer's comment_id picks the item, so the right count is
                            // updated even if lastCommentId changed while the request was out.
                            for (CommentItem item : activity.comments) {
                                if (item.getCommentId() == result.comment_id) {
                                    item.setSupportCount(result.support_count);
                                }
                            }
                            activity.adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onRequestFailed(CyanException e) {
                            MessageUtils.showToast(activity, R.string.dataisfail);
                        }
                    });
        } else {
            // CommentHandler sets replyToId back to 0 after a successful send.
            activity.replyToId = activity.lastCommentId;
            activity.bottomBar.setVisibility(View.GONE);
            activity.composePanel.setVisibility(View.VISIBLE);
            activity.commentEdit.requestFocus();
        }
    }
}
