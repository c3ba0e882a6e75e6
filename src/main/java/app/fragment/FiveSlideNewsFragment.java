/*
 * Shows a special-topic news list: a header view above a recycler list whose rows come from a
 * NewsCategoryAdapter. The base fragment reaches the data only through the item, list and count
 * accessors here, and fills the list through addItems. Each data change rebuilds tagPositions, the
 * data indexes of category rows. scrollToPosition uses the same rows to jump to a category by its
 * title.
 */
package app.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.NewsCategoryAdapter;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.fragments.BaseNewsSpecialFragment;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.views.refresh.BaseRecyclerAdapter;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

/**
 * 专题fragment
 */
public class FiveSlideNewsFragment extends BaseNewsSpecialFragment<RecyclerViewWithHeaderFooter> implements IndexListener, NewsCategoryAdapter.OnDataChangeListener, BaseRecyclerAdapter.OnItemClickListener {
    private RecyclerViewWithHeaderFooter recyclerView;
    private NewsCategoryAdapter newsAdapter;


    @Override
    protected NewItem getItem(int index) {
        return newsAdapter.getItem(index);
    }

    @Override
    protected List<NewItem> getItems() {
        return newsAdapter.getItemList();
    }

    @Override
    protected int getItemCount() {
        return newsAdapter.getDataCount();
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new FiveSlideNewsView(currentActivity);
    }

    protected int getHeaderCount() {
        return newsAdapter.getHeaderCount();
    }

    /**
     * Picks the first row that has an empty content id and a title equal to the given one. If no
     * row matches, the caller's position is used as it is. The header count is added because
     * recycler positions include header rows. For example, with one header and a match at data
     * index 4, the list scrolls to position 5 with offset 0, so that row sits at the top.
     */
    @Override
    protected void scrollToPosition(int position, String title) {
        List<NewItem> list = newsAdapter.getItemList();
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.isEmpty(list.get(i).getContentid()) && title.equals(list.get(i).getTitle())) {
                position = i;
                break;
            }
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        linearLayoutManager.scrollToPositionWithOffset(position + getHeaderCount(), 0);
    }

    /**
     * Indexes stored here are data indexes without headers. The list is cleared first, so entries
     * from the previous data set do not remain.
     */
    @Override
    public void onDataChanged() {
        tagPositions.clear();
        int size = newsAdapter.getDataCount();
        NewItem newsItem;
        for (int i = 0; i < size; i++) {
            newsItem = newsAdapter.getItem(i);
            if (newsAdapter.isCategoryItem(newsItem)) {
                tagPositions.add(i);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.five_fragment_special;
    }

    /**
     * super.initView must run first because it sets up pullToRefresh and headerView. The header is
     * added before the adapter is attached.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        recyclerView = pullToRefresh.getRefreshableView();
        recyclerView.addHeaderView(headerView);

        newsAdapter = new NewsCategoryAdapter(context, recyclerView);
        // Adapter
        recyclerView.setAdapter(newsAdapter);
        newsAdapter.setOnDataChangeListener(this);
        newsAdapter.setOnItemClickListener(this);
        pullToRefresh.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(int pos, View v) {
        handleItemClick(v, pos);
    }

    /**
     * The adapter receives the current tags and type along with the items, and it reports back
     * through onDataChanged.
     */
    @Override
    protected void addItems(List<NewItem> items) {
        newsAdapter.updateData(items, tags, type);
    }
}
