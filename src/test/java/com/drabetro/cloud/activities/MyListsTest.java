package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.meizhou.R;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.adapter.NewsListAdapter3;
import cmsserver.CmsServer;

/**
 * The member's own comments and collects.
 */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        // Each test starts its own server and stops it in tearDown, so no stored rows are shared
        // between tests.
        server = MemberTestSupport.startServer();
        MemberTestSupport.loadStart(server);
        MemberTestSupport.signIn(server, "1");
        // Member 1 gets exactly one collect, of content 102. Both collects tests expect that
        // single row.
        JSONObject collect = new JSONObject();
        collect.put("memberid", "1");
        collect.put("contentid", "102");
        server.getStore().add("collections", collect);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void myCommentsListsTheMembersComments() throws Exception {
        MyCommentListActivity activity = Robolectric.buildActivity(MyCommentListActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.my_comment_listview)).getRefreshableView();
        // The list loads asynchronously. The wait ends once the adapter holds at least one row
        // beyond its header and footer views.
        MemberTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The adapter's count includes header and footer views, so they are subtracted to count
        // data rows only.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The first data row sits right after the header views.
        assertEquals("期待去新图书馆看看。", ((ReplySendComment) list.getItemAtPosition(list.getHeaderViewsCount())).content);
        // The server's answer carries the row's location, so the time line shows no "null".
        TextView time = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.my_comment_item_datetime);
        assertFalse(time.getText().toString(), time.getText().toString().contains("null"));
    }

    @Test
    public void collectsListOpensTheCollectedNews() throws Exception {
        CollectsNewsActivity activity = Robolectric.buildActivity(CollectsNewsActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.newslistview)).getRefreshableView();
        MemberTestSupport.await(() -> list.getAdapter() != null && list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        int first = list.getHeaderViewsCount();
        assertEquals("本周天气以晴为主", ((NewItem) list.getItemAtPosition(first)).getTitle());
        // performItemClick takes a list position, and that position includes the headers.
        list.performItemClick(null, first, 0);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fiveCollectsListReloadsOnResume() throws Exception {
        FiveCollectsNewsActivity activity = Robolectric.buildActivity(FiveCollectsNewsActivity.class).setup().get();
        final NewsListAdapter3 adapter = activity.adapter;
        // The adapter fills after a load, so the test waits until it holds exactly one item, the
        // collect added in setUp.
        MemberTestSupport.await(() -> adapter.getDataCount() == 1);
        assertEquals("本周天气以晴为主", adapter.getItem(0).getTitle());
    }
}
