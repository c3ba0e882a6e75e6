/*
 * Base for RecyclerView adapters that hold a context and a list of items, with helpers that
 * replace, append to or clear the list and refresh the view. Its holder registers itself as the
 * click listener of the whole item view. On a click it reports the adapter position to an optional
 * listener.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

public abstract class RecyclerBaseAdapter<T> extends RecyclerView.Adapter<RecyclerBaseAdapter.BaseViewHolder> {

    protected Context context;
    /**
     * Starts as an empty LinkedList; setItems swaps in the caller's list itself, so later changes
     * to that list show up here.
     */
    protected List<T> items = new LinkedList<>();

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(Context context, List<T> items) {
        this.context = context;
        // A null list keeps the current items and skips the refresh, though the context is still
        // updated.
        if (items == null)
            return;

        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        if (items == null)
            return;
        // Appends to whichever list is current, including one handed in through setItems.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final OnItemClickListener listener;

        public BaseViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the holder is not
                // bound to a position.
                listener.onItemClick5(v, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick5(View view, int adapterPosition);
    }
}
