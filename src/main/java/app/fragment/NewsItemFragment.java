/*
 * Backs BaseLiveNewsItemFragment with a NewsListAdapter3 inside a RecyclerViewWithHeaderFooter.
 * The base class drives loading and calls clearItems, appendItems and the item accessors, and each
 * of these goes to the adapter. Taps come back through onItemClick to handleItemClick.
 */
package app.fragment;

import android.view.View;

import app.adapter.NewsListAdapter3;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.fragments.BaseLiveNewsItemFragment;
import com.drabetro.meizhou.R;
import com.cytero.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

public class NewsItemFragment extends BaseLiveNewsItemFragment<RecyclerViewWithHeaderFooter> implements BaseRecyclerViewAdapter.OnItemClickListener
{
    private NewsListAdapter3 adapter;
    private RecyclerViewWithHeaderFooter recyclerView;

    @Override
    public void onItemClick(int p, View v) {
        // The adapter's position is passed through unchanged, with the view first.
        handleItemClick(v,p);
    }

    @Override
    protected void clearItems() {
        adapter.clearList();
    }

    @Override
    protected void appendItems(List<NewItem> itemList) {
        adapter.addList(itemList);
    }

    @Override
    protected NewItem getItem(int position) {
        return adapter.getListItem(position);
    }

    @Override
    protected List<NewItem> getItems() {
        return adapter.getList();
    }

    @Override
    protected int getItemCount() {
        return adapter.getDataSize();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // listView is the inherited refresh wrapper, and recyclerView is the list inside it.
        recyclerView = listView.getRefreshableView();
        // The scroll listener is set on the wrapper but is given the inner view and the shared
        // image loader.
        listView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView,imageLoader,true,true));
        // The adapter is created here, so every accessor above needs initView to have run first.
        adapter = new NewsListAdapter3(currentActivity,recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.five_fragment_newsitem;
    }
}
