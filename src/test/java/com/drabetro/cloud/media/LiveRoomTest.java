/*
 * Drives DetailLiveActivity and its reply and video screens under Robolectric against a CmsServer
 * that setUp starts fresh for each test and tearDown stops. Each room test builds its Intent
 * through openLive, so the room is reached the way the app's own item routing reaches it. The test
 * then polls with waitFor until the server's answers have been delivered on the main looper. Some
 * tests edit the server's store or the media player's info provider, and those edits must come
 * before or around setup() to take effect.
 */
package com.drabetro.cloud.media;

import static com.drabetro.cloud.media.MediaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.drabetro.cloud.activities.DetailLiveActivity;
import com.drabetro.cloud.activities.LiveReplyCommentActivity;
import com.drabetro.cloud.activities.LiveVideoPalyActivity;
import app.fragment.LiveRelatedFragment;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.LivePlayerView;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cmsserver.CmsServer;

/**
 * A live room opened from its list item: the stream plays, the room posts, the chat and the related
 * news load, a tapped stream line plays its stream (one without an id too), and a chat message
 * written on the reply screen reaches the server (an empty one is not sent, one with a sensitive
 * word is kept hidden).
 * A report's video page plays its address.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    /**
     * Started fresh for each test by setUp; tests read and edit its store directly, both to
     * arrange data and to check what the app sent.
     */
    private CmsServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // startServer also clears saved start data, points the app's requests at this server, puts
        // the device on wifi and gives every media address a one-minute length, so each test
        // begins from the same state.
        server = MediaTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Stopping here frees the port so the next test's server can start.
        server.stop();
    }

    @Test
    public void liveRoomPlaysAndShowsPostsAndChat() throws Exception {
        DetailLiveActivity activity = Robolectric.buildActivity(DetailLiveActivity.class, openLive()).setup().get();
        TextView title = activity.findViewById(R.id.live_title);
        // The title is compared with the one openLive puts on the item, and the poll waits until
        // the activity shows it.
        waitFor(() -> "新区开放仪式直播".equals(title.getText().toString()));
        LivePlayerView player = activity.findViewById(R.id.live_player);
        assertEquals(View.VISIBLE, player.getVisibility());
        // Playback relies on the wifi network set in startServer and on the media info provider
        // answering for the stream address.
        waitFor(player::isPlaying);

        ListView posts = listOf(activity, R.id.live_listview);
        // Lower bounds rather than exact counts, so extra rows in either adapter do not fail the
        // check.
        waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() >= 7);
        ListView chat = listOf(activity, R.id.live_pull_listview);
        waitFor(() -> chat.getAdapter() != null && chat.getAdapter().getCount() >= 2);
        Fragment related = null;
        // The loop keeps the last LiveRelatedFragment among the tabs; if there is none, related
        // stays null and the wait below throws.
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            related = tab instanceof LiveRelatedFragment ? tab : related;
        }
        // Copied into an effectively final local so the lambda can use it.
        Fragment relatedTab = related;
        // The check passes once the related tab holds any child fragment.
        waitFor(() -> !relatedTab.getChildFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void streamLineWithoutAnIdPlaysWhenTapped() throws Exception {
        // Edits stored news 108 before the activity is built, so the second stream line of its
        // detail is served without an id; index 1 is also the line tapped below.
        JSONObject side = server.getStore().find("news", "contentid", "108").getJSONObject("detail").getJSONArray("stream").getJSONObject(1);
        side.remove("id");
        DetailLiveActivity activity = Robolectric.buildActivity(DetailLiveActivity.class, openLive()).setup().get();
        LivePlayerView player = activity.findViewById(R.id.live_player);
        waitFor(player::isPlaying);
        ViewGroup lines = activity.findViewById(R.id.live_shot_vertical_scroll).findViewById(R.id.live_shot_views);
        // Two children, one view for each stream line of the detail.
        waitFor(() -> lines.getChildCount() == 2);

        List<DataSource> played = new ArrayList<>();
        // Replaces the provider from startServer: each source the player opens is recorded and
        // still gets a one-minute length. add on an ArrayList returns true, so the provider never
        // returns null.
        ShadowMediaPlayer.setMediaInfoProvider(source -> played.add(source) ? new ShadowMediaPlayer.MediaInfo(60000, 0) : null);
        lines.getChildAt(1).performClick();
        waitFor(() -> !played.isEmpty());
        // Only the last recorded source must be the side line's address; earlier entries are not
        // checked.
        assertEquals(DataSource.toDataSource(server.getServerUrl() + "/files/live-side.m3u8"), played.get(played.size() - 1));
    }

    @Test
    public void chatMessageReachesServer() throws Exception {
        // Stored before the room is built, so the room sees a signed-in account when the write
        // button is tapped.
        AccountEntity account = new AccountEntity();
        account.setMemberid("1");
        account.setNickname("读者");
        AccountUtils.setAccountEntity(app, account);
        DetailLiveActivity activity = Robolectric.buildActivity(DetailLiveActivity.class, openLive()).setup().get();
        waitFor(() -> "新区开放仪式直播".equals(((TextView) activity.findViewById(R.id.live_title)).getText().toString()));

        activity.findViewById(R.id.fourmode_write).performClick();
        // The room starts the reply screen by Intent; the test builds that activity itself from
        // the recorded Intent, so the room's extras reach it.
        Intent reply = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveReplyCommentActivity.class.getName(), reply.getComponent().getClassName());
        LiveReplyCommentActivity replyActivity = Robolectric.buildActivity(LiveReplyCommentActivity.class, reply).setup().get();
        ((EditText) replyActivity.findViewById(R.id.reply_comment_content)).setText("仪式很精彩");
        replyActivity.findViewById(R.id.reply_comment_send).performClick();
        // The store is checked only after the reply screen finishes, and exactly one comment with
        // this text must be there.
        waitFor(replyActivity::isFinishing);
        assertTrue(server.getStore().filter("livecomments", "text", "仪式很精彩").size() == 1);
    }

    @Test
    public void emptyChatMessageIsNotSentAndSensitiveOneStaysHidden() throws Exception {
        AccountEntity account = new AccountEntity();
        account.setMemberid("1");
        AccountUtils.setAccountEntity(app, account);
        // Built by hand with live id 108 and the site id, so this test never opens the room.
        Intent reply = new Intent(app, LiveReplyCommentActivity.class).putExtra("liveid", 108).putExtra("shareSiteId", "10001");
        LiveReplyCommentActivity replyActivity = Robolectric.buildActivity(LiveReplyCommentActivity.class, reply).setup().get();
        EditText text = replyActivity.findViewById(R.id.reply_comment_content);
        // Sending with the box still empty must only raise the input prompt toast; the screen
        // stays open for the second send.
        replyActivity.findViewById(R.id.reply_comment_send).performClick();
        assertEquals(app.getString(R.string.input_comment_content), ShadowToast.getTextOfLatestToast());
        text.setText("含违禁词的留言");
        replyActivity.findViewById(R.id.reply_comment_send).performClick();
        waitFor(replyActivity::isFinishing);
        assertEquals(app.getString(R.string.commit_reply_success_but_sensitive_words), ShadowToast.getTextOfLatestToast());
        // The server keeps the message but marks it hidden, matching the toast checked above.
        assertTrue(server.getStore().find("livecomments", "text", "含违禁词的留言").getBooleanValue("hidden"));
    }

    @Test
    public void videoPageOfAReportPlaysItsUrl() throws Exception {
        // An empty title is passed; only the url matters for this check.
        Intent open = new Intent(app, LiveVideoPalyActivity.class).putExtra("url", server.getServerUrl() + "/files/report.mp4")
                .putExtra("title", "");
        LiveVideoPalyActivity activity = Robolectric.buildActivity(LiveVideoPalyActivity.class, open).setup().get();
        LivePlayerView player = activity.findViewById(R.id.live_player_view);
        waitFor(player::isPlaying);
        // Back on the player must both finish the activity and stop playback.
        player.getBackBtn().performClick();
        assertTrue(activity.isFinishing());
        assertFalse(player.isPlaying());
    }

    /**
     * Goes through ActivityUtils.startNewsDetailActivity with a one-item list at position 0, so
     * the screen is chosen from the item's data rather than named directly. The assert confirms
     * that this item, with app id 11, routes to DetailLiveActivity.
     */
    private Intent openLive() {
        NewItem item = new NewItem();
        item.setContentid("108");
        item.setAppid(11);
        item.setSiteid("10001");
        item.setTitle("新区开放仪式直播");
        ActivityUtils.startNewsDetailActivity(app, 0, Collections.singletonList(item));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailLiveActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static ListView listOf(DetailLiveActivity activity, int id) {
        // The id names a PullToRefreshBases wrapper whose refreshable ListView holds the adapter;
        // the cast to the generic type is unchecked.
        return ((PullToRefreshBases<ListView>) activity.findViewById(id)).getRefreshableView();
    }
}
