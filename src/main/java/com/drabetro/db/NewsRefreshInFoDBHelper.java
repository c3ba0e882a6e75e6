/*
 * Keeps refresh bookkeeping per news category in newsRefreshInfoTable: last refresh and request
 * times, current page, and whether more news is available. queryRefreshInfo maps rows to
 * NewsRefreshInfo, and the two getters return its first result or null. saveRefreshInfo always
 * inserts a new row. updateRefreshInfo rewrites the rows for a category once existsByCatId
 * confirms there is one. The database is opened in the constructor and released by close().
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.drabetro.model.NewsRefreshInfo;

import java.util.ArrayList;
import java.util.List;

public class NewsRefreshInFoDBHelper {
    public static final byte[] LOCK = new byte[0];
    private SQLiteDatabase database;
    private DBHelper.DatabaseHelper dbHelper;

    public NewsRefreshInFoDBHelper(Context context) {
        this.dbHelper = new DBHelper.DatabaseHelper(context);
        this.database = this.dbHelper.getWritableDatabase();
    }

    /**
     * The first parameter here is the ORDER BY clause, not a limit; no LIMIT is applied, so every
     * matching row is returned.
     */
    public List<NewsRefreshInfo> queryRefreshInfo(String orderBy, String selection, String[] selectionArgs) {
        List<NewsRefreshInfo> refreshInfoList = new ArrayList();
        Cursor cursor = this.database.query("newsRefreshInfoTable", null, selection, selectionArgs, null, null, orderBy);
        while (cursor != null && cursor.moveToNext()) {
            NewsRefreshInfo newsRefreshInfo = new NewsRefreshInfo();
            newsRefreshInfo.setCatId(cursor.getInt(cursor.getColumnIndex("catid")));
            newsRefreshInfo.setLastRefreshTime(cursor.getString(cursor.getColumnIndex("lastRefreshTime")));
            newsRefreshInfo.setCurrentPage(cursor.getInt(cursor.getColumnIndex("currentPage")));
            newsRefreshInfo.setLastRequestTime(cursor.getString(cursor.getColumnIndex("lastRequestTime")));
            // moreNews is stored as an integer: 0 reads back as false and any other value as true.
            if (cursor.getInt(cursor.getColumnIndex("moreNews")) == 0) {
                newsRefreshInfo.setMoreNews(false);
            } else {
                newsRefreshInfo.setMoreNews(true);
            }
            refreshInfoList.add(newsRefreshInfo);
        }
        cursor.close();
        return refreshInfoList;
    }

    public void close() {
        this.dbHelper.close();
    }

    public boolean existsByCatId(int catId) {
        String[] args = new String[]{String.valueOf(catId)};
        Cursor cursor = this.database.query("newsRefreshInfoTable", null, "catid=?", args, null, null, null);
        boolean flag = cursor != null && cursor.moveToNext();
        cursor.close();
        return flag;
    }

    public boolean existsByCatAndTime(int catId, String refreshTime) {
        // refreshTime must equal the stored text exactly, because SQL compares it as a plain
        // string.
        String[] args = new String[]{String.valueOf(catId), refreshTime};
        Cursor cursor = this.database.query("newsRefreshInfoTable", null, "catid=? and lastRefreshTime=?", args, null, null, null);
        boolean flag = cursor != null && cursor.moveToNext();
        cursor.close();
        return flag;
    }

    public boolean saveRefreshInfo(NewsRefreshInfo refreshInfo) {
        // flag never changes, so the method returns false only from the catch block.
        boolean flag = true;
        ContentValues values = new ContentValues();
        values.put("catid", Integer.valueOf(refreshInfo.getCatId()));
        values.put("lastRefreshTime", refreshInfo.getLastRefreshTime());
        values.put("currentPage", Integer.valueOf(refreshInfo.getCurrentPage()));
        values.put("lastRequestTime", refreshInfo.getLastRequestTime());
        // true is written as 1 and false as 0, the pair that queryRefreshInfo reads back.
        if (refreshInfo.isMoreNews()) {
            values.put("moreNews", Integer.valueOf(1));
        } else {
            values.put("moreNews", Integer.valueOf(0));
        }
        synchronized (LOCK) {
            this.database.beginTransaction();
            try {
                // There is no existence check, so each call adds a row; a category saved twice has
                // two rows, and getRefreshInfoByCat then returns whichever one the query yields
                // first.
                this.database.insert("newsRefreshInfoTable", null, values);
                this.database.setTransactionSuccessful();
            } catch (Exception e) {
                return false;
            } finally {
                this.database.endTransaction();
            }
        }
        return flag;
    }

    public NewsRefreshInfo getRefreshInfoByCat(int catId) {
        // The string "1" goes into the ORDER BY clause, where SQL reads it as the first result
        // column; the method returns the first element of the full result, or null when the
        // category has no row.
        List<NewsRefreshInfo> refreshInfoList = queryRefreshInfo("1", "catid=?", new String[]{String.valueOf(catId)});
        if (refreshInfoList.size() > 0) {
            return refreshInfoList.get(0);
        }
        return null;
    }

    public NewsRefreshInfo getRefreshInfoByCatAndTime(int catId, String refreshTime) {
        // Works like getRefreshInfoByCat, but the row must also match refreshTime exactly.
        List<NewsRefreshInfo> refreshInfoList = queryRefreshInfo("1", "catid=? and lastRefreshTime=?", new String[]{String.valueOf(catId), refreshTime});
        if (refreshInfoList.size() > 0) {
            return refreshInfoList.get(0);
        }
        return null;
    }

    public boolean updateRefreshInfo(NewsRefreshInfo refreshInfo) {
        boolean success = false;
        if (existsByCatId(refreshInfo.getCatId())) {
            try {
                int moreNews = refreshInfo.isMoreNews() ? 1 : 0;
                // Every row with this catid is updated, so rows left by repeated saveRefreshInfo
                // calls all receive the same values.
                String sql = "update newsRefreshInfoTable set lastRefreshTime=? ,lastRequestTime=? ," + "moreNews" + "=? ," + "currentPage" + "=? where " + "catid" + "=?";
                // String.valueOf turns a null time into the text "null", and that string is what
                // gets stored.
                String[] args = new String[]{String.valueOf(refreshInfo.getLastRefreshTime()), String.valueOf(refreshInfo.getLastRequestTime()), String.valueOf(moreNews), String.valueOf(refreshInfo.getCurrentPage()), String.valueOf(refreshInfo.getCatId())};
                this.database.execSQL(sql, args);
                success = true;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return success;
    }
}
