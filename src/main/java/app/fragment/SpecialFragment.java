/*
 * Special-topic list whose items are grouped under category rows below a header. addItems hands
 * the loaded list, tags and type to NewsListAdapter2, and its refresh callback onDataChanged
 * rebuilds tagPositions from the category rows. scrollToPosition uses the same category rows to
 * jump to a section by title. Clicks and selections are offset by the header count.
 */
package app.fragment;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.NewsListAdapter2;

import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.fragments.BaseNewsSpecialFragment;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.SpecialTopView;
import com.drabetro.meizhou.R;
import com.zt.player.ListVideoOnScrollListener;

import java.util.List;

/**
 * 专题/推荐栏目
 */
public class SpecialFragment extends BaseNewsSpecialFragment<ListView> implements AdapterView
        .OnItemClickListener, IndexListener, NewsListAdapter2.RefreshListener {
    private ListView listView;
    private NewsListAdapter2 adapter;

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new SpecialTopView(currentActivity);
    }

    @Override
    public void onDataChanged() {
        // Rebuilt from scratch on each change so no stale index remains. For example, category
        // rows at 0 and 4 give tagPositions 0 and 4, as adapter indexes without the header.
        tagPositions.clear();
        for (int i = 0, size = adapter.getCount(); i < size; i++) {
            NewItem item = adapter.getItem(i);
            if (adapter.isCategory(item)) {
                tagPositions.add(i);
            }
        }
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
    protected void addItems(List<NewItem> newsList) {
        // Passes the base class's tags and type along with the new items.
        adapter.setDataWithCategories(context, newsList, tags, type);
    }

    @Override
    protected void initView(View other) {
        super.initView(other);
        // Assigned before the adapter is created, because the adapter is built with it.
        listView = pullToRefresh.getRefreshableView();
        listView.setOnTouchListener(this);
        listView.setSelector(new BitmapDrawable());
        listView.setOnItemClickListener(this);
        // The header is added as not selectable, so it does not report item clicks.
        listView.addHeaderView(headerView, null, false);
        adapter = new NewsListAdapter2(context, listView);
        listView.setAdapter(adapter);
        // Registers this fragment so the adapter's refresh reaches onDataChanged.
        adapter.setRefreshListener(this);
        updateRootBackground();
    /* 视频列表需要使用滚动播放时滚动监听器 */
        pullToRefresh.setOnScrollListener(new ListVideoOnScrollListener(imageLoader, true,
                true, listView));
    }

    @Override
    protected void scrollToPosition(int defaultPos, String title) {
        List<NewItem> items = adapter.getItems();
        int index = defaultPos;
        // Category rows are those with an empty contentid. The first one whose title matches wins,
        // and with no match defaultPos is used. title must be non-null.
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.isEmpty(items.get(i).getContentid())) {
                if (title.equals(items.get(i).getTitle())) {
                    index = i;
                    break;
                }
            }
        }
        // For example, a match at index 3 with one header gives setSelection(4).
        listView.setSelection(index + getHeaderCount());
    }

    private void updateRootBackground() {
        int templateStyle = TemplateManager.getTemplates(currentActivity);
        // Template values of 5 and above get a white root; lower values get color_f4f4f4.
        if (templateStyle >= 5) {
            findView(R.id.special_root_view).setBackgroundColor(Color.WHITE);
        } else {
            findView(R.id.special_root_view).setBackgroundColor(getResources().getColor(R.color
                    .color_f4f4f4));
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_special;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Subtracts the headers so handleItemClick gets an adapter index.
        handleItemClick(view, position - listView.getHeaderViewsCount());
    }

    protected int getHeaderCount() {
        // Used by scrollToPosition to turn an adapter index into a list position.
        return listView.getHeaderViewsCount();
    }
}
