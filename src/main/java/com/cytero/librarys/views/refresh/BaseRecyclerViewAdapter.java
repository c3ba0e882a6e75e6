package com.cytero.librarys.views.refresh;

import android.content.Context;
import android.view.ViewGroup;

/**
 * BaseRecyclerAdapter whose rows are BaseViewHolders: a subclass builds them in
 * onCreateItemViewHolder, fills them in onBindItemViewHolder (by default the holder's bindItem)
 * and names their types in getItemType. Rows that isItemSelectable refuses do not report taps.
 */
public abstract class BaseRecyclerViewAdapter<T> extends BaseRecyclerAdapter<T> {

    public BaseRecyclerViewAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        onBindViewHolder((RecyclerViewWithHeaderFooter.BaseViewHolder) holder, position);
    }

    public void onBindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    public int getItemType(int position) {
        return 0;
    }

    /**
     * Subclasses that do not override onCreateViewHolder build their rows here.
     */
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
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
        return isItemSelectable(position);
    }
}
