/*
 * Each test signs in with start data applied. openComments then opens article 101, taps its
 * comments entry and builds CommentFloorListFourActivity from the recorded Intent. find scans the
 * adapter for a CommentEntity by its content, so tests locate rows without fixed positions.
 * Replies go through writeReply, which opens ReplyCommentActivity from the list and sends, and
 * effects are checked in the server store, the toasts and the comment list.
 */
package com.drabetro.cloud.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.activities.CommentFloorListFourActivity;
import com.drabetro.cloud.activities.DetailNewsItemActivity;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.entities.CommentEntity;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cmsserver.CmsServer;

/**
 * The comments of an article: the list with its floors, a like and a report on a comment, and a
 * reply that the server keeps or, with a sensitive word, hides.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    private CmsServer server;
    private FragmentActivity host;

    @Before
    public void start() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        server = NewsTestSupport.startServer(host);
        NewsTestSupport.useStartData(host, server, 1);
        NewsTestSupport.signIn(host);
    }

    @After
    public void stop() {
        NewsTestSupport.forgetStartData();
        server.stop();
    }

    /**
     * The comment list as the article's bottom bar opens it.
     */
    private CommentFloorListFourActivity openComments() throws Exception {
        Intent intent = ArticleDetailTest.openedFor(host, "{\"contentid\":\"101\",\"appid\":1,\"siteid\":\"10001\"}");
        final DetailNewsItemActivity article = Robolectric.buildActivity(DetailNewsItemActivity.class, intent).setup().get();
        final ViewGroup content = article.findViewById(R.id.newsdetail_content);
        // Waits only for any content child, not for the web view, since only the bottom bar is
        // used.
        NewsTestSupport.await(() -> content.getChildCount() > 0);
        // The click must record a started Intent that targets the comment list.
        article.findViewById(R.id.threemode_comments_click).performClick();
        Intent comments = shadowOf(article).getNextStartedActivity();
        assertEquals(CommentFloorListFourActivity.class.getName(), comments.getComponent().getClassName());
        return Robolectric.buildActivity(CommentFloorListFourActivity.class, comments).setup().get();
    }

    /**
     * Scans every adapter item in order and returns the first CommentEntity whose content equals
     * the text. Other item types are skipped, and the result is null when nothing matches.
     */
    private static CommentEntity find(ListView list, String content) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CommentEntity && content.equals(((CommentEntity) item).content)) {
                return (CommentEntity) item;
            }
        }
        return null;
    }

    @Test
    public void listShowsCommentsWithFloorsAndSendsLikeAndReport() throws Exception {
        CommentFloorListFourActivity comments = openComments();
        final ListView list = ((PullToRefreshListView) comments.findViewById(R.id.comment_floor_listview)).getRefreshableView();
        NewsTestSupport.await(() -> find(list, "周末人会很多。") != null);
        // The reply carries the comment it answers as its floor.
        assertEquals("期待去新图书馆看看。", find(list, "周末人会很多。").comments.get(0).content);

        int row = 0;
        // Walks the rows until the adapter item is the same object that find returned; row is then
        // the position to pass to getView.
        while (find(list, "期待去新图书馆看看。") != list.getAdapter().getItem(row)) {
            row++;
        }
        ViewGroup view = (ViewGroup) list.getAdapter().getView(row, null, list);
        // The row's third child is clicked, and the like is confirmed when the stored support
        // count of comment 1 reaches 3.
        view.getChildAt(2).performClick();
        final JSONObject liked = server.getStore().find("comments", "comment_id", 1);
        NewsTestSupport.await(() -> liked.getIntValue("support_count") == 3);

        // Another member's comment can be reported.
        row = 0;
        while (find(list, "周末人会很多。") != list.getAdapter().getItem(row)) {
            row++;
        }
        ((ViewGroup) list.getAdapter().getView(row, null, list)).findViewById(R.id.my_comment_item_content).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        NewsTestSupport.await(() -> server.getStore().find("commentreports", "comment_id", 2) != null);
    }

    @Test
    public void replyIsKeptAndSensitiveReplyHidden() throws Exception {
        CommentFloorListFourActivity comments = openComments();
        final ReplyCommentActivity reply = writeReply(comments, "图书馆几点开门？");
        // Kept by the server, and the reply screen closes.
        NewsTestSupport.await(reply::isFinishing);
        assertNotNull(server.getStore().find("comments", "content", "图书馆几点开门？"));

        // The second reply goes through a new reply screen opened from the same list.
        writeReply(comments, "这是违禁词");
        final String sensitive = host.getString(R.string.commit_reply_success_but_sensitive_words);
        NewsTestSupport.await(() -> sensitive.equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps the reply but marks it hidden.
        assertTrue(server.getStore().find("comments", "content", "这是违禁词").getBooleanValue("hidden"));
    }

    @Test
    public void emptyReplyIsNotSent() throws Exception {
        CommentFloorListFourActivity comments = openComments();
        // Counted before sending, so an unchanged count shows that nothing was stored.
        int kept = server.getStore().list("comments").size();
        writeReply(comments, "");
        // The toast is checked at once, without polling.
        assertEquals(host.getString(R.string.input_comment_content), ShadowToast.getTextOfLatestToast());
        assertEquals(kept, server.getStore().list("comments").size());
    }

    private ReplyCommentActivity writeReply(CommentFloorListFourActivity comments, String text) {
        // The write bar starts ReplyCommentActivity, and the test builds it from the recorded
        // Intent.
        comments.findViewById(R.id.comment_floor_write_layout).performClick();
        Intent intent = shadowOf(comments).getNextStartedActivity();
        assertNotNull(intent);
        ReplyCommentActivity reply = Robolectric.buildActivity(ReplyCommentActivity.class, intent).setup().get();
        ((EditText) reply.findViewById(R.id.reply_comment_content)).setText(text);
        reply.findViewById(R.id.reply_comment_send).performClick();
        // Returns without waiting, so each caller decides how to wait for the result.
        return reply;
    }
}
