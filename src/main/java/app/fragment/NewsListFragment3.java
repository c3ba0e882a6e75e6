/*
 * News list on a pull-to-refresh ListView. It owns the adapter that the base class reads through
 * getItems, getCount and getItem, and it marks items read when PositionHolder events arrive.
 * initView builds the inner list in order: scroll listener, optional recommend header, slide view
 * header, then the adapter from the overridable createAdapter. Clicks are shifted past the headers
 * before onNewsClick. The event bus subscription made in afterViewInit is removed in onDestroy.
 */
package app.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.adapter.NewsListAdapter;
import app.cloud.common.helper.ScrollImageHelper;
import app.dao.ReadedItemDao;

import com.drabetro.cloud.base.ReadedItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.listener.PositionHolder;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.meizhou.R;
import com.zt.player.ListVideoOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表
 */
public class NewsListFragment3 extends AbstractNewsListFragment<ListView> implements AdapterView
        .OnItemClickListener, IndexListener, LoadingView.RetryListener {
    /**
     * Null until initView runs, so the item accessors and addItems need initView first.
     */
    protected NewsListAdapter adapter;
    /**
     * Inner ListView of the pull-to-refresh wrapper; subclasses use it for adapter binding and row
     * lookup.
     */
    protected ListView listView2;
    /**
     * Integer.MAX_VALUE lets the rows take the start data's list style.
     */
    protected int columnCount = Integer.MAX_VALUE;

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new SlideNewsView(currentActivity);
    }

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        // Registers the default handler methods such as onEventMainThread; onDestroy unregisters
        // them.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void addItems(List<NewItem> newsList) {
        adapter.appendItems(newsList);
    }

    @Override
    protected void initView(View other) {
        super.initView(other);
        /** 自定义滚动监听器 */
        listView2 = listView.getRefreshableView();
        initScrollListener();
        if (ScrollImageHelper.isRecommendList(channel)) {
            // The recommend header, when present, comes before the slide view header. Both are
            // added before setAdapter, since older Android versions throw if addHeaderView follows
            // setAdapter.
            listView2.addHeaderView(recommendView); // 增加头部
        }
        LinearLayout layout = new LinearLayout(currentActivity);
        // The slide view is wrapped in a LinearLayout before it is added as a header.
        layout.addView(slideView);
        listView2.addHeaderView(layout);
        // Subclasses override createAdapter to supply another adapter type built on listView2.
        adapter = createAdapter();
        // An empty BitmapDrawable as selector removes the default pressed highlight.
        listView2.setSelector(new BitmapDrawable());
        listView2.setAdapter(adapter);
        listView2.setOnItemClickListener(this);
        listView2.setVerticalScrollBarEnabled(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newsitem;
    }


    @Override
    protected void setLoadingEnabled(boolean enable) {
        if (ScrollImageHelper.isRecommendList(channel)) {
            return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    public void onEventMainThread(PositionHolder pos) {
        // pos.position indexes the adapter list directly, with no header offset; a position out of
        // range throws IndexOutOfBoundsException.
        NewItem item = adapter.getItems().get(pos.position);
        List<String> itemList = ReadedItemUtils.getInstance().getAllReadStrings(currentActivity);
        // Ids already read are skipped, so repeated events for one item save it only once.
        if (!itemList.contains(item.getContentid())) {
            NewReadedItem readedItem = new NewReadedItem(item.getContentid(), 1);
            ReadedItemDao.saveReadedItem(currentActivity, readedItem);
            item.setIsReaded(1);
            // Redraws the rows so the item's read flag shows.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected List<NewItem> getItems() {
        return adapter.getItems();
    }

    @Override
    protected int getCount() {
        return adapter.getCount();
    }

    @Override
    protected NewItem getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // For example, with two headers a click at list position 5 opens item 3.
        onNewsClick(view, position - listView2.getHeaderViewsCount());
    }

    private void initScrollListener() {
        // The listener goes on the wrapper but is given listView2; both overrides only delegate to
        // super.
        listView
                .setOnScrollListener(new ListVideoOnScrollListener(imageLoader, true, true, listView2) {
                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        super.onScrollStateChanged(view, scrollState);
                    }
                });
    }

    protected NewsListAdapter createAdapter() {
        // Default adapter for plain news rows, starting empty.
        return new NewsListAdapter(currentActivity, new ArrayList<>(), columnCount, listView2);
    }

    @Override
    protected void clearData() {
        // Clearing is delegated to the adapter.
        adapter.clearItems();
    }
}
