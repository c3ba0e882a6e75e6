/*
 * Shows a refreshable news list backed by a NewsListAdapter3, with the slide view as the first
 * header and, for recommend lists, a recommend view as a second header. Each of the base class's
 * item accessors delegates to the adapter. For recommend lists, scrolling reports the visible data
 * range to ScrollImageHelper, and the loading state starts or stops it.
 */
package com.drabetro.cloud.fragments;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import app.cloud.common.helper.ScrollImageHelper;

import app.adapter.NewsListAdapter3;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.views.refresh.BaseRecyclerAdapter;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

public class FiveNewsItemFragment extends YouLiaoNewsItemFragment<RecyclerViewWithHeaderFooter>
        implements BaseRecyclerAdapter.OnItemClickListener {

    protected NewsListAdapter3 newsAdapter;
    protected RecyclerViewWithHeaderFooter recyclerView;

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
        // Appends to the adapter's data rather than replacing it; removing old items is done
        // separately through clearItems.
        newsAdapter.addData(items);
    }

    @Override
    protected List<NewItem> getItems() {
        return newsAdapter.getList();
    }

    @Override
    protected void clearItems() {
        newsAdapter.clear();
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        // recyclerView must be assigned before createAdapter runs, because the adapter is
        // constructed with it.
        recyclerView = listView.getRefreshableView();
        newsAdapter = createAdapter();
        newsAdapter.setOnItemClickListener(this);
        // Wrapping the slide view in a LinearLayout makes it a single header view. Headers are
        // added before setAdapter, and their count drives the position offset in
        // setupLoadMoreScroll.
        LinearLayout slideViewLayout = new LinearLayout(currentActivity);
        slideViewLayout.addView(slideView);
        recyclerView.addHeaderView(slideViewLayout);
        if (ScrollImageHelper.isRecommendList(menuEntity)) {
            recyclerView.addHeaderView(recommendView);
        }
        recyclerView.setAdapter(newsAdapter);
        setupLoadMoreScroll();
    }

    /**
     * Subclasses can supply a different NewsListAdapter3; it is created once in initView.
     */
    protected NewsListAdapter3 createAdapter() {
        return new NewsListAdapter3(currentActivity, recyclerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.five_fragment_newsitem;
    }

    private void setupLoadMoreScroll() {
        listView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true) {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Visible-range tracking runs only while the page is visible to the user and only
                // for recommend lists.
                if (mUserVisible) {
                    if (ScrollImageHelper.isRecommendList(menuEntity)) {
                        int firstItemPosition = ((LinearLayoutManager) FiveNewsItemFragment.this.recyclerView.getLayoutManager()).F();
                        int lastItemPosition = ((LinearLayoutManager) FiveNewsItemFragment.this.recyclerView.getLayoutManager()).G();
                        // Inside this branch isRecommendList is already true, so headerCount is
                        // always 2, matching the slide and recommend headers added in initView.
                        // Example: adapter positions 3 to 7 become data indices 1 to 5.
                        int headerCount = 1 + (ScrollImageHelper.isRecommendList(menuEntity) ? 1 : 0);
                        // The first index is clamped at 0 while headers are on screen. The last is
                        // not clamped, so with only headers visible, for example last position 1,
                        // it becomes -1.
                        firstItemPosition = Math.max(0, firstItemPosition - headerCount);
                        lastItemPosition = lastItemPosition - headerCount;
                        ScrollImageHelper.onVisibleRangeChanged(FiveNewsItemFragment.this.getItems(), firstItemPosition, lastItemPosition);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new FiveSlideNewsView(currentActivity);
    }

    @Override
    public void onItemClick(int position, View view) {
        // Swaps the argument order for handleItemClick, which takes the view first.
        handleItemClick(view, position);
    }

    @Override
    protected void setLoadingVisible(boolean isLoadingMore) {
        // Only recommend lists use ScrollImageHelper; for other lists the loading state is ignored
        // here.
        if (!ScrollImageHelper.isRecommendList(menuEntity)) {
            return;
        }
        if (isLoadingMore) {
            ScrollImageHelper.start(getItems(), recyclerView);
        } else {
            ScrollImageHelper.stop(getItems(), recyclerView);
        }
    }
}
