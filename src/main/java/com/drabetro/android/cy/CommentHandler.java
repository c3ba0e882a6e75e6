package com.drabetro.android.cy;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.drabetro.meizhou.R;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.util.MessageUtils;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;

/**
 * Messages of the comment list: 2 reload, 18 send the comment being written, 22 no network. It
 * also keeps the comment SDK's id of the topic that the list shows.
 */
class CommentHandler extends Handler {
    private final DrabeTroCyComment activity;
    /**
     * Stays 0 until TopicLoadCallback stores the topic's id. Refresh, paging and support all read
     * it.
     */
    long cyanTopicId;

    CommentHandler(DrabeTroCyComment activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                activity.refreshComments();
                break;
            case 18:
                sendComment();
                break;
            case 22:
                activity.updateEmptyView();
                MessageUtils.showToast(activity, R.string.network_exception);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the comment, or the reply to replyToId, as the signed-in user. Without one, the app's
     * signed-in member is bound first (bindAccount sends 18 again); without a member, a notice.
     */
    private void sendComment() {
        // Without a comment-SDK account, nothing is sent on this pass.
        if (activity.cyanSdk.getAccountInfo() == null) {
            AccountEntity account = AccountUtils.getAccountEntity(activity);
            if (account == null) {
                MessageUtils.showToast(activity, R.string.please_login);
            } else {
                // Appending "" turns both values into strings; a null nickname becomes "null".
                activity.bindAccount(account.getMemberid() + "", account.getNickname() + "");
            }
            // The comment is sent later, when the bind callback sends 18 again.
            return;
        }
        try {
            // The text is trimmed. replyToId is set by the menu's reply row and reset to 0 after
            // each successful send.
            activity.cyanSdk.submitComment(cyanTopicId, activity.commentEdit.getText().toString().trim(), activity.replyToId,
                    null, 0, 0, null, new CyanRequestListener<SubmitResp>() {
                        @Override
                        public void onRequestSucceeded(SubmitResp result) {
                            // On success the input is cleared, the panel is closed, the reply
                            // target is reset and the list is reloaded. On failure everything
                            // stays as it was so the user can send again.
                            activity.commentEdit.setText("");
                            activity.composePanel.setVisibility(View.GONE);
                            activity.bottomBar.setVisibility(View.VISIBLE);
                            activity.replyToId = 0;
                            activity.refreshComments();
                        }

                        @Override
                        public void onRequestFailed(CyanException e) {
                            MessageUtils.showToast(activity, R.string.dataisfail);
                        }
                    });
        } catch (CyanException e) {
            // An exception thrown while sending is reported as "not signed in".
            MessageUtils.showToast(activity, R.string.please_login);
        }
    }
}
