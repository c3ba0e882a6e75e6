/*
 * Generic base for list adapters that keep a list of T and build each row through the subclass's
 * createItemView. bindData sets the context and list; appendItems and prependItems grow the list,
 * and clearItems empties it. Each change that happens ends with notifyDataSetChanged so the list
 * view redraws. A subclass can opt into removing duplicates by overriding isDeduplicated; every
 * mutation then rebuilds the list.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public abstract  class ItemListAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * Starts as an empty list so getCount is 0 before bindData. bindData then holds the caller's
     * own list object, and deduplication swaps in a new ArrayList.
     */
    protected List<T> items = new LinkedList<>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Keeps the first occurrence of each element by equals and hashCode and preserves order. For
     * example, [a, b, a, c] becomes [a, b, c].
     */
    private List<T> removeDuplicates(List<T> list) {
        Set<T> s = new HashSet<T>();
        List<T> tmp = new ArrayList<T>();
        for (T item : list) {
            if (s.add(item)) {
                tmp.add(item);
            }
        }
        return tmp;
    }

    public void appendItems(List<T> _items) {
        if (_items == null) {
            return;
        }
        // Adds to whatever list is current, which after bindData without deduplication is the
        // caller's list itself.
        items.addAll(_items);
        if (isDeduplicated()) {
            items = removeDuplicates(items);
        }
        notifyDataSetChanged();
    }

    public void prependItems(List<T> _items) {
        if (_items == null) {
            return;
        }
        // Inserting at index 0 puts the new elements first, so deduplication keeps them over older
        // equal ones. For example, [b, c] plus a prepended [a, b] becomes [a, b, b, c], then [a,
        // b, c].
        items.addAll(0, _items);
        if (isDeduplicated()) {
            items = removeDuplicates(items);
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        // Clears in place, so a list handed over through bindData is emptied for the caller as
        // well.
        items.clear();
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // A position past the end returns null instead of throwing. A negative position still
        // reaches items.get.
        if (position > items.size() - 1) return null;
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are prepended.
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        return createItemView(i, convertView, viewGroup);
    }

    /**
     * 绑定数据source
     *
     * @param items
     */
    public void bindData(Context context, List<T> items) {
        // The context is stored even when items is null; in that case the old list stays and no
        // refresh is sent.
        this.context = context;
        if (items == null) {
            return;
        }
        this.items = items;
        if (isDeduplicated()) {
            this.items = removeDuplicates(this.items);
        }
        notifyDataSetChanged();
    }

    protected abstract View createItemView(int i, View convertView, ViewGroup viewGroup);

    /**
     * Off by default; subclasses return true to have every bind, append and prepend drop
     * duplicates.
     */
    protected boolean isDeduplicated() {
        return false;
    }
}
