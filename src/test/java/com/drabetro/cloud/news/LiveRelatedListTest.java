/*
 * Checks that the related-news list inside a live room shows a sample headline under two home
 * templates. Each run keeps the server's start data with a template number, adds the live fragment
 * to a host activity and polls the main looper until the headline appears. The server is started
 * before every test, and the kept start data is dropped after it, because that data stays in
 * memory from one test to the next.
 */
package com.drabetro.cloud.news;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.fragment.LiveRelatedFragment;
import cmsserver.CmsServer;

/**
 * The related news under a live room, listed by the template's list fragment (NewsListFragment, or
 * NewsItemFragment in the "five" template).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRelatedListTest {

    private CmsServer server;
    private FragmentActivity host;

    @Before
    public void start() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        server = NewsTestSupport.startServer(host);
    }

    @After
    public void stop() {
        NewsTestSupport.forgetStartData();
        server.stop();
    }

    private void showRelated() throws Exception {
        LiveRelatedFragment related = new LiveRelatedFragment();
        Bundle args = new Bundle();
        // The site id matches the one the request library is given in NewsTestSupport.startServer.
        args.putInt("liveId", 108);
        args.putString("shareSiteId", "10001");
        related.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, related).commitNow();
        // Polled rather than asserted at once, because the list is filled from the server's
        // answer, which is posted to the main looper.
        NewsTestSupport.await(() -> NewsTestSupport.findText(host.getWindow().getDecorView(), "新区航拍视频"));
    }

    @Test
    public void relatedNewsListedByEachTemplate() throws Exception {
        NewsTestSupport.useStartData(host, server, 1);
        showRelated();
        // A new host activity for the second template, so the second wait searches a window that
        // does not already hold the first fragment's list.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsTestSupport.useStartData(host, server, 5);
        showRelated();
    }
}
