package app.crypto;

import android.content.Context;

import com.drabetro.cloud.base.AccountUtils;
import com.nf.datacollectlibrary.ZMYDataCollection;

/**
 * The app's statistics events, sent through ZMYDataCollection with the signed-in member id as the
 * user id ("" when nobody is signed in). ZMYDataCollection drops every event until it has been
 * initialised.
 */
public class ZmyAnalytics {

    /**
     * The member id is read on every event, so signing in or out takes effect on the next one.
     * Null becomes "" so an event is still sent.
     */
    private static String userId(Context context) {
        String memberId = AccountUtils.getMemberId(context);
        return memberId == null ? "" : memberId;
    }

    /**
     * App start.
     */
    public static void reportLaunch(Context context) {
        ZMYDataCollection.applicationLaunch(userId(context));
    }

    /** The app came back from the background. */
    public static void reportActive(Context context) {
        ZMYDataCollection.applicationActive(userId(context));
    }

    /** The app went to the background. */
    public static void reportBack(Context context) {
        ZMYDataCollection.applicationBack(userId(context));
    }

    /** The app's last screen closed. */
    public static void reportExit(Context context) {
        ZMYDataCollection.applicationExit(userId(context));
    }

    /** Audio went on playing in the background. */
    public static void reportPlayBackBegin(Context context) {
        ZMYDataCollection.applicationPlayBackBegin(userId(context));
    }

    /**
     * Background playback stopped; pairs with reportPlayBackBegin.
     */
    public static void reportPlayBackEnd(Context context) {
        ZMYDataCollection.applicationPlayBackEnd(userId(context));
    }

    /**
     * channel: "1" WeChat friends, "2" moments, "3" Weibo, "4" QQ, "5" MeeTime, "6" album,
     * "-1" other.
     */
    public static void reportShare(Context context, String articleId, String channel) {
        // The argument order is article id, user id, then channel.
        ZMYDataCollection.shareArticle(articleId, userId(context), channel);
    }

    public static void reportComment(Context context, String articleId) {
        ZMYDataCollection.commentArticle(articleId, userId(context));
    }

    public static void reportPraise(Context context, String articleId) {
        ZMYDataCollection.likeArticle(articleId, userId(context));
    }
}
