/*
 * A popup window whose content is one white list. The caller fills its rows with setItems, sets
 * its tap handler with setOnItemClickListener, and shows it itself.
 */
package com.drabetro.android.cy;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * The menu that a tap on a comment opens: one row per action ("顶", "回复").
 */
class CommentPopupMenu extends PopupWindow {
    private final Activity activity;
    private final ListView listView;

    CommentPopupMenu(Activity activity, int width) {
        super(activity);
        this.activity = activity;
        listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        setContentView(listView);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and touchable outside, with a background drawable set, lets a tap
        // outside the popup or the back key dismiss it. The transparent drawable adds no visible
        // frame.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    void setItems(String[] items) {
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
    }

    void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
