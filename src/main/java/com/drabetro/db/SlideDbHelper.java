/*
 * Stores slide items per category in slideList and reads them back newest id first. getSlidesByCat
 * returns every slide of a category through querySlides. saveSlides inserts a batch in one
 * transaction under the class-wide LOCK, skipping any slide whose content id is already stored.
 * deleteByCat removes a category's slides after checking that it has any. The database is opened
 * in the constructor and released by close().
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabetro.model.SlideItem;

import java.util.ArrayList;
import java.util.List;

public class SlideDbHelper {
    /**
     * Shared by all instances of this class; within it only saveSlides synchronizes on it.
     */
    public static final byte[] LOCK = new byte[0];
    private SQLiteDatabase database;
    private DBHelper.DatabaseHelper dbHelper;

    public SlideDbHelper(Context context) {
        this.dbHelper = new DBHelper.DatabaseHelper(context);
        this.database = this.dbHelper.getWritableDatabase();
    }

    public List<SlideItem> querySlides(String limit, String selection, String[] selectionArgs) {
        List<SlideItem> list = new ArrayList();
        Cursor cursor = this.database.query("slideList", null, selection, selectionArgs, null, null, "id desc", limit);
        while (cursor != null && cursor.moveToNext()) {
            SlideItem item = new SlideItem();
            item.setCatId(cursor.getInt(cursor.getColumnIndex("catid")));
            item.setCatName(cursor.getString(cursor.getColumnIndex("catName")));
            item.setContentId(cursor.getInt(cursor.getColumnIndex("contentid")));
            item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            item.setModelId(cursor.getInt(cursor.getColumnIndex("modelid")));
            item.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
            item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            item.setLocalImagePath(cursor.getString(cursor.getColumnIndex("localImagePath")));
            list.add(item);
        }
        cursor.close();
        return list;
    }

    public List<SlideItem> getSlidesByCat(int catId) {
        // The empty limit adds no LIMIT clause, so every slide of the category comes back.
        return querySlides("", "catid=?", new String[]{String.valueOf(catId)});
    }

    public void close() {
        this.dbHelper.close();
    }

    public boolean existsByCatId(int catId) {
        String[] args = new String[]{String.valueOf(catId)};
        Cursor cursor = this.database.query("slideList", null, "catid=?", args, null, null, null);
        boolean flag = cursor != null && cursor.moveToNext();
        cursor.close();
        return flag;
    }

    public boolean existsByContentId(int contentId) {
        String[] args = new String[]{String.valueOf(contentId)};
        Cursor cursor = this.database.query("slideList", null, "contentid=?", args, null, null, null);
        boolean flag = cursor != null && cursor.moveToNext();
        cursor.close();
        return flag;
    }

    public boolean deleteByCat(int catId) {
        boolean success = false;
        // Returns false when the category has no slides or delete throws; the check and the delete
        // run outside LOCK and without a transaction.
        if (existsByCatId(catId)) {
            String[] args = new String[]{String.valueOf(catId)};
            try {
                this.database.delete("slideList", "catid=?", args);
                success = true;
            } catch (Exception e) {
                success = false;
            }
        }
        return success;
    }

    public boolean saveSlides(List<SlideItem> list) {
        // Values are built before the lock is taken; rowValues.get(i) matches list.get(i) in the
        // insert loop.
        List<ContentValues> rowValues = new ArrayList();
        int entryCount = list.size();
        for (int i = 0; i < entryCount; i++) {
            SlideItem slide = list.get(i);
            ContentValues slideCv = new ContentValues();
            slideCv.put("catid", Integer.valueOf(slide.getCatId()));
            slideCv.put("catName", slide.getCatName());
            slideCv.put("contentid", Integer.valueOf(slide.getContentId()));
            slideCv.put("description", slide.getDescription());
            slideCv.put("modelid", Integer.valueOf(slide.getModelId()));
            slideCv.put("thumb", slide.getThumb());
            slideCv.put("title", slide.getTitle());
            slideCv.put("localImagePath", slide.getLocalImagePath());
            rowValues.add(slideCv);
        }
        synchronized (LOCK) {
            this.database.beginTransaction();
            try {
                int rowCount = rowValues.size();
                for (int i = 0; i < rowCount; i++) {
                    // The duplicate check uses only the content id, so a slide already stored
                    // under one category is not inserted again under another.
                    if (!existsByContentId(list.get(i).getContentId())) {
                        this.database.insert("slideList", null, rowValues.get(i));
                    }
                }
                // Success is marked only after the whole loop, so an exception part way rolls back
                // this call's earlier inserts and returns false; endTransaction runs in finally on
                // both paths.
                this.database.setTransactionSuccessful();
                return true;
            } catch (Exception e) {
                return false;
            } finally {
                this.database.endTransaction();
            }
        }
    }
}
