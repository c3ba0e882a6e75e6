/*
 * Exercises DbManager through an EntityStore per entity type: saving praise, read and collect
 * rows, then finding, listing and deleting them by column values. Each test builds its own store
 * on the Robolectric application context and drives the shared DbManager instance.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drabetro.cloud.entities.CollectData;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.entities.ZanData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.comment.PraiseHelper;

/**
 * The entity tables the detail pages keep their praise and collect marks in.
 */
@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void praiseIsFoundBySiteAndByLink() {
        EntityStore<ZanData> store = new EntityStore<>(context);
        DbManager.getInstance(context).save(store, new ZanData("42", "http://127.0.0.1/a.html", "10001"));

        // isPraised matches content id and site. A null site finds the praise from any site, and a
        // different site finds nothing.
        assertTrue(PraiseHelper.isPraised(context, store, "42", "10001"));
        assertTrue(PraiseHelper.isPraised(context, store, "42", null));
        assertFalse(PraiseHelper.isPraised(context, store, "42", "20002"));
        // isPraisedByUrl matches on the stored link alone.
        assertTrue(PraiseHelper.isPraisedByUrl(context, store, "http://127.0.0.1/a.html"));
        assertFalse(PraiseHelper.isPraisedByUrl(context, store, "http://127.0.0.1/b.html"));
    }

    @Test
    public void rowIdIsAssignedAndRowsComeBackAsEntities() {
        EntityStore<NewReadedItem> store = new EntityStore<>(context);
        NewReadedItem first = new NewReadedItem("7", 1);
        NewReadedItem second = new NewReadedItem("8", 1);
        DbManager.getInstance(context).save(store, first);
        DbManager.getInstance(context).save(store, second);
        // save writes the database's row id back into each entity, and a later save gets a larger
        // id.
        assertTrue(second.getReadid() > first.getReadid());

        // queryList takes the table name and a where clause with its leading space, and builds one
        // entity per matching row.
        List<NewReadedItem> rows = DbManager.getInstance(context).queryList(store, NewReadedItem.class,
                "newsReadedTable", " where contentid = ?", new String[]{"8"});
        assertEquals(1, rows.size());
        assertEquals(second.getReadid(), rows.get(0).getReadid());
        // The read mark comes back as the int 1 it was saved with.
        assertEquals(1, rows.get(0).isReaded());

        // Deleting the first entity removes only its row; the second is still found by its content
        // id.
        DbManager.getInstance(context).delete(store, first);
        assertFalse(DbManager.getInstance(context).exists(store, NewReadedItem.class, "newsReadedTable",
                " where contentid = ?", new String[]{"7"}));
        assertTrue(DbManager.getInstance(context).exists(store, NewReadedItem.class, "newsReadedTable",
                " where contentid = ?", new String[]{"8"}));
    }

    @Test
    public void collectIsRemovedByItsContentAndSite() {
        EntityStore<CollectData> store = new EntityStore<>(context);
        CollectData here = new CollectData();
        here.setContentid("5");
        here.setSiteid("10001");
        here.setTitle("one");
        CollectData elsewhere = new CollectData();
        elsewhere.setContentid("5");
        elsewhere.setSiteid("20002");
        DbManager.getInstance(context).save(store, here);
        DbManager.getInstance(context).save(store, elsewhere);

        CollectData removed = new CollectData();
        removed.setContentid("5");
        removed.setSiteid("10001");
        // An entity used for deleting needs only its content id and site id set; the row from site
        // 20002 stays.
        DbManager.getInstance(context).delete(store, removed);

        List<CollectData> left = DbManager.getInstance(context).queryList(store, CollectData.class, "collects", "", null);
        assertEquals(1, left.size());
        assertEquals("20002", left.get(0).getSiteid());

        // Deleting by class with a bare where clause removes every row with content id 5, whatever
        // its site.
        DbManager.getInstance(context).delete(store, CollectData.class, "contentid=?", new String[]{"5"});
        assertTrue(DbManager.getInstance(context).queryList(store, CollectData.class, "collects", "", null).isEmpty());
    }
}
