/*
 * Shows a user's news items in the personal center as a recycler list. The slide view sits in a
 * header row above the items. PersonalListFragment uses the accessors here to read items by
 * position. It pushes loaded pages in through showNewsItems and empties the list with clearData.
 * Row clicks go through onItemClick to onNewsClick.
 */
package app.fragment;

import android.view.View;
import android.widget.LinearLayout;

import app.adapter.PersonalNewsAdapter;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PersonalNewItem;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.views.refresh.BaseRecyclerAdapter;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

/**
 * 个人中心新闻列表fragment
 */
public class PersonalNewsFragment extends PersonalListFragment<RecyclerViewWithHeaderFooter> implements BaseRecyclerAdapter.OnItemClickListener {

    private RecyclerViewWithHeaderFooter recyclerView;

    private PersonalNewsAdapter adapter;


    /**
     * Positions are looked up through the adapter's news item list, not raw recycler positions.
     */
    @Override
    protected NewItem getItem(int position) {
        return adapter.getNewsItem(position);
    }

    @Override
    protected List<NewItem> getItems() {
        return adapter.getNewsItems();
    }

    @Override
    protected int getCount() {
        return adapter.getDataCount();
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new FiveSlideNewsView(currentActivity);
    }

    /**
     * This appends to what the adapter already holds. To replace the contents, clearData must run
     * before it.
     */
    @Override
    protected void showNewsItems(List<PersonalNewItem> entity) {
        adapter.appendData(entity);
    }

    @Override
    protected void clearData() {
        adapter.clearData();
    }

    @Override
    public void onItemClick(int position, View v) {
        onNewsClick(v, position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.five_fragment_personal;
    }

    /**
     * The header and adapter are attached after super.initView, which provides listView and
     * slideView.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);

        recyclerView = listView.getRefreshableView();
        // The fragment itself is handed to the adapter as well as being registered as its click
        // listener.
        adapter = new PersonalNewsAdapter(currentActivity, recyclerView, this);
        adapter.setOnItemClickListener(this);

        // slideView is placed inside a new LinearLayout, and that wrapper becomes the
        // header row.
        LinearLayout layout = new LinearLayout(currentActivity);
        layout.addView(slideView);
        recyclerView.addHeaderView(layout);

        recyclerView.setAdapter(adapter);
        // The scroll listener gets both the recycler and the image loader; the two true flags are
        // passed through as given.
        listView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));

    }
}
