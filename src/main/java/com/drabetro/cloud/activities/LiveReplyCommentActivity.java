/*
 * Reuses the reply-comment screen for comments on a live stream. initData adds the live id, reply
 * type, target reply id, reply nick and site id from the intent on top of the parent's data.
 * submitComment checks the text, posts it with liveCommentPublish and, on success, returns
 * RESULT_OK with "isState" true to the caller.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.comment.SensitiveWordUtils;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.ReplySensitive;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.StringUtils;

public class LiveReplyCommentActivity extends ReplyCommentActivity {

    private String replyType = null;
    private String shareSiteId2;
    private String replyNick2;
    /**
     * Stays -1 unless the intent names a specific comment to reply to.
     */
    private int replyId2 = -1;
    private int liveId;


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getIntent() != null) {
            liveId = getIntent().getIntExtra("liveid", 0);
            replyType = getIntent().getStringExtra("rtype");
            replyId2 = getIntent().getIntExtra("rid", -1);
            replyNick2 = getIntent().getStringExtra("reply_nick");
            shareSiteId2 = getIntent().getStringExtra("shareSiteId");
        }
    }

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        // The "reply + nick" hint is set only when a nick was passed and the editor is empty at
        // that point.
        if (!TextUtils.isEmpty(replyNick2) && TextUtils.isEmpty(contentEdit.getText())) {
            contentEdit.setHint(getString(R.string.reply) + replyNick2);
        }
    }

    @Override
    protected void finishActi(Activity activity, int direction) {
        // A direction of -1 closes without a transition animation.
        if (direction != -1) {
            AnimationUtil.setActivityAnimation(this, direction);
        }
        finish();
    }

    @Override
    protected void submitComment() {
        String content = contentEdit.getText().toString();
        // An empty comment is rejected with a toast and no request is made.
        if (StringUtils.isEmpty(content)) {
            showToast(R.string.comment_null_error);
            return;
        }
        // The limit is 200 UTF-16 chars by String.length(): 200 is sent, 201 gets the length
        // toast.
        if (content.length() > 200) {
            showToast(R.string.comment_length_error);
            return;
        } else {

            // The check keeps the dialog from being shown a second time if submit is pressed
            // again.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            CTMediaCloudRequest.getInstance().liveCommentPublish(shareSiteId2, liveId, AccountUtils.getMemberId(this), content, replyType,
                    replyId2, ReplySensitive.class, new ErrorInfoSubscriber<ReplySensitive>(this) {
                        @Override
                        public void onSuccess(ReplySensitive sensitive) {
                            LiveReplyCommentActivity.this.progressDialog.dismiss();
                            // A hasSensitive value of 1 still counts as success: the toast warns,
                            // but the result is still RESULT_OK and the screen closes.
                            if (sensitive.getHasSensitive() == 1) {// 含有敏感词
                                LiveReplyCommentActivity.this.showToast(R.string.commit_reply_success_but_sensitive_words);
                            }
                            Intent data = new Intent();
                            data.putExtra("isState", true);
                            LiveReplyCommentActivity.this.setResult(Activity.RESULT_OK, data);
                            LiveReplyCommentActivity.this.finish();
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            // On failure the dialog is dismissed and the error shown, while the
                            // screen stays open with the typed text.
                            LiveReplyCommentActivity.this.progressDialog.dismiss();
                            SensitiveWordUtils.showError(LiveReplyCommentActivity.this.activity, e);
                        }
                    });
        }
    }
}
