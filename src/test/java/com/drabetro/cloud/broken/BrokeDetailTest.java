/*
 * Checks the report detail screen and the member's own-reports list against a local CMS server
 * after a login. The first test edits a seeded report's media list in the store, reaches the
 * detail screen by tapping that report's row in the report tab, and checks how each media entry is
 * laid out. The second test adds two pending reports for member 1 and checks that the own-reports
 * screen lists them with their review status and picture sizes, and that the image loader cached
 * the picture. Views fill in asynchronously, so each check waits for text to appear first.
 */
package com.drabetro.cloud.broken;

import static com.drabetro.cloud.ReportsTestSupport.findText;
import static com.drabetro.cloud.ReportsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.ReportsTestSupport;
import com.drabetro.cloud.broken.activities.BrokeDetailActivity;
import com.drabetro.cloud.broken.activities.BrokeMineActivity;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.broken.views.BrokeAudioView;
import com.drabetro.meizhou.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cmsserver.CmsServer;

@RunWith(RobolectricTestRunner.class)
public class BrokeDetailTest {

    private CmsServer server;

    @Before
    public void start() throws Exception {
        server = ReportsTestSupport.startServer();
        // Login comes after the server starts. Reports added below use memberid "1", the id that
        // posts made after this login carry, as the editor test shows.
        ReportsTestSupport.login();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void detailShowsTheReportFromTheServer() throws Exception {
        // A recording and a video, as the editor posts them.
        server.getStore().find("reports", "reportid", "1").put("datainfo", "[{\"type\":\"audio\",\"data\":\"gray.png\"},{\"type\":\"video\",\"data\":\"gray.png\"}]");
        // A tap on the report's row in the report tab.
        Activity tab = BrokeTabTest.openReportTab();
        View row = findText(tab.getWindow().getDecorView(), "路灯不亮");
        // Climbs from the title's text view to the RecyclerView's direct child, which is the row
        // view that receives the click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Robolectric does not launch started activities itself, so the intent the tab started is
        // replayed into a newly built detail activity.
        final View root = Robolectric.buildActivity(BrokeDetailActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get()
                .getWindow().getDecorView();
        waitFor(() -> findText(root, "新区东路路灯两晚未亮。") != null);
        assertNotNull(findText(root, "路灯不亮"));
        assertNotNull(findText(root, "城建"));
        assertNotNull(findText(root, "编辑"));
        ViewGroup content = root.findViewById(R.id.broke_detail_content);
        // The audio entry becomes a BrokeAudioView at index 1.
        assertTrue(content.getChildAt(1) instanceof BrokeAudioView);
        // The video entry at index 2 is a group whose first child has a height of exactly 225dp.
        assertEquals(root.getResources().getDimensionPixelSize(R.dimen.DIMEN_225DP), ((ViewGroup) content.getChildAt(2)).getChildAt(0).getLayoutParams().height);
        // This report has no reply, so the reply label must not appear.
        assertNull(findText(root, "回复"));
    }

    @Test
    public void myReportsListTheMembersReportsWaitingForReview() throws Exception {
        JSONObject pending = new JSONObject();
        pending.put("reportid", "7");
        pending.put("title", "井盖缺失");
        pending.put("memberid", "1");
        pending.put("status", "0");
        // The picture URL points at the test server's file path, so the image loader can really
        // fetch it.
        String picture = server.getServerUrl() + CmsServer.FILE_PATH + "gray.png";
        pending.put("datainfo", "[{\"type\":\"image\",\"data\":{\"id\":\"gray.png\",\"url\":\"" + picture + "\"}}]");
        server.getStore().add("reports", pending);
        JSONObject three = new JSONObject();
        three.put("reportid", "8");
        three.put("title", "垃圾堆放");
        three.put("memberid", "1");
        three.put("status", "0");
        String image = "{\"type\":\"image\",\"data\":{\"id\":\"gray.png\",\"url\":\"" + picture + "\"}}";
        // The same image entry is repeated three times to build a report with three pictures.
        three.put("datainfo", "[" + image + "," + image + "," + image + "]");
        server.getStore().add("reports", three);
        // What the report page's title button sends.
        BrokeMenuEntity.BrokeMenuItem menuItem = new BrokeMenuEntity().new BrokeMenuItem();
        // The own-reports screen gets -1 as its menu id and an empty settings item.
        menuItem.setId("-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrokeMineActivity.class)
                .putExtra("menuItem", menuItem).putExtra("settingsEntity", new NewsBrokeSettingItem());
        final View root = Robolectric.buildActivity(BrokeMineActivity.class, intent).setup().get()
                .getWindow().getDecorView();
        waitFor(() -> findText(root, "井盖缺失") != null && findText(root, "垃圾堆放") != null);
        assertNotNull(findText(root, "待审核"));
        // The seeded published report must not appear in this list.
        assertNull(findText(root, "路灯不亮"));
        // The row shows the report's one picture 160dp high and the loader fetched its address.
        View shown = row(root, "井盖缺失").findViewById(R.id.news_item_pic);
        // A view's height is non-zero only after layout, so this check also shows that the row was
        // laid out at 160dp.
        assertEquals(root.getResources().getDimensionPixelSize(R.dimen.DIMEN_160DP), shown.getHeight());
        assertTrue(shown.getWidth() > 0);
        // The wait ends once the URL is in the loader's disk cache, which shows the loader fetched
        // the address from the test server.
        waitFor(() -> DiskCacheUtils.findInCache(picture, ImageLoader.getInstance().getDiskCache()) != null);
        // A three-picture report's row shows all three side by side, the last with the count.
        ViewGroup cells = (ViewGroup) ((ViewGroup) row(root, "垃圾堆放")).getChildAt(1);
        for (int i = 0; i < 3; i++) {
            View pic = cells.getChildAt(i).findViewById(R.id.news_item_pic);
            assertTrue(pic.isShown() && pic.getWidth() > 0 && pic.getHeight() > 0);
        }
        // Only the third cell is checked for the count "3".
        assertNotNull(findText(cells.getChildAt(2), "3"));
    }

    /** The list row that holds the title. */
    private static View row(View root, String title) {
        View row = findText(root, title);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}
