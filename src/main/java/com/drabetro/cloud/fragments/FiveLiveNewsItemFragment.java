/*
 * Each list operation the base class asks for, such as append, get, clear or count, maps to one
 * adapter call. Adapter clicks go back to handleItemClick, with the view passed first and the
 * position second. initView must run before any of them, since it creates the adapter.
 */
package com.drabetro.cloud.fragments;

import android.view.View;

import app.adapter.NewsListAdapter3;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.meizhou.R;
import com.cytero.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

/**
 * Live news list that keeps its items in a NewsListAdapter3 inside a RecyclerView.
 */
public class FiveLiveNewsItemFragment extends BaseLiveNewsItemFragment<RecyclerViewWithHeaderFooter> implements BaseRecyclerViewAdapter.OnItemClickListener {
    private NewsListAdapter3 adapter;
    private RecyclerViewWithHeaderFooter recyclerView;

    @Override
    protected void appendItems(List<NewItem> items) {
        adapter.appendItems(items);
    }

    @Override
    protected NewItem getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    protected void clearItems() {
        adapter.clear();
    }

    @Override
    protected List<NewItem> getItems() {
        return adapter.getList();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        recyclerView = listView.getRefreshableView();

        // The scroll listener goes on the pull-to-refresh wrapper rather than the recycler itself,
        // and it is given the image loader.
        listView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));

        adapter = new NewsListAdapter3(currentActivity, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected int getItemCount() {
        return adapter.getDataCount();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.five_fragment_newsitem;
    }

    @Override
    public void onItemClick(int position, View view) {
        handleItemClick(view, position);
    }

    /**
     * Item taps arrive through onItemClick, so this listener does nothing.
     */
    @Override
    public void onClick(View view) {

    }

}
