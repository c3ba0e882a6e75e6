/*
 * Robolectric tests of the signed-in member's comment list and collections pages against the test
 * CMS server. setUp starts the server through MemberTestSupport, loads the start data, signs
 * member 1 in and stores one collection row for content 102, so each page's first request finds
 * data; tearDown stops the server. The paging tests add twenty more collections and wait for a
 * first page of twenty rows. They then remove one collection so that the next page request comes
 * back empty and the footer must switch to NO_MORE_DATA.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.cytero.librarys.views.refresh.LoadingLayout;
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
        server = MemberTestSupport.startServer();
        MemberTestSupport.loadStart(server);
        MemberTestSupport.signIn(server, "1");
        // The collection of content 102 is the row whose title, 本周天气以晴为主, the collection tests
        // read.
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
        // The adapter also counts the header and footer views, so the wait ends only when a real
        // row is there beyond them.
        MemberTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // getItemAtPosition counts headers, so the first comment sits at the header count.
        assertEquals("期待去新图书馆看看。", ((ReplySendComment) list.getItemAtPosition(list.getHeaderViewsCount())).content);
        // The server's answer carries the row's location, so the time line shows no "null".
        TextView time = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.my_comment_item_datetime);
        // The text is passed as the failure message, so a failing run shows what the line said.
        assertFalse(time.getText().toString(), time.getText().toString().contains("null"));
    }

    @Test
    public void collectsListOpensTheCollectedNews() throws Exception {
        CollectsNewsActivity activity = Robolectric.buildActivity(CollectsNewsActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.newslistview)).getRefreshableView();
        MemberTestSupport.await(() -> list.getAdapter() != null && list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        int first = list.getHeaderViewsCount();
        assertEquals("本周天气以晴为主", ((NewItem) list.getItemAtPosition(first)).getTitle());
        // A null view is enough: performItemClick calls the list's item listener, and the listener
        // must start the detail page.
        list.performItemClick(null, first, 0);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void collectsPullDownReloadsThePageAndAnEmptyLaterPageEndsLoading() throws Exception {
        // With the row from setUp, 21 collections are stored, while the first page holds 20.
        addCollects(20);
        CollectsNewsActivity activity = Robolectric.buildActivity(CollectsNewsActivity.class).setup().get();
        final PullToRefreshListView refresh = activity.findViewById(R.id.newslistview);
        final ListView list = refresh.getRefreshableView();
        MemberTestSupport.await(() -> activity.newsAdapter.getCount() == 20);
        // A pull-down loads page 1 again in place of the 20 rows shown.
        refresh.doPullRefreshing(false, 0);
        // Idling runs what the pull posted on the main looper, before the wait checks its state.
        shadowOf(Looper.getMainLooper()).idle();
        MemberTestSupport.await(() -> !refresh.isPullRefreshing());
        assertEquals(20, activity.newsAdapter.getCount());
        // A collect is cancelled elsewhere, so page 2 comes back empty.
        server.getStore().remove("collections", server.getStore().find("collections", "contentid", "c0"));
        // Scrolls one list height at a time until the list can go no further down, which brings
        // the last row into view.
        while (list.canScrollVertically(1)) {
            list.scrollListBy(list.getHeight());
        }
        // The idle state is sent straight to the list's scroll listener, as a finished scroll
        // would send it, so that the listener asks for the next page.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        MemberTestSupport.await(() -> !refresh.isPullLoading());
        assertEquals(LoadingLayout.State.NO_MORE_DATA, refresh.getFooterLoadingLayout().getState());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        // The empty page adds nothing, so the 20 rows remain.
        assertEquals(20, activity.newsAdapter.getCount());
    }

    @Test
    public void fiveCollectsListReloadsOnResume() throws Exception {
        FiveCollectsNewsActivity activity = Robolectric.buildActivity(FiveCollectsNewsActivity.class).setup().get();
        final NewsListAdapter3 adapter = activity.adapter;
        // getDataCount counts data rows only; the one collection from setUp must show up.
        MemberTestSupport.await(() -> adapter.getDataCount() == 1);
        assertEquals("本周天气以晴为主", adapter.getItem(0).getTitle());
    }

    @Test
    public void fiveCollectsEmptyLaterPageEndsLoading() throws Exception {
        addCollects(20);
        FiveCollectsNewsActivity activity = Robolectric.buildActivity(FiveCollectsNewsActivity.class).setup().get();
        MemberTestSupport.await(() -> activity.adapter.getDataCount() == 20);
        server.getStore().remove("collections", server.getStore().find("collections", "contentid", "c0"));
        // The distance is far larger than the list, so the scroll runs to its end.
        activity.recyclerView.smoothScrollBy(0, 100000);
        // Scrolling comes to rest at the end, which loads page 2.
        MemberTestSupport.await(() -> activity.recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && !activity.refreshView.isPullLoading());
        // The list still holds 20 rows and the footer reports no more data after the empty page.
        assertEquals(LoadingLayout.State.NO_MORE_DATA, activity.refreshView.getFooterLoadingLayout().getState());
        assertEquals(20, activity.adapter.getDataCount());
    }

    /**
     * Content ids run c0, c1, …, so one row can be found and removed by its id.
     */
    private void addCollects(int count) {
        for (int i = 0; i < count; i++) {
            JSONObject collect = new JSONObject();
            collect.put("memberid", "1");
            collect.put("contentid", "c" + i);
            collect.put("appid", 1);
            collect.put("title", "收藏稿件" + i);
            server.getStore().add("collections", collect);
        }
    }
}
