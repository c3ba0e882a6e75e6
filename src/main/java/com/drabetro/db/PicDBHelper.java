/*
 * Looks up cached picture records in picTable by image URL, mapping each row to a PicItem with its
 * URL, local path and parsed Uri. getByImageUrl asks queryPics for at most one row, newest id
 * first, and returns it or null.
 */
package com.drabetro.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.drabetro.model.PicItem;

import java.util.ArrayList;
import java.util.List;

public class PicDBHelper {
    public static final byte[] LOCK = new byte[0];
    private SQLiteDatabase database;
    private DBHelper.DatabaseHelper dbHelper;

    public PicDBHelper(Context context) {
        this.dbHelper = new DBHelper.DatabaseHelper(context);
        this.database = this.dbHelper.getWritableDatabase();
    }

    public List<PicItem> queryPics(String limit, String selection, String[] selectionArgs) {
        List<PicItem> list = new ArrayList();
        Cursor cursor = this.database.query("picTable", null, selection, selectionArgs, null, null, "id desc", limit);
        while (cursor != null && cursor.moveToNext()) {
            PicItem item = new PicItem();
            item.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
            item.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));
            // Uri.parse needs a non-null string, so a row whose uri column is null makes the whole
            // query throw instead of returning.
            item.setUri(Uri.parse(cursor.getString(cursor.getColumnIndex("uri"))));
            list.add(item);
        }
        cursor.close();
        return list;
    }

    public PicItem getByImageUrl(String imageUrl) {
        // String.valueOf turns a null imageUrl into the text "null", which is then matched
        // literally.
        List<PicItem> list = queryPics("1", "imageUrl=?", new String[]{String.valueOf(imageUrl)});
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }
}
