/*
 * Checks the report tab fragment, hosted in an activity, against a local CMS server with a
 * logged-in member. The tab must show the category tabs and the seeded published report. Tapping a
 * row starts the detail screen for that report, and the title button starts the member's own
 * reports. openReportTab is shared with the other report tests, which reach the detail screen and
 * the editor through it.
 */
package com.drabetro.cloud.broken;

import static com.drabetro.cloud.ReportsTestSupport.findText;
import static com.drabetro.cloud.ReportsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.ReportsTestSupport;
import com.drabetro.cloud.broken.activities.BrokeDetailActivity;
import com.drabetro.cloud.broken.activities.BrokeMineActivity;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.fragments.BrokeTabFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cmsserver.CmsServer;

@RunWith(RobolectricTestRunner.class)
public class BrokeTabTest {

    private CmsServer server;

    @Before
    public void start() throws Exception {
        server = ReportsTestSupport.startServer();
        ReportsTestSupport.login();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The report page of a home menu item whose appid is 210, as the home menu pager builds it. */
    static Activity openReportTab() throws Exception {
        MenuChildEntity menu = new MenuChildEntity();
        menu.setAppid(210);
        menu.setName("爆料");
        Bundle bundle = new Bundle();
        // The menu entity goes into the arguments as a Serializable under "entity".
        bundle.putSerializable("entity", menu);
        BrokeTabFragment fragment = new BrokeTabFragment();
        fragment.setArguments(bundle);
        Activity host = ReportsTestSupport.show(fragment);
        final View root = host.getWindow().getDecorView();
        waitFor(() -> findText(root, "路灯不亮") != null);
        return host;
    }

    @Test
    public void reportMenuShowsCategoryTabsAndPublishedReports() throws Exception {
        View root = openReportTab().getWindow().getDecorView();
        assertNotNull(findText(root, "最新"));
        assertNotNull(findText(root, "城建"));
        assertNotNull(findText(root, "环境"));
        // The published row shows its review status.
        assertNotNull(findText(root, "已审核"));
    }

    @Test
    public void aReportOpensItsDetailAndTheTitleButtonTheMembersOwnReports() throws Exception {
        Activity host = openReportTab();
        View root = host.getWindow().getDecorView();
        View row = findText(root, "路灯不亮");
        // Climbs to the RecyclerView's direct child, which is the row view that takes the click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(BrokeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The intent carries the whole BrokeItem as a Serializable under "entity", here with the
        // seeded report id "1".
        assertEquals("1", ((BrokeItem) detail.getSerializableExtra("entity")).getReportid());

        // The title button is found on the host's decor view.
        root.findViewById(R.id.title_right).performClick();
        Intent mine = shadowOf(host).getNextStartedActivity();
        assertEquals(BrokeMineActivity.class.getName(), mine.getComponent().getClassName());
        // Only the presence of the "menuItem" extra is checked.
        assertNotNull(mine.getSerializableExtra("menuItem"));
    }
}
