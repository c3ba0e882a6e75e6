/*
 * Records deal state per content id (read flag and deal result) in newsDealInfoTable, inserting at
 * most one row for each content id. saveDeal runs existsByContentId and the insert in one
 * transaction under the class-wide LOCK, and close() releases the database opened by the
 * constructor.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabetro.model.NewsDeal;

public class NewsDealDBHelper {
    public static final byte[] LOCK = new byte[0];
    private SQLiteDatabase database;
    private DBHelper.DatabaseHelper dbHelper;

    public NewsDealDBHelper(Context context) {
        this.dbHelper = new DBHelper.DatabaseHelper(context);
        this.database = this.dbHelper.getWritableDatabase();
    }

    public void close() {
        this.dbHelper.close();
    }

    public boolean existsByContentId(int contentId) {
        String[] args = new String[]{String.valueOf(contentId)};
        // A content id of 0 is looked up like any other value.
        Cursor cursor = this.database.query("newsDealInfoTable", null, "contentid=?", args, null, null, null);
        boolean flag = cursor != null && cursor.moveToNext();
        cursor.close();
        return flag;
    }

    public boolean saveDeal(NewsDeal newsDeal) {
        boolean success = false;
        ContentValues values = new ContentValues();
        values.put("contentid", Integer.valueOf(newsDeal.getContentId()));
        values.put("isRead", Integer.valueOf(newsDeal.getIsRead()));
        values.put("dealSuccess", Integer.valueOf(newsDeal.getDealSuccess()));
        // The transaction is marked successful only after an insert, so an existing content id
        // ends it unmarked and returns false. Any Exception also returns false, while other
        // Throwables are rethrown after endTransaction.
        synchronized (LOCK) {
            this.database.beginTransaction();
            try {
                if (!existsByContentId(newsDeal.getContentId())) {
                    this.database.insert("newsDealInfoTable", null, values);
                    this.database.setTransactionSuccessful();
                    success = true;
                }
            } catch (Exception e) {
                this.database.endTransaction();
                return false;
            } catch (Throwable th) {
                this.database.endTransaction();
                throw th;
            }
            this.database.endTransaction();
        }
        return success;
    }
}
