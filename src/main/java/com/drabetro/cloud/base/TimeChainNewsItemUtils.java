package com.drabetro.cloud.base;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.entities.NewItem;

/**
 * Rows of the time chain list: the "five" rows laid out for the timeline (further indented, the
 * time left out of the info line).
 */
public class TimeChainNewsItemUtils {

    public static int getNewsItemStyle(NewItem item) {
        // The "five" view types are reused, so holders made here are always NewsHolders.
        return FiveNewsItemUtils.getNewsItemStyle(item);
    }

    public static RecyclerViewWithHeaderFooter.BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return FiveNewsItemUtils.getViewHolder(parent, viewType);
    }

    public static void bindItem(RecyclerViewWithHeaderFooter recyclerView, RecyclerView.ViewHolder holder, NewItem item) {
        // Same binding as the "five" rows, but in time chain mode.
        if (holder instanceof FiveNewsItemUtils.NewsHolder) {
            ((FiveNewsItemUtils.NewsHolder) holder).bind(recyclerView, item, true);
        }
    }
}
