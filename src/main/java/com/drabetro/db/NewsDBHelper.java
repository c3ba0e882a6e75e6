/*
 * Caches news entries per category in the newsList table. saveNews turns a list into rows stamped
 * with the given category id and name, then inserts them in one transaction and skips duplicates.
 * getNewsByCat reads a category back through queryNews, which maps each row to an AppConfig.
 * deleteByCat clears one category with a single DELETE. The database is opened once per instance
 * in the constructor and released by close().
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.drabetro.model.AppConfig;
import com.drabetro.model.NewsEntry;

import java.util.ArrayList;
import java.util.List;

public class NewsDBHelper {
    /**
     * Shared by all instances of this class; within it only saveNews synchronizes on it, so two
     * batch saves never interleave their duplicate checks and inserts.
     */
    public static final byte[] LOCK = new byte[0];
    private SQLiteDatabase database;
    private DBHelper.DatabaseHelper dbHelper;

    public NewsDBHelper(Context context) {
        this.dbHelper = new DBHelper.DatabaseHelper(context);
        this.database = this.dbHelper.getWritableDatabase();
    }

    public List<AppConfig> queryNews(String limit, String selection, String[] selectionArgs) {
        List<AppConfig> newsList = new ArrayList();
        // Rows come back in ascending id order; an empty limit adds no LIMIT clause.
        Cursor cursor = this.database.query("newsList", null, selection, selectionArgs, null, null, "id asc", limit);
        while (cursor != null && cursor.moveToNext()) {
            AppConfig appConfig = new AppConfig();
            appConfig.setContentId(cursor.getInt(cursor.getColumnIndex("contentid")));
            appConfig.setModelId(cursor.getInt(cursor.getColumnIndex("modelid")));
            appConfig.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            appConfig.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
            appConfig.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            appConfig.setSortTime(cursor.getString(cursor.getColumnIndex("sorttime")));
            appConfig.setComments(cursor.getInt(cursor.getColumnIndex("comments")));
            appConfig.setIsReaded(cursor.getInt(cursor.getColumnIndex("isReaded")));
            appConfig.setIsFull(cursor.getInt(cursor.getColumnIndex("isFull")));
            appConfig.setCatId(cursor.getInt(cursor.getColumnIndex("catid")));
            appConfig.setRefreshTime(cursor.getString(cursor.getColumnIndex("refreshTime")));
            appConfig.setCateName(cursor.getString(cursor.getColumnIndex("cateName")));
            appConfig.setLocalImagePath(cursor.getString(cursor.getColumnIndex("localImagePath")));
            newsList.add(appConfig);
        }
        cursor.close();
        return newsList;
    }

    public void close() {
        this.dbHelper.close();
    }

    /**
     * A row counts as a duplicate only when both content id and category id match, so the same
     * content may be stored once per category.
     */
    private boolean existsByContentAndCat(int contentId, int catId) {
        String[] args = new String[]{String.valueOf(contentId), String.valueOf(catId)};
        Cursor cursor = this.database.query("newsList", null, "contentid=? and catid=?", args, null, null, null);
        boolean flag = cursor != null && cursor.moveToNext();
        cursor.close();
        return flag;
    }

    public boolean saveNews(List<NewsEntry> newList, int catId, String cateName) {
        // The ContentValues are all built before the lock is taken, so the locked section holds
        // only database work; rowValues.get(i) lines up with newList.get(i).
        List<ContentValues> rowValues = new ArrayList();
        int entryCount = newList.size();
        for (int i = 0; i < entryCount; i++) {
            // Each element must be an AppConfig at run time; the cast happens before the
            // transaction begins, so a mismatch throws without touching the database.
            AppConfig appConfig = (AppConfig) newList.get(i);
            ContentValues newListCv = new ContentValues();
            newListCv.put("contentid", Integer.valueOf(appConfig.getContentId()));
            newListCv.put("modelid", Integer.valueOf(appConfig.getModelId()));
            newListCv.put("title", appConfig.getTitle());
            newListCv.put("thumb", appConfig.getThumb());
            newListCv.put("description", appConfig.getDescription());
            newListCv.put("sorttime", appConfig.getSortTime());
            newListCv.put("comments", Integer.valueOf(appConfig.getComments()));
            newListCv.put("isReaded", Integer.valueOf(appConfig.getIsReaded()));
            newListCv.put("isFull", Integer.valueOf(appConfig.getIsFull()));
            newListCv.put("refreshTime", appConfig.getRefreshTime());
            // The stored category comes from the arguments, not from the entry, so every row of
            // one call shares catId and cateName.
            newListCv.put("catid", Integer.valueOf(catId));
            newListCv.put("cateName", cateName);
            newListCv.put("localImagePath", appConfig.getLocalImagePath());
            rowValues.add(newListCv);
        }
        // All inserts share one transaction. setTransactionSuccessful is reached only after the
        // whole loop, so an exception part way rolls back the rows this call already inserted and
        // returns false.
        synchronized (LOCK) {
            this.database.beginTransaction();
            try {
                int rowCount = rowValues.size();
                for (int i = 0; i < rowCount; i++) {
                    AppConfig news = (AppConfig) newList.get(i);
                    // Entries with contentId 0 are skipped, as are rows already present. The
                    // duplicate check uses the catId argument, the same as the stored row.
                    if (!(existsByContentAndCat(news.getContentId(), catId) || news.getContentId() == 0)) {
                        this.database.insert("newsList", null, rowValues.get(i));
                    }
                }
                this.database.setTransactionSuccessful();
                return true;
            } catch (Exception e) {
                Log.e("fav_insert", e.getMessage());
                return false;
            } finally {
                // endTransaction runs on both the success and failure paths, after the return
                // value has been chosen.
                this.database.endTransaction();
            }
        }
    }

    public boolean deleteByCat(int catId) {
        // Returns false only when execSQL throws, so deleting a category that has no rows still
        // returns true; this runs outside LOCK and without a transaction.
        boolean flag = true;
        String[] args = new String[]{String.valueOf(catId)};
        try {
            this.database.execSQL("DELETE FROM newsList where catid=?", args);
        } catch (Exception e) {
            Log.e("fav_delete", e.getMessage());
            flag = false;
        }
        return flag;
    }

    public List<AppConfig> getNewsByCat(int catId) {
        // The empty limit means no LIMIT clause, so every stored row for the category is returned
        // in ascending id order.
        return queryNews("", "catid=?", new String[]{String.valueOf(catId)});
    }
}
