/*
 * Shows a special-topic news list through a SpecialListAdapter, with the base class's header view
 * as the list header. Item data is added with the current itemStyle and itemMode. Section items
 * are indexed for navigation, and scrollToTitle moves the list to a section by its title.
 */
package com.drabetro.cloud.fragments;

import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.drabetro.cloud.adapters.SpecialListAdapter;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.views.refresh.BaseRecyclerAdapter;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

public class FiveNewsSpecialFragment extends BaseNewsSpecialFragment<RecyclerViewWithHeaderFooter>
        implements IndexListener, SpecialListAdapter.SpecialAdapterListener, BaseRecyclerAdapter.OnItemClickListener {

    private SpecialListAdapter newsAdapter;
    private RecyclerViewWithHeaderFooter recyclerView;

    @Override
    protected int getItemCount() {
        return newsAdapter.getDataCount();
    }

    @Override
    protected NewItem getNewsItem(int position) {
        return newsAdapter.getItem(position);
    }

    @Override
    protected void setItems(List<NewItem> items) {
        // Passes the current itemStyle and itemMode, so the adapter lays out the new items with
        // the fragment's present settings.
        newsAdapter.addData(items, itemStyle, itemMode);
    }

    @Override
    protected List<NewItem> getItems() {
        return newsAdapter.getList();
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        recyclerView = listView.getRefreshableView();
        recyclerView.addHeaderView(headerView);
        newsAdapter = new SpecialListAdapter(context, recyclerView);
        recyclerView.setAdapter(newsAdapter);
        // The fragment registers itself as both the special-adapter listener and the item click
        // listener; the casts only select the interface.
        newsAdapter.setSpecialAdapterListener((SpecialListAdapter.SpecialAdapterListener) this);
        newsAdapter.setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener) this);
        listView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.five_fragment_special;
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new FiveSlideNewsView(currentActivity);
    }

    protected int getHeaderCount() {
        // Number of header rows ahead of the data, used to turn a data index into an adapter
        // position.
        return newsAdapter.getHeaderCount();
    }

    @Override
    protected void scrollToTitle(int index, String title) {
        List<NewItem> items = newsAdapter.getList();
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.isEmpty(items.get(i).getContentid()) && title.equals(items.get(i).getTitle())) {
                index = i;
                break;
            }
        }
        ((LinearLayoutManager) recyclerView.getLayoutManager()).f(index + getHeaderCount(), 0);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(int ix, View v) {
        handleItemClick(v, ix);
    }

    @Override
    public void collectSpecialIndices() {
        // Cleared first so repeated calls rebuild the indices instead of adding duplicates. The
        // stored values are data positions without the header offset.
        specialIndices.clear();
        int count = newsAdapter.getDataCount();
        for (int i = 0; i < count; i++) {
            NewItem item = newsAdapter.getItem(i);
            if (newsAdapter.isSectionItem(item))
                specialIndices.add(i);
        }
    }
}
