/*
 * Shows an individuation news list as a vertical recycler view inside a base individuation view.
 * initView builds the layout manager and adapter once, and renderEntity later fills that adapter
 * with the entity's list and forwards item clicks. renderEntity depends on initView having created
 * the adapter first.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import app.adapter.NewsListAdapter3;

/**
 * @des 列表
 */
public class FiveIndividuationNewsView extends BaseIndividuationNewsView {

    private NewsListAdapter3 adapter;
    private RecyclerViewWithHeaderFooter recyclerView;

    public FiveIndividuationNewsView(Context context) {
        super(context);
    }

    public FiveIndividuationNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FiveIndividuationNewsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.five_individuation_news_view;
    }

    @Override
    protected void renderEntity(IndividuationListEntity entity) {
        // Replaces the adapter's data with the entity's list, so each render shows only the latest
        // entity's items.
        adapter.setList(entity.getLists());
        adapter.setOnItemClickListener(new com.cytero.librarys.views.refresh.BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // The inherited listener is read at click time, so it can be set or changed after
                // rendering; the adapter's (position, view) order is swapped to (view, position)
                // here.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    @Override
    protected void initView(Context context) {
        // Runs the base setup before this view looks up its own recycler view and attaches the
        // adapter.
        super.initView(context);
        recyclerView = findViewById(R.id.individuation_news_view_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Nested scrolling is turned off so this list does not take part in a scrolling parent's
        // nested scroll.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new NewsListAdapter3(context, recyclerView);
        recyclerView.setAdapter(adapter);
    }
}
