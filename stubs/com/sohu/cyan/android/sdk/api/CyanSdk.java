// Stand-in for the Changyan comment SDK. The vendor's comment server is not here: topics, comments
// and the signed-in user are kept in memory for the life of the process, and every request is
// answered from them on the main thread, as the SDK answers its network calls. Pages count from 1;
// the newest comment comes first. The app signs its own user in through setAccountInfo.
package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.entity.Passport;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CyanSdk {
    private static CyanSdk instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Long> topicIds = new HashMap<String, Long>();
    private final Map<Long, List<Comment>> topics = new HashMap<Long, List<Comment>>();
    private final List<ReplySendComment> sentComments = new ArrayList<ReplySendComment>();
    private long lastId;
    private AccountInfo accountInfo;
    private String accessToken;

    public static synchronized CyanSdk getInstance(Context context) {
        if (instance == null) {
            instance = new CyanSdk();
        }
        return instance;
    }

    public void loadTopic(String topicSourceId, String topicUrl, String topicTitle, String categoryId, int pageSize,
                          int hotSize, String orderBy, int depth, int subSize, CyanRequestListener<TopicLoadResp> listener) {
        loadTopic(topicSourceId, topicUrl, topicTitle, categoryId, pageSize, hotSize, orderBy, null, depth, subSize, listener);
    }

    /**
     * Finds the topic of topicSourceId, making it on first use, and answers its first page and
     * up to hotSize most liked comments. Ordering, style and sub-comment settings are not kept.
     */
    public synchronized void loadTopic(String topicSourceId, String topicUrl, String topicTitle, String categoryId,
                                       int pageSize, int hotSize, String orderBy, String style, int depth, int subSize,
                                       CyanRequestListener<TopicLoadResp> listener) {
        Long topicId = topicIds.get(topicSourceId);
        if (topicId == null) {
            topicId = ++lastId;
            topicIds.put(topicSourceId, topicId);
            topics.put(topicId, new ArrayList<Comment>());
        }
        List<Comment> comments = topics.get(topicId);
        TopicLoadResp resp = new TopicLoadResp();
        resp.topic_id = topicId;
        resp.cmt_sum = comments.size();
        resp.comments = page(comments, 1, pageSize);
        resp.hots = new ArrayList<Comment>();
        for (Comment comment : comments) {
            if (comment.support_count > 0) {
                resp.hots.add(comment);
            }
        }
        Collections.sort(resp.hots, new Comparator<Comment>() {
            @Override
            public int compare(Comment a, Comment b) {
                return b.support_count - a.support_count;
            }
        });
        resp.hots = new ArrayList<Comment>(resp.hots.subList(0, Math.min(hotSize, resp.hots.size())));
        succeed(listener, resp);
    }

    public synchronized void getTopicComments(long topicId, int pageSize, int pageNo, String orderBy, String style,
                                              int depth, int subSize, CyanRequestListener<TopicCommentsResp> listener) {
        List<Comment> comments = topics.get(topicId);
        if (comments == null) {
            fail(listener, new CyanException(CyanException.CE_NO_TOPIC, "no topic " + topicId));
            return;
        }
        TopicCommentsResp resp = new TopicCommentsResp();
        resp.topic_id = topicId;
        resp.cmt_sum = comments.size();
        resp.comments = page(comments, pageNo, pageSize);
        succeed(listener, resp);
    }

    /**
     * The signed-in user's comments, newest first.
     */
    public synchronized void getUserComments(int pageNo, int pageSize, CyanRequestListener<UserCommentResp> listener)
            throws CyanException {
        checkLogin();
        List<ReplySendComment> mine = new ArrayList<ReplySendComment>();
        for (ReplySendComment sent : sentComments) {
            if (sent.passport.user_id == passport().user_id) {
                mine.add(sent);
            }
        }
        UserCommentResp resp = new UserCommentResp();
        resp.total_number = mine.size();
        resp.comments = page(mine, pageNo, pageSize);
        succeed(listener, resp);
    }

    /**
     * Adds the signed-in user's comment to the topic. A replyId other than 0 names the comment
     * replied to, which then carries the reply's chain of earlier comments.
     */
    public synchronized void submitComment(long topicId, String content, long replyId, String attachUrl, int from,
                                           float score, String metadata, CyanRequestListener<SubmitResp> listener)
            throws CyanException {
        checkLogin();
        List<Comment> comments = topics.get(topicId);
        if (comments == null) {
            fail(listener, new CyanException(CyanException.CE_NO_TOPIC, "no topic " + topicId));
            return;
        }
        Comment comment = new Comment();
        comment.comment_id = ++lastId;
        comment.reply_id = replyId;
        comment.content = content;
        comment.create_time = System.currentTimeMillis();
        comment.from = String.valueOf(from);
        comment.score = (int) score;
        comment.metadata = metadata;
        comment.passport = passport();
        comment.comments = new ArrayList<Comment>();
        comment.attachments = new ArrayList<String>();
        if (attachUrl != null) {
            comment.attachments.add(attachUrl);
        }
        for (Comment replied : comments) {
            if (replyId != 0 && replied.comment_id == replyId) {
                comment.childComment = replied;
                if (replied.comments != null) {
                    comment.comments.addAll(replied.comments);
                }
                comment.comments.add(replied);
                replied.reply_count++;
            }
        }
        comments.add(0, comment);

        ReplySendComment sent = new ReplySendComment();
        sent.comment_id = comment.comment_id;
        sent.topic_id = topicId;
        sent.content = content;
        sent.create_time = comment.create_time;
        sent.passport = comment.passport;
        sentComments.add(0, sent);

        SubmitResp resp = new SubmitResp();
        resp.id = comment.comment_id;
        succeed(listener, resp);
    }

    /**
     * Counts one more support ("顶") for the topic's comment and answers the comment.
     */
    public synchronized void supportComment(long topicId, long commentId, CyanRequestListener<Comment> listener) {
        List<Comment> comments = topics.get(topicId);
        if (comments != null) {
            for (Comment comment : comments) {
                if (comment.comment_id == commentId) {
                    comment.support_count++;
                    succeed(listener, comment);
                    return;
                }
            }
        }
        fail(listener, new CyanException(CyanException.CE_NO_TOPIC, "no comment " + commentId));
    }

    public synchronized String getAccessToken() {
        return accessToken;
    }

    public synchronized AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * Signs the app's own user in; comments sent from now on are theirs.
     */
    public synchronized void setAccountInfo(AccountInfo info, CallBack callBack) {
        accountInfo = info;
        // The token is a random UUID made on the spot and checked only for being set. The real SDK
        // gets its token from the Changyan server when it signs the user in.
        accessToken = UUID.randomUUID().toString();
        if (callBack != null) {
            callBack.success();
        }
    }

    public synchronized void logOut() throws CyanException {
        accountInfo = null;
        accessToken = null;
    }

    private void checkLogin() throws CyanException {
        if (accessToken == null) {
            throw new CyanException(CyanException.CE_NOT_LOGIN, "not logged in");
        }
    }

    private Passport passport() {
        Passport passport = new Passport();
        try {
            passport.user_id = Long.parseLong(accountInfo.isv_refer_id);
        } catch (NumberFormatException e) {
            passport.user_id = 0;
        }
        passport.nickname = accountInfo.nickname;
        passport.img_url = accountInfo.img_url;
        return passport;
    }

    private static <T> ArrayList<T> page(List<T> items, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        int to = Math.min(items.size(), from + pageSize);
        return from >= to ? new ArrayList<T>() : new ArrayList<T>(items.subList(from, to));
    }

    private <T> void succeed(final CyanRequestListener<T> listener, final T result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestSucceeded(result);
            }
        });
    }

    private void fail(final CyanRequestListener<?> listener, final CyanException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestFailed(e);
            }
        });
    }
}
