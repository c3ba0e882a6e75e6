package com.drabetro.cloud.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.activities.DetailNewsItemActivity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.adapter.BaseMenuPagerAdapter;
import app.fragment.NewsListFragment3;
import cmsserver.CmsServer;

/**
 * A news menu's list as the home pager builds it: its page from the server, and a tap that opens
 * the article detail.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    private CmsServer server;
    private FragmentActivity activity;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        server = NewsTestSupport.startServer(activity);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void menuListShowsNewsAndOpensArticle() throws Exception {
        MenuChildEntity child = JSON.parseObject("{\"menuid\":11,\"type\":\"news\",\"name\":\"推荐\",\"siteid\":10001}", MenuChildEntity.class);
        BaseMenuPagerAdapter pager = new BaseMenuPagerAdapter(activity.getSupportFragmentManager(), Collections.singletonList(child), "首页", null);
        NewsListFragment3 fragment = (NewsListFragment3) pager.getItem(0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        final ListView list = ((PullToRefreshListView) activity.findViewById(com.drabetro.meizhou.R.id.newslistview)).getRefreshableView();
        NewsTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItem(list.getHeaderViewsCount()) != null);
        int first = list.getHeaderViewsCount();
        // The item on top comes first.
        assertEquals("本周天气以晴为主", ((NewItem) list.getAdapter().getItem(first)).getTitle());

        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailNewsItemActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("102", ((NewItem) started.getSerializableExtra("newItem")).getContentid());
    }
}
