/*
 * A ListView-based live news list: every item operation of the base fragment is passed to one
 * adapter. initView chooses CardNewsAdapter for template 4 and NewsListAdapter otherwise, seeded
 * from the entity's lists or an empty list when there is no entity. A list-video scroll listener
 * on the refresh wrapper handles video rows while scrolling.
 */
package app.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;

import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.fragments.BaseLiveNewsItemFragment;
import com.drabetro.meizhou.R;
import com.zt.player.ListVideoOnScrollListener;

import app.adapter.CardNewsAdapter;
import app.adapter.NewsListAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends BaseLiveNewsItemFragment<ListView> {
    private ListView listView;
    private NewsListAdapter adapter;


    @Override
    protected void clearItems() {
        adapter.clearItems();
    }

    @Override
    protected void appendItems(List<NewItem> newItems) {
        adapter.appendItems(newItems);
    }

    @Override
    protected NewItem getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    protected List<NewItem> getItems() {
        return adapter.getItems();
    }

    @Override
    protected int getItemCount() {
        return adapter.getCount();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newsitem;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // super.listView is the pull-to-refresh wrapper, and the field shadows it with the inner
        // ListView; the adapter and click listener go on the inner view, the scroll listener on
        // the wrapper.
        listView = super.listView.getRefreshableView();
        super.listView.setOnScrollListener(new ListVideoOnScrollListener(imageLoader, true, true, listView));
        if (TemplateManager.getTemplates(currentActivity) == 4) {
            adapter = new CardNewsAdapter(currentActivity, entity==null?new ArrayList<NewItem>():entity.getLists(), listView);
        } else {
            adapter = new NewsListAdapter(currentActivity, entity==null?new ArrayList<NewItem>():entity.getLists(), listView);
        }
        // An empty BitmapDrawable as selector removes the default press highlight.
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

}
