/*
 * Handles the server's answer to a comment report started by CommentOptionListener, reading that
 * listener's fields for the activity, comment and topic keys.
 */
package app.comment;

import android.content.Context;

import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.ToastUtils;

class ReportSubscriber extends CmsSubscriber
{
    final CommentOptionListener optionListener;

    ReportSubscriber(CommentOptionListener commentOptionListener, Context context)
    {
        super(context);
        this.optionListener = commentOptionListener;
    }

    @Override
    public void onFailure(String message)
    {
        ToastUtils.show(optionListener.activity, message);
    }

    @Override
    public void onSuccess(Object data)
    {
        // On success the comment is added to the reported-ids map, which is saved in the
        // background under the topic's report key; then the user is thanked.
        CommentHelper.saveReportsCache(optionListener.activity, optionListener.appId, optionListener.topicId, optionListener.sourceId,
                CommentHelper.addReportedComment(optionListener.comment, optionListener.filterMap));
        ToastUtils.show(optionListener.activity, optionListener.activity.getResources().getString(R.string.thank_you_for_your_report));
    }
}
