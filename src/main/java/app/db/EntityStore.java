package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database of entity tables that DbManager reads and writes: one file for the whole app,
 * shared by every store. T names the entity class a caller keeps in it; DbManager creates each
 * entity's table the first time it is used.
 */
public class EntityStore<T> {

    static final String DATABASE_NAME = "cms_entities.db";
    private static OpenHelper helper;

    public EntityStore(Context context) {
        synchronized (EntityStore.class) {
            if (helper == null) {
                helper = new OpenHelper(context.getApplicationContext());
            }
        }
    }

    SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    private static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
