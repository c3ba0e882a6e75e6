package app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.ReadedItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.meizhou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Read marks of news items, kept in newsReadedTable one row per content id, and the grey title
 * that a read item shows. Platform and report items are keyed by a prefixed id such as "POA12".
 */
public class ReadedItemDao {
    private static final String TABLE = "newsReadedTable";
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#e84827");
    /**
     * One helper per process, built on the application context so no Activity is kept alive.
     */
    private static DatabaseHelper helper;

    /**
     * Synchronized so two first callers cannot create two helpers.
     */
    private static synchronized SQLiteDatabase getDatabase(Context context) {
        if (helper == null) {
            helper = new DatabaseHelper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    /**
     * Stores the mark once; a content id already stored is left as it is.
     */
    public static void saveReadedItem(Context context, NewReadedItem item) {
        // Without a content id there is no key, so nothing is stored.
        if (item == null || item.getContentid() == null) {
            return;
        }
        SQLiteDatabase db = getDatabase(context);
        // The table has no unique constraint on contentid. This lookup alone keeps one row per id.
        Cursor cursor = db.query(TABLE, new String[]{"readid"}, "contentid=?",
                new String[]{item.getContentid()}, null, null, null);
        boolean exists = cursor.moveToFirst();
        cursor.close();
        if (exists) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("contentid", item.getContentid());
        values.put("readed", item.isReaded());
        db.insert(TABLE, null, values);
        // ReadedItemUtils gets the id only when a new row has been inserted.
        ReadedItemUtils.getInstance().addItemReadStrs(item.getContentid());
    }

    public static List<NewReadedItem> queryAll(Context context) {
        List<NewReadedItem> items = new ArrayList<NewReadedItem>();
        Cursor cursor = getDatabase(context).query(TABLE, new String[]{"readid", "contentid", "readed"},
                null, null, null, null, "readid");
        while (cursor.moveToNext()) {
            // Column indexes follow the projection: 0 readid, 1 contentid, 2 readed.
            NewReadedItem item = new NewReadedItem(cursor.getString(1), cursor.getInt(2));
            item.setReadid(cursor.getInt(0));
            items.add(item);
        }
        cursor.close();
        return items;
    }

    /**
     * Marks a tapped news item read: stored, flagged on the item and drawn grey in its row.
     */
    public static void markReaded(Context context, View view, NewItem item) {
        if (item == null) {
            return;
        }
        // A null content id stores nothing, but the item is still flagged and its row greyed.
        saveReadedItem(context, new NewReadedItem(item.getContentid(), 1));
        item.setIsReaded(1);
        setReadedStyle(context, view);
    }

    /**
     * key is the stored id as it stands, such as a prefixed "POA12".
     */
    public static void markReaded(Context context, View view, String key) {
        saveReadedItem(context, new NewReadedItem(key, 1));
        setReadedStyle(context, view);
    }

    /**
     * Greys the row's title, found by its news_item_title id, or the view itself when it is the
     * title.
     */
    public static void setReadedStyle(Context context, View view) {
        if (view == null) {
            return;
        }
        View title = view.findViewById(R.id.news_item_title);
        // Falls back to the view itself when it is a TextView without a news_item_title child.
        if (title == null && view instanceof TextView) {
            title = view;
        }
        if (title instanceof TextView) {
            setReadedColor(context, 1, (TextView) title);
        }
    }

    public static void setReadedColor(Context context, int isReaded, TextView titleView) {
        if (titleView == null) {
            return;
        }
        // 1 means read and shows 999999. Any other value shows 333333.
        int color = isReaded == 1 ? R.color.color_999999 : R.color.color_333333;
        titleView.setTextColor(context.getResources().getColor(color));
    }

    /**
     * Colours every occurrence of word in the title's current text.
     */
    public static void setHighlight(TextView titleView, String word) {
        if (titleView == null || TextUtils.isEmpty(word) || titleView.getText() == null) {
            return;
        }
        // The text is rebuilt from a plain string, so any spans the title already had are dropped.
        String text = titleView.getText().toString();
        SpannableString spannable = new SpannableString(text);
        // The match is case-sensitive and never overlaps: the next search starts after the match.
        // "aa" in "aaaa" colours 0–2 and 2–4.
        int start = text.indexOf(word);
        while (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, start + word.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.indexOf(word, start + word.length());
        }
        titleView.setText(spannable);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // Version 1. With onUpgrade empty, a higher version number leaves the existing table
            // untouched.
            super(context, "readed_items.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE
                    + " (readid INTEGER PRIMARY KEY AUTOINCREMENT, contentid TEXT, readed INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
