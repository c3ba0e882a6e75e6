/*
 * Carries out the choice made in a comment's option dialog: delete through the system service,
 * report unless the comment is already reported, or open the reply screen. The fields hold
 * everything each choice needs. They are package-visible because ReportSubscriber reads them when
 * a report succeeds.
 */
package app.comment;

import android.app.Activity;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.HashMap;

class CommentOptionListener implements DialogUtils.OnAlertDialogOptionListener
{
    final Activity activity;
    final Comment comment;
    final CommentHelper.CommentDeleteListener deleteListener;
    /**
     * Reported-ids map from the caller. When it is non-null, a successful report adds the comment
     * id to this same map, so a later report of that comment is refused.
     */
    final HashMap filterMap;
    final int appId;
    final long topicId;
    final String sourceId;
    final String siteId;

    CommentOptionListener(Activity activity, Comment comment, CommentHelper.CommentDeleteListener
            deleteListener, HashMap filterMap, int appId, long topicId, String sourceId, String siteId)
    {
        this.activity = activity;
        this.comment = comment;
        this.deleteListener = deleteListener;
        this.filterMap = filterMap;
        this.appId = appId;
        this.topicId = topicId;
        this.sourceId = sourceId;
        this.siteId = siteId;
    }

    @Override
    public void onClickOption(int position)
    {
        // 0: delete, 1: report, 2: reply
        switch (position)
        {
            case 0:
                // Delete sends the logged-in member id and the comment id as a string. On failure
                // the server message is shown as a toast; on success only deleteListener, if set,
                // is told, and any list update is left to it.
                CTMediaCloudRequest.getInstance().requestDeleteComment(AccountUtils.getMemberId(activity), "" + comment.comment_id,
                        new CmsSubscriber(activity)
                        {
                            @Override
                            public void onFailure(String message)
                            {
                                ToastUtils.show(activity, message);
                            }

                            @Override
                            public void onSuccess(Object data)
                            {
                                if (deleteListener != null)
                                {
                                    deleteListener.onCommentDeleted();
                                }
                            }
                        });
                break;
            case 1:
                // A comment already in filterMap is not sent again; the user only sees the
                // reported_comment message.
                if (CommentHelper.isCommentReported(comment, filterMap))
                {
                    ToastUtils.show(activity, activity.getResources().getString(R.string.reported_comment));
                    return;
                }
                CTMediaCloudRequest.getInstance().requestCommentReport(AccountUtils.getMemberId(activity), comment.comment_id,
                        new ReportSubscriber(this, activity));
                break;
            case 2:
                CommentHelper.openReplyActivity(activity, topicId, sourceId, appId, siteId, comment);
                break;
        }
    }
}
