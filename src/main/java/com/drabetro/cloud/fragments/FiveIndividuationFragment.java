/*
 * Recycler-view variant of the individuation list. The base class's section operations (add, set,
 * get, read all) each map to one call on an IndividuationListAdapter2, and adapter item actions go
 * back to the base class through handleItemAction. initView must run before any of them, since it
 * creates the adapter and places the slide view in the list header.
 */
package com.drabetro.cloud.fragments;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import app.adapter.IndividuationListAdapter2;
import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

public class FiveIndividuationFragment extends BaseIndividuationFragment<RecyclerViewWithHeaderFooter> implements
        IndividuationListAdapter2.ItemActionListener {
    private IndividuationListAdapter2 adapter;
    private RecyclerViewWithHeaderFooter recyclerView;


    @Override
    protected void addSections(List<IndividuationListEntity> sections) {
        adapter.addData(sections);
        // After the first page, appending nudges the list 120 pixels down.
        if (page>1) {
            recyclerView.smoothScrollBy(0,120);
        }
    }

    @Override
    protected void setSections(List<IndividuationListEntity> sections) {
        adapter.setData(sections);
    }

    @Override
    protected List<IndividuationListEntity> getSections() {
        return adapter.getData();
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new FiveSlideNewsView(currentActivity);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        recyclerView = refreshView.getRefreshableView();
        recyclerView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));
        adapter = new IndividuationListAdapter2(currentActivity);
        adapter.setOnItemActionListener(this);
        recyclerView.setAdapter(adapter);
        // The slide view is wrapped in a LinearLayout that is added as a recycler header.
        LinearLayout headerView = new LinearLayout(currentActivity);
        headerView.addView(slideView);

        recyclerView.addHeaderView(headerView);
    }

    @Override
    protected IndividuationListEntity getSection(int position) {
        return adapter.getItem(position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.five_individuation_fragment;
    }

    @Override
    public void onItemAction(int type, View view, int section, int position, boolean selected) {
        handleItemAction(type, view, section, position, selected);
    }


}
