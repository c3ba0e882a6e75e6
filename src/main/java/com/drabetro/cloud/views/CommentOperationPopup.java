/*
 * Shows a small popup with a reply button above a tapped comment. When the user is allowed to
 * comment, the button opens the reply screen for that comment. The permission is read once, at
 * construction. showAbove stores the comment that the next click uses, so showAbove must run
 * before any click. The popup is focusable and closes when the user touches outside it.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.drabetro.cloud.activities.CommentFloorListFourActivity;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.ToastUtils;
import com.sohu.cyan.android.sdk.entity.Comment;

public class CommentOperationPopup implements View.OnClickListener {
    private Activity activity;
    private PopupWindow popupWindow;
    private long topicId;
    private boolean canReply;
    private Button replyButton;
    private Comment comment;
    private final String contentId;
    private final int appId;

    public CommentOperationPopup(Activity activity, long topicId, String contentId, int appId) {
        this.activity = activity;
        this.topicId = topicId;
        this.contentId = contentId;
        this.appId = appId;
        // Read only here, so a permission change after construction does not reach this popup.
        canReply = ActivityUtils.isCanComment(activity);
        initView();
    }

    private void initView() {
        View popview = LayoutInflater.from(activity).inflate(R.layout.ppw_comment_operation, null);
        replyButton = popview.findViewById(R.id.pop_comment_operation_reply);
        replyButton.setOnClickListener(this);
        // The fixed height matters because showAbove subtracts the popup height from y to place
        // the popup.
        popupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) activity.getResources().getDimension(R.dimen.DIMEN_50DP));
        // A background drawable is set so that outside touches can close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }


    /**
     * Does nothing if the popup is already showing, but still replaces the stored comment.
     * Example: with y at 600 and the 50dp popup at 150px, the popup's top is placed at 450, so it
     * ends just above y.
     */
    public void showAbove(View showView, int y, Comment comment) {
        this.comment = comment;
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.update();
            popupWindow.showAtLocation(showView, Gravity.CENTER | Gravity.TOP, 0, y - popupWindow.getHeight());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pop_comment_operation_reply) {
            if (canReply) {
                popupWindow.dismiss();
                Intent intent = new Intent(activity, ReplyCommentActivity.class);
                intent.putExtra("topic_id", topicId);
                // The reply target and its author's nickname come from the comment stored by the
                // last showAbove call.
                intent.putExtra("reply_id", comment.comment_id);
                intent.putExtra("content_id", contentId);
                intent.putExtra("app_id", appId);
                intent.putExtra("reply_nick", comment.passport.nickname);
                intent.putExtra("draft", CommentFloorListFourActivity.draftText);
                // Request code 500 lets the activity pick out this screen's result when it
                // returns.
                activity.startActivityForResult(intent, 500);
            } else
                ToastUtils.show(activity, activity.getString(R.string.notcomment));
        }
    }
}
