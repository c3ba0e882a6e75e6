/*
 * Holds the database's fixed name and version and the open helper that creates every table on
 * first open. onCreate makes all nine tables in one pass, each with an autoincrement id. The DAO
 * classes build their own DatabaseHelper on this same file and close it when done.
 */
package com.drabetro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database of the news, slide, message, picture, offline, refresh, deal, channel and
 * favourite tables that the helpers in this package read and write.
 */
public class DBHelper {
    public static final String DATABASE_NAME = "drabetro.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; onCreate runs only for a
     * new file, so table changes reach existing installs only through onUpgrade.
     */
    public static final int DATABASE_VERSION = 1;

    public static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * No cursor factory is passed, so the default cursors are used.
         */
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Cached news list rows per category (catid), with read state and a local image path.
            db.execSQL("CREATE TABLE newsList (id INTEGER PRIMARY KEY AUTOINCREMENT, contentid INTEGER, modelid INTEGER, "
                    + "title TEXT, thumb TEXT, description TEXT, sorttime TEXT, comments INTEGER, isReaded INTEGER, "
                    + "isFull INTEGER, catid INTEGER, refreshTime TEXT, cateName TEXT, localImagePath TEXT)");
            db.execSQL("CREATE TABLE slideList (id INTEGER PRIMARY KEY AUTOINCREMENT, catid INTEGER, catName TEXT, "
                    + "contentid INTEGER, description TEXT, modelid INTEGER, thumb TEXT, title TEXT, localImagePath TEXT)");
            db.execSQL("CREATE TABLE messageList (id INTEGER PRIMARY KEY AUTOINCREMENT, contentid INTEGER, modelid INTEGER, "
                    + "title TEXT, alert TEXT, createdtime TEXT, isread INTEGER, type INTEGER)");
            // Maps an image URL to its local file path and uri.
            db.execSQL("CREATE TABLE picTable (id INTEGER PRIMARY KEY AUTOINCREMENT, imageUrl TEXT, localPath TEXT, uri TEXT)");
            db.execSQL("CREATE TABLE offlineList (id INTEGER PRIMARY KEY AUTOINCREMENT, catid INTEGER, catName TEXT, "
                    + "contentid INTEGER, contentFileId TEXT, contentFilePath TEXT, jsonListPath TEXT, jsonSlidePath TEXT, "
                    + "imagePath TEXT, zipName TEXT, zipPath TEXT)");
            // Paging and refresh times per category.
            db.execSQL("CREATE TABLE newsRefreshInfoTable (id INTEGER PRIMARY KEY AUTOINCREMENT, catid INTEGER, "
                    + "lastRefreshTime TEXT, currentPage INTEGER, lastRequestTime TEXT, moreNews INTEGER)");
            db.execSQL("CREATE TABLE newsDealInfoTable (id INTEGER PRIMARY KEY AUTOINCREMENT, contentid INTEGER, "
                    + "isRead INTEGER, dealSuccess INTEGER)");
            // orderId and selected are what ChannelDao sorts and filters on; it rewrites them when
            // the user reorders or picks channels.
            db.execSQL("CREATE TABLE channelList (id INTEGER PRIMARY KEY AUTOINCREMENT, orderId INTEGER, name TEXT, url TEXT, "
                    + "type TEXT, catId INTEGER, modelId INTEGER, isDefault INTEGER, selected INTEGER)");
            // contentid has no unique constraint; FavDBHelper checks for an existing row before it
            // inserts.
            db.execSQL("CREATE TABLE favList (id INTEGER PRIMARY KEY AUTOINCREMENT, contentid INTEGER, type INTEGER, "
                    + "title TEXT, description TEXT, thumbnail TEXT, category TEXT, commentCount INTEGER, time TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
