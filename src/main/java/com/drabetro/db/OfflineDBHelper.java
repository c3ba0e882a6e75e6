/*
 * Tracks downloaded offline content in offlineList, storing the file, image, JSON and zip paths
 * for each content id and category. queryOffline maps rows to OfflineContent newest id first, and
 * getByContentId takes the first of them. saveOffline inserts a row only when no row has the same
 * content id and category id. It runs the check and the insert in one transaction under the
 * class-wide LOCK.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabetro.model.OfflineContent;

import java.util.ArrayList;
import java.util.List;

public class OfflineDBHelper {
    public static final byte[] LOCK = new byte[0];
    private SQLiteDatabase database;
    private DBHelper.DatabaseHelper dbHelper;

    public OfflineDBHelper(Context context) {
        this.dbHelper = new DBHelper.DatabaseHelper(context);
        // The writable database is fetched once here and reused by every query until close().
        this.database = this.dbHelper.getWritableDatabase();
    }

    public List<OfflineContent> queryOffline(String limit, String selection, String[] selectionArgs) {
        List<OfflineContent> list = new ArrayList();
        // Rows are always ordered by id descending; limit follows SQLite's LIMIT syntax and
        // selection feeds the WHERE clause.
        Cursor cursor = this.database.query("offlineList", null, selection, selectionArgs, null, null, "id desc", limit);
        while (cursor != null && cursor.moveToNext()) {
            OfflineContent entry = new OfflineContent();
            entry.setCatId(cursor.getInt(cursor.getColumnIndex("catid")));
            entry.setCatName(cursor.getString(cursor.getColumnIndex("catName")));
            entry.setContentId(cursor.getInt(cursor.getColumnIndex("contentid")));
            entry.setContentFileId(cursor.getString(cursor.getColumnIndex("contentFileId")));
            entry.setContentFilePath(cursor.getString(cursor.getColumnIndex("contentFilePath")));
            entry.setImagePath(cursor.getString(cursor.getColumnIndex("imagePath")));
            entry.setJsonListPath(cursor.getString(cursor.getColumnIndex("jsonListPath")));
            entry.setJsonSlidePath(cursor.getString(cursor.getColumnIndex("jsonSlidePath")));
            entry.setZipName(cursor.getString(cursor.getColumnIndex("zipName")));
            entry.setZipPath(cursor.getString(cursor.getColumnIndex("zipPath")));
            list.add(entry);
        }
        cursor.close();
        return list;
    }

    public OfflineContent getByContentId(int contentId) {
        // With a limit of 1 and newest-first order, this returns the row with the highest id for
        // the content id, whatever its category, or null when there is none.
        List<OfflineContent> list = queryOffline("1", "contentid=?", new String[]{String.valueOf(contentId)});
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public void close() {
        this.dbHelper.close();
    }

    public boolean existsByContentAndCat(int contentId, int catId) {
        String[] args = new String[]{String.valueOf(contentId), String.valueOf(catId)};
        // Both ids must match for a row to count, so the same content id under another category is
        // not a duplicate.
        Cursor cursor = this.database.query("offlineList", null, "contentid=?and catid=?", args, null, null, null);
        boolean flag = cursor != null && cursor.moveToNext();
        cursor.close();
        return flag;
    }

    public boolean saveOffline(OfflineContent entry) {
        boolean success = false;
        ContentValues values = new ContentValues();
        values.put("catid", Integer.valueOf(entry.getCatId()));
        values.put("catName", entry.getCatName());
        values.put("contentid", Integer.valueOf(entry.getContentId()));
        values.put("contentFileId", entry.getContentFileId());
        values.put("contentFilePath", entry.getContentFilePath());
        values.put("jsonListPath", entry.getJsonListPath());
        values.put("jsonSlidePath", entry.getJsonSlidePath());
        values.put("imagePath", entry.getImagePath());
        values.put("zipName", entry.getZipName());
        values.put("zipPath", entry.getZipPath());
        // setTransactionSuccessful runs only after an insert, so a duplicate ends the transaction
        // unmarked and returns false. An Exception also returns false, and other Throwables are
        // rethrown after endTransaction.
        synchronized (LOCK) {
            this.database.beginTransaction();
            try {
                if (!existsByContentAndCat(entry.getContentId(), entry.getCatId())) {
                    this.database.insert("offlineList", null, values);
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
