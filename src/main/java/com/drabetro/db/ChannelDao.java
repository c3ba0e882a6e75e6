package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabetro.model.ChannelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Channels of the newhome screens, kept in the channelList table.
 */
public class ChannelDao {

    /**
     * The channels whose selected flag equals selected (1 the user's channels, 0 the others), in
     * their order. The list is new on each call, so callers may add to it.
     */
    public static List<ChannelItem> getChannels(Context context, int selected) {
        List<ChannelItem> channels = new ArrayList<>();
        // Each call opens its own helper and closes it in finally, so no database handle outlives
        // the call.
        DBHelper.DatabaseHelper helper = new DBHelper.DatabaseHelper(context);
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = database.query("channelList", null, "selected=?", new String[]{String.valueOf(selected)},
                null, null, "orderId asc");
        try {
            // Columns are read by name, so these names must match the channelList columns created
            // in DBHelper.
            while (cursor.moveToNext()) {
                channels.add(new ChannelItem(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getInt(cursor.getColumnIndex("orderId")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("url")),
                        cursor.getString(cursor.getColumnIndex("type")),
                        cursor.getInt(cursor.getColumnIndex("catId")),
                        cursor.getInt(cursor.getColumnIndex("modelId")),
                        cursor.getInt(cursor.getColumnIndex("isDefault")),
                        cursor.getInt(cursor.getColumnIndex("selected"))));
            }
        } finally {
            cursor.close();
            helper.close();
        }
        return channels;
    }

    /**
     * Stores channels as the list whose selected flag is selected, in their order. Entries that
     * are not rows of the table (id 0, such as the fixed first entry) are skipped.
     */
    public static void saveChannels(Context context, List<ChannelItem> channels, int selected) {
        DBHelper.DatabaseHelper helper = new DBHelper.DatabaseHelper(context);
        SQLiteDatabase database = helper.getWritableDatabase();
        try {
            for (int i = 0; i < channels.size(); i++) {
                ContentValues values = new ContentValues();
                // orderId is the list index, and skipped entries are counted too. With the fixed
                // entry at index 0, the stored rows start at orderId 1.
                values.put("orderId", i);
                values.put("selected", selected);
                // Only rows named in channels change. Other rows keep their selected flag and
                // orderId.
                database.update("channelList", values, "id=?", new String[]{String.valueOf(channels.get(i).getId())});
            }
        } finally {
            helper.close();
        }
    }
}
