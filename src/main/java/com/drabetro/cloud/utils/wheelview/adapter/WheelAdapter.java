package com.drabetro.cloud.utils.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Items of a WheelView: their count, the view of one item, and the view of an empty row past
 * either end.
 */
public abstract class WheelAdapter {
    public abstract int getItemsCount();

    /**
     * index runs from 0 to getItemsCount() - 1; rows past either end come from getEmptyView.
     */
    public abstract View getItemView(int index, View convertView, ViewGroup parent);

    public abstract View getEmptyView(View convertView, ViewGroup parent);
}
