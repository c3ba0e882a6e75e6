/*
 * Adds, finds and removes favourites by content id through one writable connection opened in the
 * constructor and kept until closeDb. addFavorite checks for a duplicate before it inserts.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.drabetro.model.FavItem;

/**
 * The user's favourites, kept in the favList table and keyed by content id.
 */
public class FavDBHelper {
    /**
     * Used by every method; invalid after closeDb.
     */
    private SQLiteDatabase database;
    private DBHelper.DatabaseHelper dbHelper;

    public FavDBHelper(Context context) {
        this.dbHelper = new DBHelper.DatabaseHelper(context);
        // Opening for writing may create the file, which runs onCreate and builds every table.
        this.database = this.dbHelper.getWritableDatabase();
    }

    public boolean isFavorited(int contentId) {
        Cursor cursor = database.query("favList", null, "contentid=?", new String[]{String.valueOf(contentId)},
                null, null, null);
        try {
            // Any matching row counts, however many there are.
            return cursor.moveToNext();
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns false when the item is already a favourite or the insert fails.
     */
    public boolean addFavorite(FavItem fav) {
        // This check is the only thing stopping duplicate rows for the same content id.
        if (isFavorited(fav.getContentId())) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("contentid", fav.getContentId());
        values.put("type", fav.getType());
        values.put("title", fav.getTitle());
        values.put("description", fav.getDescription());
        values.put("thumbnail", fav.getThumbnail());
        values.put("category", fav.getCategory());
        values.put("commentCount", fav.getCommentCount());
        values.put("time", fav.getTime());
        try {
            // insert returns -1 when the row could not be written.
            return database.insert("favList", null, values) != -1;
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * Returns true when a favourite was removed.
     */
    public boolean deleteFavorite(int contentId) {
        // Removes every row with that content id, so stray duplicates go too.
        return database.delete("favList", "contentid=?", new String[]{String.valueOf(contentId)}) > 0;
    }

    public void closeDb() {
        // Closes the shared connection; build a new FavDBHelper before further calls.
        dbHelper.close();
    }
}
