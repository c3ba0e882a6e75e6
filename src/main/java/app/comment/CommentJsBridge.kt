/*
 * Runs comment actions that arrive as JSON strings, each paired with a CmsWebView where a page is
 * involved. Delete, report and like send the comment "id" and the signed-in member id to
 * CTMediaCloudRequest. On success each shows a toast and re-runs the page's getCommont() script so
 * the list redraws; on failure it shows the server's error text. Opening the comment floor or the
 * reply screen needs no server call. showCommentOptions passes the same JSON on to delete, report
 * or reply, so each handler parses only the keys it needs, and any parse failure ends that action
 * without feedback.
 */
package app.comment

import android.app.Activity
import com.drabetro.cloud.base.AccountUtils
import com.drabetro.cloud.base.ActivityUtils
import com.drabetro.cloud.entities.CommentEntity
import com.drabetro.cloud.webview.CmsWebView
import com.drabetro.ctmediacloud.CTMediaCloudRequest
import com.drabetro.ctmediacloud.base.CmsSubscriber
import com.drabetro.meizhou.R
import com.cytero.librarys.utils.AnimationUtil
import com.cytero.librarys.utils.DialogUtils
import com.cytero.librarys.utils.ToastUtils
import com.sohu.cyan.android.sdk.entity.Comment
import com.sohu.cyan.android.sdk.entity.Passport
import org.json.JSONObject

class CommentJsBridge(private val activity: Activity) {

    /**
     * Only reached through option 0 of showCommentOptions. Unlike report and like, it sends the id
     * as a string, for example {"id":42} becomes "42".
     */
    private fun deleteComment(webView: CmsWebView, param: String) {
        var commentId: Long
        try {
            // Both the JSONObject constructor and getLong throw on bad input, such as malformed
            // text, a missing "id" or a value like "abc". The catch then returns before any
            // request is made.
            commentId = JSONObject(param).getLong("id")
        } catch (e: Exception) {
            return
        }
        CTMediaCloudRequest.getInstance().requestDeleteComment(AccountUtils.getMemberId(activity),
            commentId.toString(), object : CmsSubscriber<String>(activity) {
                public override fun onSuccess(t: String) {
                    ToastUtils.show(activity, activity.getString(R.string.delete_success))
                    // The page's script is only triggered here and nothing is read back. Without
                    // this call the deleted comment would stay visible until the page reloads.
                    webView.loadUrl("javascript:getCommont()")
                }

                override fun onFailure(error: String) {
                    ToastUtils.show(activity, error)
                }
            })
    }

    /**
     * Reports the comment as the current member and, on success, thanks the user and refreshes the
     * list through the same getCommont() call.
     */
    private fun reportComment(webView: CmsWebView, param: String) {
        var commentId: Long
        try {
            commentId = JSONObject(param).getLong("id")
        } catch (e: Exception) {
            return
        }
        CTMediaCloudRequest.getInstance().requestCommentReport(AccountUtils.getMemberId(activity), commentId, object : CmsSubscriber<String>(activity) {
            public override fun onSuccess(s: String) {
                ToastUtils.show(activity, activity.resources.getString(R.string.thank_you_for_your_report))
                webView.loadUrl("javascript:getCommont()")
            }

            public override fun onFailure(error: String) {
                ToastUtils.show(activity, error)
            }
        })
    }

    /**
     * Public, so it can be called without the options dialog. Apart from the toast text, it
     * follows the report flow step for step.
     */
    fun supportComment(webView: CmsWebView, param: String) {
        var commentId: Long
        try {
            commentId = JSONObject(param).getLong("id")
        } catch (e: Exception) {
            return
        }
        CTMediaCloudRequest.getInstance().requestCommentSupport(AccountUtils.getMemberId(activity), commentId, object : CmsSubscriber<String>(activity) {
            public override fun onSuccess(s: String) {
                ToastUtils.show(activity, activity.resources.getString(R.string.zan_success))
                webView.loadUrl("javascript:getCommont()")
            }

            public override fun onFailure(error: String) {
                ToastUtils.show(activity, error)
            }
        })
    }

    /**
     * Both "contentid" (string) and "appid" (int) must be present. If either is missing or has the
     * wrong type, no screen opens.
     */
    fun openCommentFloor(param: String) {
        var contentId: String
        var contentAppId: Int
        try {
            val jsonObject = JSONObject(param)
            contentId = jsonObject.getString("contentid")
            contentAppId = jsonObject.getInt("appid")
        } catch (e: Exception) {
            return
        }
        val intent = ActivityUtils.getCommentFloorIntent(activity)
        intent.putExtra("app_id", contentAppId)
        intent.putExtra("topicSourceId", contentId)
        intent.putExtra("share_site_id", "10001")
        intent.putExtra("draft", "")
        // Request code 501 lets the calling Activity tell this result apart in onActivityResult.
        // The transition animation is set only after the start call.
        activity.startActivityForResult(intent, 501)
        AnimationUtil.setActivityAnimation(activity, 0)
    }


    fun replyToComment(param: String) {
        var contentId: String
        var contentAppId: Int
        var comment: Comment
        try {
            val data = JSONObject(param)
            val userName = data.getString("nickname")
            contentId = data.getString("contentid")
            contentAppId = data.getInt("appid")
            // Declared as the SDK's Comment type but built as CommentEntity, so CommentEntity must
            // be assignable to Comment for this to compile.
            comment = CommentEntity()
            val passport = Passport()
            comment.comment_id = data.getLong("id")
            passport.nickname = userName
            passport.user_id = data.getLong("memberid")
            comment.passport = passport
        } catch (e: Exception) {
            return
        }
        CommentHelper.openReplyActivity(activity, 0, contentId, contentAppId, "10001", comment)
    }

    /**
     * Only "memberid" is parsed here. A payload without "id" still opens the dialog, but its
     * delete or report option then does nothing.
     */
    fun showCommentOptions(webView: CmsWebView, commentData: String) {
        var id: Long
        try {
            id = JSONObject(commentData).getLong("memberid")
        } catch (e: Exception) {
            return
        }
        // Compares the two ids as text: memberid 7 and an account id of "7" give true. If no one
        // is signed in, the result is false whenever getMemberId returns something other than the
        // id's digits.
        val isSelf = id.toString() == AccountUtils.getMemberId(activity)
        DialogUtils.getInstance(activity)
            .createReportOrCommentDialog(isSelf, object : DialogUtils.OnAlertDialogOptionListener {
                override fun onClickOption(option: Int) {
                    // Indices other than 0, 1 and 2 are ignored.
                    when (option) {
                        0 -> deleteComment(webView, commentData)
                        1 -> reportComment(webView, commentData)
                        2 -> replyToComment(commentData)
                    }
                }
            })
    }
}
