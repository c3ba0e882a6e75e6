/*
 * Shows a channel's news list in a header-and-footer RecyclerView and fills in the hooks that
 * AbstractNewsListFragment declares. initView takes the inner recycler view from listView and
 * builds the adapter. It wraps slideView in a header and, on a recommend channel, adds
 * recommendView as a second header, then attaches the adapter and a video scroll listener. The
 * data calls from the base class (addItems, getItem, getItems, clearData and getCount) all go to
 * the NewsListAdapter3, so each of them needs initView to have run first. Item clicks come back
 * through onItemClick and go on to onNewsClick.
 */
package app.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.NewsListAdapter3;
import app.cloud.common.helper.ScrollImageHelper;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.views.refresh.BaseRecyclerAdapter;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

public class FiveNewsItemFragment extends AbstractNewsListFragment<RecyclerViewWithHeaderFooter> implements BaseRecyclerAdapter.OnItemClickListener {
    protected RecyclerViewWithHeaderFooter recyclerView;
    protected NewsListAdapter3 adapter;

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new FiveSlideNewsView(currentActivity);
    }

    @Override
    protected void addItems(List<NewItem> lists) {
        adapter.addItems(lists);
    }

    @Override
    protected void initView(View view) {
        // super.initView runs first; listView and slideView are used right after it.
        super.initView(view);
        recyclerView = listView.getRefreshableView();
        // createAdapter passes recyclerView to the adapter, so it must run after the field is set
        // on the line above; a subclass can override createAdapter to supply another
        // NewsListAdapter3.
        adapter = createAdapter();
        adapter.setOnItemClickListener(this);
        // The header is this LinearLayout wrapper, not slideView itself.
        LinearLayout linearLayout = new LinearLayout(currentActivity);
        linearLayout.addView(slideView);
        recyclerView.addHeaderView(linearLayout);
        // The recommend header is added only on a recommend menu, checked once at view creation.
        if (ScrollImageHelper.isRecommendList(channel)) {
            recyclerView.addHeaderView(recommendView);
        }
        recyclerView.setAdapter(adapter);
        setupScrollListener();
    }

    protected NewsListAdapter3 createAdapter() {
        return new NewsListAdapter3(currentActivity, recyclerView);
    }

    @Override
    public void onItemClick(int i, View v) {
        // The argument order flips here: the listener gives the position first and the view
        // second, while onNewsClick takes the view first and the position second.
        onNewsClick(v, i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.five_fragment_newsitem;
    }

    @Override
    protected NewItem getItem(int i) {
        return adapter.getItem(i);
    }

    @Override
    protected List<NewItem> getItems() {
        return adapter.getList();
    }

    @Override
    protected void clearData() {
        adapter.clear();
    }

    @Override
    protected void setLoadingEnabled(boolean enabled) {
        if (ScrollImageHelper.isRecommendList(channel)) {
        }
    }

    @Override
    protected int getCount() {
        return adapter.getDataCount();
    }

    /**
     * The listener is set on listView but receives the inner recyclerView and imageLoader.
     */
    private void setupScrollListener() {
        listView.setOnScrollListener(
                new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true) {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                        super.onScrollStateChanged(recyclerView, scrollState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });
    }
}
