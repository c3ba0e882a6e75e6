package com.drabetro.cloud.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabetro.cloud.entities.NewItem;

import java.util.List;

/**
 * List rows of the card home template. The card look comes from NewsItemUtils, which styles its
 * rows for template 4; the list is passed on for inline video playback.
 */
public class CardNewsItemUtils {

    /**
     * position goes before convertView in NewsItemUtils, unlike this signature.
     */
    public static View getNewsItemView(Context context, NewItem item, View convertView, ViewGroup parent, int position,
                                       List<? extends NewItem> items, ListView listView) {
        // items is not passed on. The card rows only need the list view.
        return NewsItemUtils.getNewsItemView(context, item, position, convertView, parent, listView);
    }
}
