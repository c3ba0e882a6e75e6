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
    private static Context helperContext;
    private final OpenHelper openHelper;

    /**
     * One helper serves every store while the application context stays the same. Keeping the
     * application context rather than the caller's avoids holding on to an Activity.
     */
    public EntityStore(Context context) {
        Context app = context.getApplicationContext();
        synchronized (EntityStore.class) {
            if (helper == null || helperContext != app) {
                helper = new OpenHelper(app);
                helperContext = app;
            }
            // Fixed for this store's life; a helper replaced later does not affect stores already
            // made.
            openHelper = helper;
        }
    }

    SQLiteDatabase getDatabase() {
        return openHelper.getWritableDatabase();
    }

    private static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            // Version 1 with empty callbacks: tables come from DbManager.ensureTable, not from
            // here.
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
