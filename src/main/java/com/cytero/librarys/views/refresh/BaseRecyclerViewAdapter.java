package com.cytero.librarys.views.refresh;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * BaseRecyclerAdapter whose rows are BaseViewHolders: a subclass builds them in
 * onCreateItemViewHolder, fills them in onBindItemViewHolder (by default the holder's bindItem)
 * and names their types in getItemType. Rows that isItemSelectable refuses do not report taps.
 */
public abstract class BaseRecyclerViewAdapter<T> extends BaseRecyclerAdapter<T> {

    public BaseRecyclerViewAdapter(Context context) {
        super(context);
    }

    /**
     * A row built without layout params spans a vertical list's width, as the header rows do.
     */
    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewWithHeaderFooter.BaseViewHolder holder = onCreateItemViewHolder(parent, viewType);
        // The parent handed to an adapter is the RecyclerView itself, so the cast holds.
        RecyclerView.LayoutManager manager = ((RecyclerView) parent).getLayoutManager();
        // Params the subclass set are kept. A horizontal list leaves the row at the view's own
        // size.
        if (holder != null && holder.itemView.getLayoutParams() == null && manager != null && manager.canScrollVertically()) {
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        // Only BaseViewHolders are created by onCreateViewHolder, so the cast holds.
        onBindViewHolder((RecyclerViewWithHeaderFooter.BaseViewHolder) holder, position);
    }

    public void onBindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    /**
     * All rows share type 0 unless a subclass overrides this.
     */
    public int getItemType(int position) {
        return 0;
    }

    /**
     * Subclasses that do not override onCreateViewHolder build their rows here.
     */
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Reached when a subclass overrides neither this method nor onCreateViewHolder.
        throw new IllegalStateException(getClass().getName() + " builds no row of type " + viewType);
    }

    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        holder.bindItem(position);
    }

    public boolean isItemSelectable(int position) {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        // Taps are filtered through isItemSelectable, so subclasses override that instead of this.
        return isItemSelectable(position);
    }
}
