/*
 * Binds each row by narrowing its holder to an ItemViewHolder and letting that holder bind itself
 * by position.
 */
package com.cytero.librarys.views.refresh;

import android.content.Context;

/**
 * BaseRecyclerViewAdapter whose rows are ItemViewHolders.
 */
public abstract class RecyclerViewHeaderFooterAdapter<T> extends BaseRecyclerViewAdapter<T> {

    public RecyclerViewHeaderFooterAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        // Any holder that is not an ItemViewHolder makes this cast throw ClassCastException.
        onBindItemViewHolder((RecyclerViewWithHeaderFooter.ItemViewHolder) holder, position);
    }

    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        holder.bindItem(position);
    }
}
