/*
 * Most tests build the fragment for menu 11 or 12 through BaseMenuPagerAdapter and check list
 * contents, taps and paging against the server's answers. The last three build a single view
 * directly and check only what it draws. Server start, looper waiting and the paused/resumed slide
 * check come from NewsTestSupport. Taps are read back as intents from the activity's shadow, so no
 * detail screen actually runs.
 */
package com.drabetro.cloud.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.base.ReadedItemUtils;
import com.drabetro.cloud.views.ChildViewPager;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.cloud.views.CustomIndicator;
import com.drabetro.cloud.views.NewsItemCenterView;
import com.drabetro.meizhou.R;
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
        // Built before startServer, which needs it as its Context.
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
        // The cast fails the test if a news menu yields any other fragment type.
        NewsListFragment3 fragment = (NewsListFragment3) pager.getItem(0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.newslistview)).getRefreshableView();
        // ListView positions count header views first, so getHeaderViewsCount() is the index of
        // the first news item; a non-null item there means the first page has arrived.
        NewsTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItem(list.getHeaderViewsCount()) != null);
        int first = list.getHeaderViewsCount();
        // The item on top comes first.
        assertEquals("本周天气以晴为主", ((NewItem) list.getAdapter().getItem(first)).getTitle());

        // Builds a fresh row for that position to pass with the click; the colour check at the end
        // reads this same row, so the click must have changed the view it was given.
        android.view.View row = list.getAdapter().getView(first, null, list);
        list.performItemClick(row, first, first);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailNewsItemActivity.class.getName(), started.getComponent().getClassName());
        // The started intent carries the whole item as the Serializable extra "newItem", and the
        // top item is news 102.
        assertEquals("102", ((NewItem) started.getSerializableExtra("newItem")).getContentid());
        // A tap on the slide show opens its news.
        ChildViewPager slides = activity.findViewById(R.id.mHome_viewpager);
        // A down and an up at the same point 50 ms apart, with no move between them, make a tap
        // rather than a swipe; the slide shown first is news 101.
        slides.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        slides.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("101", ((NewItem) shadowOf(activity).getNextStartedActivity().getSerializableExtra("newItem")).getContentid());
        // The read mark: kept, and the row's title greyed.
        assertTrue(ReadedItemUtils.getInstance().getAllReadStrings(activity).contains("102"));
        assertEquals(activity.getResources().getColor(R.color.color_999999),
                ((TextView) row.findViewById(R.id.news_item_title)).getCurrentTextColor());
    }

    @Test
    public void slideShowTurnsOnlyWhileTheListIsShown() throws Exception {
        // A second slide for menu 11 gives the pager another page; with one, getCurrentItem could
        // never change.
        server.getStore().add("news", JSONObject.parseObject("{contentid:'111',appid:1,menuid:11,siteid:'10001',title:'第二张焦点',slide:true}"));
        MenuChildEntity child = JSON.parseObject("{\"menuid\":11,\"type\":\"news\",\"name\":\"推荐\",\"siteid\":10001}", MenuChildEntity.class);
        NewsListFragment3 fragment = (NewsListFragment3) new BaseMenuPagerAdapter(activity.getSupportFragmentManager(),
                Collections.singletonList(child), "首页", null).getItem(0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        NewsTestSupport.await(() -> {
            SlideNewsView shown = NewsTestSupport.find(activity.getWindow().getDecorView(), SlideNewsView.class);
            return shown != null && shown.getSlideEntity() != null;
        });
        SlideNewsView slides = NewsTestSupport.find(activity.getWindow().getDecorView(), SlideNewsView.class);
        // A slide show that turns every second.
        slides.getSlideEntity().setQtime(1);
        // Rebinding applies the new one-second interval, and idle runs what the bind posted before
        // the timing check starts.
        slides.bindSlideEntity(slides.getSlideEntity());
        shadowOf(Looper.getMainLooper()).idle();
        ChildViewPager pager = activity.findViewById(R.id.mHome_viewpager);
        // Paused and then resumed for 1.5 s each, both longer than the one-second interval, so a
        // running show must turn and a stopped one must not.
        NewsTestSupport.assertTurnsOnlyWhileShown(fragment, pager);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // Contentids 500 to 524 for menu 12; with the one news of that menu already in the data,
        // that makes 26.
        for (int i = 0; i < 25; i++) {
            JSONObject item = new JSONObject();
            item.put("contentid", String.valueOf(500 + i));
            item.put("appid", 1);
            item.put("menuid", 12);
            item.put("title", "图集栏目稿件" + i);
            item.put("published", "2024-05-01 08:00:00");
            server.getStore().add("news", item);
        }
        MenuChildEntity child = JSON.parseObject("{\"menuid\":12,\"type\":\"news\",\"name\":\"图集\",\"siteid\":10001}", MenuChildEntity.class);
        NewsListFragment3 fragment = (NewsListFragment3) new BaseMenuPagerAdapter(activity.getSupportFragmentManager(),
                Collections.singletonList(child), "首页", null).getItem(0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final PullToRefreshListView refresh = activity.findViewById(R.id.newslistview);
        final ListView list = refresh.getRefreshableView();
        // The first page holds 20 of the 26 news.
        NewsTestSupport.await(() -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 20);
        // Calls the pull-up handler directly instead of scrolling; the remaining 6 make 20 + 6 =
        // 26.
        fragment.onPullUpToRefresh(refresh);
        NewsTestSupport.await(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 26);
    }

    @Test
    public void reusedRowShowsTheLiveStatusOfItsNewItem() {
        // The style is given through a built attribute set, as an inflated layout would give it.
        NewsItemCenterView center = new NewsItemCenterView(activity, Robolectric.buildAttributeSet()
                .addAttribute(com.wondertek.cj_yun.R.attr.centerStyleType, "1").build());
        center.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        ListView list = new ListView(activity);
        // The first bind, with a started live, leaves that status on the tag before the second
        // bind reuses the same view.
        center.bindItem(JSON.parseObject("{\"appid\":11,\"thumb\":\"a.jpg\",\"live_is_start\":1}", NewItem.class), 0, list);
        // A live not started yet and with no start time, bound into the same row.
        center.bindItem(JSON.parseObject("{\"appid\":11,\"thumb\":\"b.jpg\",\"live_is_start\":0}", NewItem.class), 1, list);
        // The tag must show the not-started text of the second item, not what the first bind left
        // there.
        assertEquals(activity.getString(R.string.live_status_not_start),
                ((TextView) center.findViewById(R.id.news_item_live_status_tag)).getText().toString());
    }

    @Test
    public void slideDotsFollowTheLastCount() {
        CustomIndicator dots = LayoutInflater.from(activity).inflate(R.layout.view_indicator, null).findViewById(R.id.mHome_indicator);
        dots.setCount(3);
        // If setCount added dots instead of replacing them, 3 then 2 would leave 5 children; the
        // assert expects 2.
        dots.setCount(2);
        assertEquals(2, dots.getChildCount());
        // An empty slide list leaves no dot.
        dots.setCount(0);
        assertEquals(0, dots.getChildCount());
    }

    @Test
    public void slideDotsFromTheStyledConstructorTakeTheirWidth() {
        // "10px" is a pixel size, so no density scaling applies and the width read back is exactly
        // 10.
        CustomIndicator dots = new CustomIndicator(activity, Robolectric.buildAttributeSet()
                .addAttribute(com.wondertek.cj_yun.R.attr.dotWidth, "10px").build(), 0);
        dots.setCount(2);
        assertEquals(10, dots.getChildAt(0).getLayoutParams().width);
    }
}
