/*
 * Loads the personal centre menu from a local content server into the list fragment and the
 * recycler fragment, and waits until its sample news appear. setUp starts the server and loads its
 * start data before each test. tearDown stops it, so the next test starts its own.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.drabetro.cloud.activities.MemberTestSupport;
import com.drabetro.cloud.activities.PersonalMoreActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cmsserver.CmsServer;

/**
 * The personal centre's menu (type individualization) in the list and recycler
 * templates: its slides, news and services, and the services' "more" page.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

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

    /**
     * The fragment counts as loaded once its items hold this sample news title; null items are
     * skipped.
     */
    private static boolean hasNews(NewsListFragment2<?, ?> fragment) {
        for (NewItem item : fragment.getItems()) {
            if (item != null && "城市新区今日开放".equals(item.getTitle())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listTemplateShowsTheMenuAndOpensMoreServices() throws Exception {
        final PersonalListFragment2 fragment = new PersonalListFragment2();
        fragment.setArguments(MemberTestSupport.menuArguments(server, 17));
        FragmentActivity host = MemberTestSupport.host(fragment);
        // await polls until the news show, and the slides are checked only after that.
        MemberTestSupport.await(() -> hasNews(fragment));
        assertTrue(fragment.getSlideData().getLists().size() > 0);
        // The more-services click starts PersonalMoreActivity, carrying the menu entity as the
        // serializable extra named entity.
        fragment.onMoreClick();
        Intent more = shadowOf(host).getNextStartedActivity();
        assertEquals(PersonalMoreActivity.class.getName(), more.getComponent().getClassName());
        assertTrue(more.getSerializableExtra("entity") != null);

        // The more page is built from the very intent the fragment started, as the system would
        // build it.
        PersonalMoreActivity page = Robolectric.buildActivity(PersonalMoreActivity.class, more).setup().get();
        final ListView groups = page.findViewById(R.id.personal_more_listview);
        // The group count is read only once the groups list has an adapter.
        MemberTestSupport.await(() -> groups.getAdapter() != null);
        // The sample services fall into two groups.
        assertEquals(2, groups.getAdapter().getCount());
    }

    @Test
    public void recyclerTemplateShowsTheMenu() throws Exception {
        // The recycler template passes when the same news title loads.
        final PersonalNewsFragment fragment = new PersonalNewsFragment();
        fragment.setArguments(MemberTestSupport.menuArguments(server, 17));
        MemberTestSupport.host(fragment);
        MemberTestSupport.await(() -> hasNews(fragment));
    }
}
