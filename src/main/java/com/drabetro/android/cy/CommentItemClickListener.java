/*
 * Maps a tapped list row to its comment, stores that comment's id in lastCommentId for the menu
 * actions to read, and opens the comment menu below the row.
 */
package com.drabetro.android.cy;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a comment remembers it and opens the menu ("顶", "回复") under it.
 */
class CommentItemClickListener implements AdapterView.OnItemClickListener {
    private final DrabeTroCyComment activity;

    CommentItemClickListener(DrabeTroCyComment activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows shift positions: with one header, position 3 is comment 2. Taps on a header
        // or past the last comment are ignored.
        int index = position - activity.listView.getHeaderViewsCount();
        if (index < 0 || index >= activity.comments.size()) {
            return;
        }
        activity.lastCommentId = activity.comments.get(index).getCommentId();
        activity.popupMenu.showAsDropDown(view, view.getWidth() / 4, -view.getHeight() / 2);
    }
}
