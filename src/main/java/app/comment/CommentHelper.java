/*
 * Routes comment work to one of two backends, chosen on each call: the app's own comment service
 * when ActivityUtils.isOpenSysComment is on, otherwise the Cyan SDK when isOpenChangYan is on.
 * Most entry points check the system service first; loadUserComments checks Cyan first and
 * otherwise uses the system service. Results from both backends reach callers as Cyan types
 * (TopicLoadResp, UserCommentResp, SubmitResp, CyanException), so callers handle one shape.
 * Posting to Cyan goes through checkCyanLogin, which may hold the work until a login callback
 * fires. Liked and reported comment ids live in HashMaps that callers own, and are read and
 * written on short-lived background threads under keys from buildCacheKey.
 */
package app.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.drabetro.cloud.activities.CommentFloorListFourActivity;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.ReplySensitive;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsException;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.StringUtils;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentHelper
{
    /**
     * Shared static flag; the only write here resets it to 0 after a successful Cyan login in
     * submitComment2.
     */
    public static int loginStatus = 0;

    /**
     * With system comments on, this opens the report/comment dialog and hands the choice to
     * CommentOptionListener. isAuthor compares the comment's user id, as a string, with the
     * logged-in member id, so user_id 123 matches member id "123". Without system comments no
     * dialog appears and the reply screen opens directly. filterMap is the reported-ids map that
     * the listener checks before reporting.
     */
    public static void showCommentOptions(final Activity activity, final long topicId, final String sourceId,
            final int appId, final String siteId, final Comment comment, final HashMap<Long, Boolean> filterMap, final CommentDeleteListener deleteListener)
    {
        if (ActivityUtils.isOpenSysComment(activity))
        {
            boolean isAuthor = (comment.passport.user_id + "").equals(AccountUtils.getMemberId(activity));
            DialogUtils.getInstance(activity).createReportOrCommentDialog(isAuthor,
                    new CommentOptionListener(activity, comment, deleteListener, filterMap, appId, topicId, sourceId, siteId));
        } else
        {
            openReplyActivity(activity, topicId, sourceId, appId, siteId, comment);
        }
    }

    /**
     * Loads one page of a topic's comments and answers through callback, when it is non-null, with
     * a TopicLoadResp or a failure message. The system path keys the request by sourceId and
     * member id and does not use topicId. The Cyan path either loads the topic by source id
     * (loadTopicInfo true) or pages comments by the numeric topicId (false). loadTopicInfo comes
     * back unchanged in the callback. With neither backend enabled it fails at once with an empty
     * message.
     */
    public static void loadTopicComments(Context context, final boolean loadTopicInfo, long topicId, String sourceId, int page, int pageSize, int appId, final TopicLoadCallback callback)
    {
        if (ActivityUtils.isOpenSysComment(context))
        {
            CTMediaCloudRequest.getInstance().requestTopicComments(AccountUtils.getMemberId(context), sourceId, page, pageSize, ActivityUtils.getModuleAppId(appId),
                    TopicLoadResp.class, new CmsSubscriber<TopicLoadResp>(context)
                    {
                        @Override
                        public void onSuccess(TopicLoadResp data)
                        {
                            if (callback != null)
                            {
                                callback.onTopicLoaded(loadTopicInfo, data);
                            }
                        }

                        @Override
                        public void onFailure(String message)
                        {
                            if (callback != null)
                            {
                                callback.onTopicLoadFailed(message);
                            }
                        }
                    });
        } else if (ActivityUtils.isOpenChangYan(context))
        {
            // For appId 210 the source id sent to Cyan gets a "reportid:" prefix, so sourceId "88"
            // becomes "reportid:88"; other app ids pass it unchanged.
            String cyanSourceId = (appId == 210 ? "reportid:" + sourceId : sourceId);
            if (loadTopicInfo)
            {
                CyanSdk.getInstance(context.getApplicationContext()).loadTopic(cyanSourceId, "", "", null, pageSize, pageSize, null, "", 0, 0, new CyanRequestListener<TopicLoadResp>()
                {
                    @Override
                    public void onRequestSucceeded(TopicLoadResp topicLoadResp)
                    {
                        if (callback != null)
                        {
                            callback.onTopicLoaded(loadTopicInfo, topicLoadResp);
                        }
                    }

                    @Override
                    public void onRequestFailed(CyanException e)
                    {
                        if (callback != null)
                        {
                            callback.onTopicLoadFailed(e.error_msg);
                        }
                    }
                });
            } else
            {
                CyanSdk.getInstance(context.getApplicationContext()).getTopicComments(topicId, pageSize, page, null, "", 0, 0,
                        new CyanRequestListener<TopicCommentsResp>()
                        {
                            @Override
                            public void onRequestSucceeded(TopicCommentsResp topicCommentsResp)
                            {
                                // Repackages the paging response as a TopicLoadResp so that both
                                // Cyan branches reach the callback with the same type. Only
                                // comments (copied into a new list), cmt_sum and topic_id are
                                // filled in.
                                TopicLoadResp data = new TopicLoadResp();
                                data.comments = new ArrayList<Comment>(topicCommentsResp.comments);
                                data.cmt_sum = topicCommentsResp.cmt_sum;
                                data.topic_id = topicCommentsResp.topic_id;
                                if (callback != null)
                                {
                                    callback.onTopicLoaded(loadTopicInfo, data);
                                }
                            }

                            @Override
                            public void onRequestFailed(CyanException e)
                            {
                                if (callback != null)
                                {
                                    callback.onTopicLoadFailed(e.error_msg);
                                }
                            }
                        });
            }
        } else
        {
            if (callback != null)
            {
                callback.onTopicLoadFailed("");
            }
        }
    }

    /**
     * Loads a page of the current user's comments. With Cyan enabled a Cyan login is needed first:
     * if checkCyanLogin starts a login instead, no request is made now and cyanCallback is handed
     * to that login, so the caller must ask again afterwards. Otherwise the system service is
     * asked for memberId's comments.
     */
    public static void loadUserComments(Context context, String memberId, int page, int pageSize, final UserCommentCallback userCommentCallback, CallBack cyanCallback)
    {
        if (ActivityUtils.isOpenChangYan(context))
        {
            if (checkCyanLogin(context, cyanCallback))
            {
                try
                {
                    CyanSdk.getInstance(context.getApplicationContext()).getUserComments(page, pageSize, new CyanRequestListener<UserCommentResp>()
                    {
                        @Override
                        public void onRequestSucceeded(UserCommentResp userCommentResp)
                        {
                            if (userCommentCallback != null)
                            {
                                userCommentCallback.onUserCommentsLoaded(userCommentResp);
                            }
                        }

                        @Override
                        public void onRequestFailed(CyanException e)
                        {
                            if (userCommentCallback != null)
                            {
                                userCommentCallback.onUserCommentsFailed(e.error_msg);
                            }
                        }
                    });
                } catch (CyanException e)
                {
                    // getUserComments can also throw CyanException at once; that error goes to the
                    // same failure callback as an asynchronous one.
                    e.printStackTrace();
                    if (userCommentCallback != null)
                    {
                        userCommentCallback.onUserCommentsFailed(e.error_msg);
                    }
                }
            }
        } else
        {
            CTMediaCloudRequest.getInstance().requestMyComments(memberId, page, pageSize, UserCommentResp.class, new CmsSubscriber<UserCommentResp>(context)
            {
                @Override
                public void onSuccess(UserCommentResp commentResp)
                {
                    if (userCommentCallback != null)
                    {
                        userCommentCallback.onUserCommentsLoaded(commentResp);
                    }
                }

                @Override
                public void onFailure(String message)
                {
                    if (userCommentCallback != null)
                    {
                        userCommentCallback.onUserCommentsFailed(message);
                    }
                }
            });
        }
    }

    /**
     * Returns true when the caller may go ahead: either Cyan is off, or the SDK holds both an
     * access token and account info. Otherwise it starts the Cyan login with callBack and returns
     * false, so the caller must not proceed now and should continue from callBack.
     */
    public static boolean checkCyanLogin(Context context, CallBack callBack)
    {
        if (ActivityUtils.isOpenChangYan(context) && (CyanSdk.getInstance(context.getApplicationContext()).getAccessToken() == null
                || CyanSdk.getInstance(context.getApplicationContext()).getAccountInfo() == null))
        {
            ActivityUtils.loginCyanSDK(context, callBack);
            return false;
        }
        return true;
    }

    /**
     * Posts content as a new comment, or as a reply to replayId, and reports to the Cyan-typed
     * listener for both backends. listener must be non-null because it is called without a check.
     * On success a plain post gives null, while a SubmitResp with error_code -1 means the system
     * service found sensitive words. When neither backend is enabled nothing is sent and the
     * listener is not called.
     */
    public static void submitComment2(Activity activity, long topicId, String content, long replayId, String shareSiteId, int appId, String sourceId, final CyanRequestListener<SubmitResp> listener)
    {
        if (ActivityUtils.isOpenSysComment(activity))
        {
            // The comment is sent when the app does not require a login for system comments or the
            // user is already logged in. Otherwise the login screen opens with
            // LoginType.REPLYCOMMENT and nothing is sent.
            if (!ActivityUtils.isLoginToSysComment(activity) || AccountUtils.isLogin(activity))
            {
                CTMediaCloudRequest.getInstance().sendComment(shareSiteId, appId, replayId, sourceId, content, ReplySensitive.class, new ErrorInfoSubscriber<ReplySensitive>(activity)
                {
                    @Override
                    public void onSuccess(ReplySensitive replaySensitive)
                    {
                        SubmitResp submitResp = null;
                        if (replaySensitive.getHasSensitive() == 1)
                        {
                            submitResp = new SubmitResp();
                            submitResp.error_code = -1;
                        }
                        listener.onRequestSucceeded(submitResp);
                    }

                    @Override
                    public void onFailure(Throwable e)
                    {
                        // Converts the failure to a CyanException. For a CmsException the server
                        // info is formatted by SensitiveWordUtils, and a non-empty result sets
                        // error_code -1, the same marker the success path uses. If formatting
                        // throws, the wrapped throwable's message is used instead.
                        CyanException cyanException = new CyanException();
                        if (e instanceof CmsException)
                        {
                            try
                            {
                                String errorMsg = SensitiveWordUtils
                                        .formatSensitiveWords(((CmsException) e).getInfo());
                                cyanException.error_msg = errorMsg;
                                if (!TextUtils.isEmpty(errorMsg))
                                {
                                    cyanException.error_code = -1;
                                }
                            } catch (Exception exception)
                            {
                                exception.printStackTrace();
                                cyanException.error_msg = ((CmsException) e).getThrowable().getMessage();
                            }

                        } else
                        {
                            cyanException.error_msg = e.getMessage();
                        }
                        listener.onRequestFailed(cyanException);

                    }
                });
            } else
            {
                // 没登录
                ActivityUtils.startLoginActivity(activity, LoginType.REPLYCOMMENT);
            }
        } else if (ActivityUtils.isOpenChangYan(activity))
        {
            // If Cyan is already logged in, the comment is submitted right away. If not,
            // checkCyanLogin returns false and the submit runs only from the login callback's
            // success, so the comment is sent once either way; a login error goes to the listener.
            if (checkCyanLogin(activity, new CallBack()
            {
                @Override
                public void success()
                {
                    CommentHelper.loginStatus = 0;
                    submitCyanComment(activity, topicId, content, replayId, listener);
                }

                @Override
                public void error(CyanException e)
                {
                    listener.onRequestFailed(e);
                }
            }))
            {
                submitCyanComment(activity, topicId, content, replayId, listener);
            }
        }
    }

    /**
     * Passes both the SDK's asynchronous result and a CyanException thrown at once to the same
     * listener. The remaining submit arguments are fixed values.
     */
    private static void submitCyanComment(Context context, long topicId, String content, long replayId, CyanRequestListener<SubmitResp> listener)
    {
        try
        {
            CyanSdk.getInstance(context.getApplicationContext())
                    .submitComment(topicId, content, replayId, null, 42, 0, "metadata", listener);
        } catch (CyanException e)
        {
            listener.onRequestFailed(e);
        }
    }

    /**
     * Uses sourceId when it is non-empty and topicId otherwise, and ends with "like" or "report"
     * so the two maps for one topic never share a key. For example, appId 3, topicId 77, empty
     * sourceId and isLikes true give "comment_3_77_like"; sourceId "abc" with isLikes false gives
     * "comment_3_abc_report".
     */
    public static String buildCacheKey(int appId, long topicId, String sourceId, boolean isLikes)
    {
        String cacheKey = isLikes ? "like" : "report";
        if (StringUtils.isEmpty(sourceId))
        {
            cacheKey = "comment_" + appId + "_" + topicId + "_" + cacheKey;
        } else
        {
            cacheKey = "comment_" + appId + "_" + sourceId + "_" + cacheKey;
        }
        return cacheKey;
    }

    /**
     * Opens ReplyCommentActivity to reply to comment, passing its id, the author's nickname, the
     * topic identifiers and the current static draft text. The result returns to activity's
     * onActivityResult with request code 500.
     */
    public static void openReplyActivity(Activity activity, long topicId, String sourceId, int appId, String shareSiteId, Comment comment)
    {
        Intent intent = new Intent(activity, ReplyCommentActivity.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("reply_id", comment.comment_id);
        intent.putExtra("reply_nick", comment.passport.nickname);
        intent.putExtra("content_id", sourceId);
        intent.putExtra("app_id", appId);
        intent.putExtra("share_site_id", shareSiteId);
        intent.putExtra("draft", CommentFloorListFourActivity.draftText);
        activity.startActivityForResult(intent, 500);
    }

    /**
     * Reads the reported-ids cache on a throwaway HandlerThread, off the caller's thread, then
     * posts it to uiHandler as what 102 with the loaded object in obj. Nothing is posted when the
     * load returns null. The thread quits after its single trigger message.
     */
    public static void loadReportsCache(final Context context, final int appId, final long topicId, final String sourceId, final Handler uiHandler)
    {
        HandlerThread handlerThread = new HandlerThread("read_comment_reports_cache");
        handlerThread.start();
        new Handler(handlerThread.getLooper()) {
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                Message uiMessage = Message.obtain();
                uiMessage.what = 102;
                uiMessage.obj = AppUtil.loadDataFromLocate(context, buildCacheKey(appId, topicId, sourceId, false));
                if (uiMessage.obj != null)
                {
                    uiHandler.sendMessage(uiMessage);
                }
                handlerThread.quit();
            }
        }.sendEmptyMessage(0);
    }

    /**
     * Same flow as loadReportsCache but for the likes key, posted as what 101; uiHandler tells the
     * two results apart by that code.
     */
    public static void loadLikesCache(final Context context, final int appId, final long topicId, final String sourceId, final Handler uiHandler)
    {
        HandlerThread handlerThread = new HandlerThread("read_comment_likes_cache");
        handlerThread.start();
        new Handler(handlerThread.getLooper()) {
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                Message uiMessage = Message.obtain();
                uiMessage.what = 101;
                uiMessage.obj = AppUtil.loadDataFromLocate(context, buildCacheKey(appId, topicId, sourceId, true));
                if (uiMessage.obj != null)
                {
                    uiHandler.sendMessage(uiMessage);
                }
                handlerThread.quit();
            }
        }.sendEmptyMessage(0);
    }

    /**
     * Marks comment as liked, creating the map when currentData is null. Callers must keep the
     * returned map, because it may be a new object.
     */
    public static HashMap<Long, Boolean> addLikedComment(Comment comment, HashMap<Long, Boolean> currentData)
    {
        if (currentData == null)
        {
            currentData = new HashMap<>();
        }
        currentData.put(comment.comment_id, true);
        return currentData;
    }

    /**
     * True only when the map holds true for this comment id; a null map or a missing id counts as
     * not liked.
     */
    public static boolean isCommentLiked(Comment comment, HashMap<Long, Boolean> cacheMap)
    {
        if (cacheMap == null)
        {
            return false;
        }
        return cacheMap.get(comment.comment_id) == null ? false : cacheMap.get(comment.comment_id);
    }

    /**
     * Writes the likes map under its cache key on a one-shot background thread, which quits after
     * the write; no result is reported back.
     */
    public static void saveLikesCache(final Context context, final int appId, final long topicId, final String sourceId, final HashMap<Long, Boolean> filterIds)
    {
        HandlerThread handlerThread = new HandlerThread("save_comment_likes_cache");
        handlerThread.start();
        new Handler(handlerThread.getLooper()) {
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                AppUtil.saveDataToLocate(context, buildCacheKey(appId, topicId, sourceId, true), filterIds);
                handlerThread.quit();
            }
        }.sendEmptyMessage(0);
    }

    /**
     * Counterpart for the reported-ids map under the "report" key; ReportSubscriber calls it after
     * each successful report.
     */
    public static void saveReportsCache(final Context context, final int appId, final long topicId, final String sourceId, final HashMap<Long, Boolean> filterIds)
    {
        HandlerThread handlerThread = new HandlerThread("save_comment_reports_cache");
        handlerThread.start();
        new Handler(handlerThread.getLooper()) {
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                AppUtil.saveDataToLocate(context, buildCacheKey(appId, topicId, sourceId, false), filterIds);
                handlerThread.quit();
            }
        }.sendEmptyMessage(0);
    }

    /**
     * Same rule as addLikedComment: a null map is replaced, so keep the return value.
     */
    public static HashMap<Long, Boolean> addReportedComment(Comment comment, HashMap<Long, Boolean> currentData)
    {
        if (currentData == null)
        {
            currentData = new HashMap<>();
        }
        currentData.put(comment.comment_id, true);
        return currentData;
    }

    /**
     * A null map or missing id means not reported; CommentOptionListener uses this to refuse a
     * second report.
     */
    public static boolean isCommentReported(Comment comment, HashMap<Long, Boolean> cacheMap)
    {
        if (cacheMap == null)
        {
            return false;
        }
        return cacheMap.get(comment.comment_id) == null ? false : cacheMap.get(comment.comment_id);
    }

    /**
     * Called after the server confirms a delete made from the option dialog.
     */
    public interface CommentDeleteListener
    {
        public void onCommentDeleted();
    }

    /**
     * Receives loadTopicComments results; loadTopicInfo repeats the flag the request was made
     * with.
     */
    public interface TopicLoadCallback
    {
        void onTopicLoaded(boolean loadTopicInfo, TopicLoadResp topicLoadResp);

        void onTopicLoadFailed(String message);
    }

    /**
     * Receives loadUserComments results from either backend, as a UserCommentResp or an error
     * message.
     */
    public interface UserCommentCallback
    {
        void onUserCommentsLoaded(UserCommentResp userCommentResp);

        void onUserCommentsFailed(String message);
    }
}
