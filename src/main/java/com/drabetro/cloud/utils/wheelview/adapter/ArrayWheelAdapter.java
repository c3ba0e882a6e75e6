/*
 * Supplies the text of each wheel item from an array by index through getItemText; a null array
 * counts as no items.
 */
package com.drabetro.cloud.utils.wheelview.adapter;

import android.content.Context;

/**
 * Wheel items from an array, shown by their toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Indexes outside the array and null elements both yield null text instead of throwing.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        T item = items[index];
        return item == null ? null : item.toString();
    }
}
