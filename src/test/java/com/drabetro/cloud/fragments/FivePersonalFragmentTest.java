/*
 * Checks that FivePersonalFragment, hosted with the support class's arguments for menu 17 on a
 * server with start data loaded, comes to list that menu's news.
 */
package com.drabetro.cloud.fragments;

import com.drabetro.cloud.activities.MemberTestSupport;
import com.drabetro.cloud.entities.NewItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cmsserver.CmsServer;

/**
 * The personal centre's menu in the "five" template.
 */
@RunWith(RobolectricTestRunner.class)
public class FivePersonalFragmentTest {

    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        server = MemberTestSupport.startServer();
        MemberTestSupport.loadStart(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheMenusNews() throws Exception {
        final FivePersonalFragment fragment = new FivePersonalFragment();
        fragment.setArguments(MemberTestSupport.menuArguments(server, 17));
        MemberTestSupport.host(fragment);
        // Null entries are skipped, and await keeps polling until some item carries the expected
        // title.
        MemberTestSupport.await(() -> {
            for (NewItem item : fragment.getItems()) {
                if (item != null && "城市新区今日开放".equals(item.getTitle())) {
                    return true;
                }
            }
            return false;
        });
    }
}
