/*
 * Reads and writes rows of the messageList table, turning each row into a MessageItem and each
 * MessageItem back into a row. Each instance opens a writable database in its constructor and
 * keeps it until close(). queryMessages does all the reading, and getPage turns a page number into
 * its LIMIT. saveMessage inserts only when no row already has the same content id. The two
 * markRead methods first confirm that a matching row exists, then set isread with a bound SQL
 * update.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.drabetro.model.MessageItem;
import com.drabetro.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageDBHelper {
    /**
     * Static, so all MessageDBHelper instances share it; within this class only saveMessage
     * synchronizes on it, which stops two saves from interleaving their check and insert.
     */
    public static final byte[] LOCK = new byte[0];
    private SQLiteDatabase database;
    private DBHelper.DatabaseHelper dbHelper;

    public MessageDBHelper(Context context) {
        this.dbHelper = new DBHelper.DatabaseHelper(context);
        // The handle is taken once here and used by every method until close() releases it through
        // the same dbHelper.
        this.database = this.dbHelper.getWritableDatabase();
    }

    public List<MessageItem> queryMessages(String limit, String selection, String[] selectionArgs, String orderBy) {
        List<MessageItem> list = new ArrayList();
        // Rows always come back newest id first; selection and selectionArgs go straight into the
        // WHERE clause, and limit uses SQLite's LIMIT syntax.
        Cursor cursor = this.database.query("messageList", null, selection, selectionArgs, null, null, "id desc", limit);
        while (cursor != null && cursor.moveToNext()) {
            MessageItem item = new MessageItem();
            item.setId(cursor.getInt(cursor.getColumnIndex("id")));
            item.setContentId(cursor.getInt(cursor.getColumnIndex("contentid")));
            item.setModelId(cursor.getInt(cursor.getColumnIndex("modelid")));
            item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            item.setAlert(cursor.getString(cursor.getColumnIndex("alert")));
            item.setCreatedTime(cursor.getString(cursor.getColumnIndex("createdtime")));
            item.setIsRead(cursor.getInt(cursor.getColumnIndex("isread")));
            item.setType(cursor.getInt(cursor.getColumnIndex("type")));
            list.add(item);
        }
        cursor.close();
        return list;
    }

    public List<MessageItem> getPage(int pageIndex, int pageSize) {
        // Page numbers start at 1 and become an "offset,count" LIMIT: page 3 with size 20 gives
        // "40,20", which skips 40 rows and returns the next 20.
        String limit = ((pageIndex - 1) * pageSize) + "," + String.valueOf(pageSize);
        List<MessageItem> list = queryMessages(limit, null, null, null);
        AppUtils.log("limit" + limit);
        return list;
    }

    public void close() {
        this.dbHelper.close();
    }

    public boolean existsByContentId(int contentId) {
        boolean result = false;
        // A content id of 0 is never looked up and reports false, so saveMessage inserts every
        // item whose content id is 0.
        if (contentId != 0) {
            String[] args = new String[]{String.valueOf(contentId)};
            Cursor cursor = this.database.query("messageList", null, "contentid=?", args, null, null, null);
            result = cursor != null && cursor.moveToNext();
            cursor.close();
        }
        return result;
    }

    public boolean saveMessage(MessageItem item) {
        boolean success = false;
        ContentValues values = new ContentValues();
        values.put("contentid", Integer.valueOf(item.getContentId()));
        values.put("modelid", Integer.valueOf(item.getModelId()));
        values.put("title", item.getTitle());
        values.put("alert", item.getAlert());
        values.put("createdtime", item.getCreatedTime());
        values.put("isread", Integer.valueOf(item.getIsRead()));
        values.put("type", Integer.valueOf(item.getType()));
        // The existence check and the insert run in one transaction under LOCK.
        // setTransactionSuccessful is reached only after an insert, so a duplicate ends the
        // transaction unmarked and returns false.
        synchronized (LOCK) {
            this.database.beginTransaction();
            try {
                if (!existsByContentId(item.getContentId())) {
                    this.database.insert("messageList", null, values);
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

    public boolean existsById(int id) {
        boolean result = false;
        if (id != 0) {
            String[] args = new String[]{String.valueOf(id)};
            Cursor cursor = this.database.query("messageList", null, "id=?", args, null, null, null);
            result = cursor != null && cursor.moveToNext();
            cursor.close();
        }
        return result;
    }

    public boolean markReadByContentId(int isRead, int contentId) {
        boolean success = false;
        // Returns false when no row has this content id or the update throws SQLException; every
        // row sharing the content id gets the new value.
        if (existsByContentId(contentId)) {
            try {
                this.database.execSQL("update messageList set isread=? where contentid=?", new String[]{String.valueOf(isRead), String.valueOf(contentId)});
                success = true;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    public boolean markReadById(int isRead, int id) {
        boolean success = false;
        // Works like markReadByContentId but matches the row id, so an id of 0 always returns
        // false.
        if (existsById(id)) {
            try {
                this.database.execSQL("update messageList set isread=? where id=?", new String[]{String.valueOf(isRead), String.valueOf(id)});
                success = true;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return success;
    }
}
