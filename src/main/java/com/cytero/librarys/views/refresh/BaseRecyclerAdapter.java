package com.cytero.librarys.views.refresh;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items, for RecyclerViewWithHeaderFooter. It keeps its own copy of
 * the items; positions are indexes in that list. A tap on an enabled row goes to the
 * OnItemClickListener with the row's position.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewWithHeaderFooter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    protected Context context;
    /**
     * Never reassigned; every change is made in place so that dataList keeps pointing at the same
     * object.
     */
    protected List<T> items = new ArrayList<T>();
    /**
     * The same list as items.
     */
    protected List<T> dataList = items;
    private OnItemClickListener itemClickListener;
    private RecyclerViewWithHeaderFooter recyclerView;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Until this is called, getHeaderCount reports 0.
     */
    void attachTo(RecyclerViewWithHeaderFooter recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Rows the list shows above this adapter's first row.
     */
    public int getHeaderCount() {
        return recyclerView == null ? 0 : recyclerView.getHeaderCount();
    }

    /**
     * Replaces the items; null clears them.
     */
    public void setItems(List<T> list) {
        // If the adapter's own list is passed back (as from getList), it would be cleared before
        // being copied, so in that case only the notify runs.
        if (list != items) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Adds a page of items at the end. When isDeduplicated, items already in the list are left
     * out.
     */
    public void appendItems(List<T> list) {
        if (list == null) {
            return;
        }
        // Iterates a copy so that passing getList() itself does not throw
        // ConcurrentModificationException while items grows.
        for (T item : new ArrayList<T>(list)) {
            // contains compares with equals over the whole list, so appending n items to m costs
            // up to n×m checks. Repeats within the new page are dropped too, because earlier ones
            // are already added.
            if (!isDeduplicated() || !items.contains(item)) {
                items.add(item);
            }
        }
        // Every row rebinds, even when nothing was added.
        notifyDataSetChanged();
    }

    protected boolean isDeduplicated() {
        return false;
    }

    public void setData(List<T> list) {
        setItems(list);
    }

    public void setList(List<T> list) {
        setItems(list);
    }

    public void refreshList(List<T> list) {
        setItems(list);
    }

    public void refreshData(List<T> list) {
        setItems(list);
    }

    public void appendData(List<T> list) {
        appendItems(list);
    }

    public void appendList(List<T> list) {
        appendItems(list);
    }

    public void appendToList(List<T> list) {
        appendItems(list);
    }

    public void addList(List<T> list) {
        appendItems(list);
    }

    public void addItems(List<T> list) {
        appendItems(list);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void clearList() {
        clear();
    }

    public void clearData() {
        clear();
    }

    public List<T> getList() {
        return items;
    }

    public List<T> getItemList() {
        return items;
    }

    /**
     * The item at position, or null outside the list.
     */
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public T getListItem(int position) {
        return getItem(position);
    }

    public int getDataSize() {
        return items.size();
    }

    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Whether a tap on the row at position is reported.
     */
    public boolean isEnabled(int position) {
        return true;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewWithHeaderFooter.ViewHolder holder, int position, List<Object> payloads) {
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int row = holder.getBindingAdapterPosition();
                    // isEnabled is asked again at tap time, so a row disabled after binding stops
                    // reporting taps.
                    if (itemClickListener != null && row != RecyclerView.NO_POSITION && isEnabled(row)) {
                        itemClickListener.onItemClick(row, v);
                    }
                }
            });
        }
        // Payloads are not used; every bind goes through the two-argument onBindViewHolder.
        onBindViewHolder(holder, position);
    }
}
