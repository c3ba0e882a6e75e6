/*
 * Shows a personal news list through a PersonalNewsAdapter, which takes PersonalNewItem data but
 * hands out NewItem objects to the base class. The slide view, wrapped in a LinearLayout, is the
 * only header. Scrolling uses the same video-aware listener as the other list fragments here.
 */
package com.drabetro.cloud.fragments;

import android.view.View;
import android.widget.LinearLayout;

import app.adapter.PersonalNewsAdapter;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PersonalNewItem;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

public class FivePersonalFragment extends BasePersonalFragment<RecyclerViewWithHeaderFooter> implements BaseRecyclerViewAdapter.OnItemClickListener {

    private PersonalNewsAdapter newsAdapter;
    private RecyclerViewWithHeaderFooter recyclerView;

    @Override
    protected NewItem getItem(int position) {
        return newsAdapter.getNewsItem(position);
    }

    @Override
    protected void bindNewItems(List<PersonalNewItem> items) {
        // Appends to the adapter's data; removing old items is done only through clearItems.
        newsAdapter.appendData(items);
    }

    @Override
    protected List<NewItem> getItems() {
        return newsAdapter.getNewsItems();
    }

    @Override
    protected void clearItems() {
        newsAdapter.clear();
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        recyclerView = listView.getRefreshableView();
        // The fragment is passed to the adapter as its third argument, in addition to being set as
        // the click listener below.
        newsAdapter = new PersonalNewsAdapter(currentActivity, recyclerView, this);
        newsAdapter.setOnItemClickListener(this);
        LinearLayout slideViewLayout = new LinearLayout(currentActivity);
        slideViewLayout.addView(slideView);
        recyclerView.addHeaderView(slideViewLayout);
        // The header is added before setAdapter, as in the other list fragments.
        recyclerView.setAdapter(newsAdapter);
        listView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.five_fragment_personal;
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new FiveSlideNewsView(currentActivity);
    }

    @Override
    protected int getItemCount() {
        return newsAdapter.getDataCount();
    }

    @Override
    public void onItemClick(int position, View view) {
        // Swaps the argument order for handleItemClick, which takes the view first.
        handleItemClick(view, position);
    }
}
