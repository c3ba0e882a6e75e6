/*
 * Concrete PersonalListFragment on a ListView. The adapter built by createAdapter holds the items
 * and answers the base class's item accessors. A slide view sits in a list header, and taps are
 * turned from list positions into item positions before onNewsClick. Subclasses change the adapter
 * or the header by overriding createAdapter and createSlideView.
 */
package app.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.adapter.PersonalListAdapter;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PersonalNewItem;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.meizhou.R;
import com.zt.player.ListVideoOnScrollListener;

import java.util.List;

public class PersonalListFragment2 extends PersonalListFragment<ListView> implements AdapterView.OnItemClickListener
{
    protected PersonalListAdapter adapter;
    protected ListView listView3;
    /**
     * 列表样式，Integer.MAX_VALUE 表示使用启动数据中的样式
     */
    protected int adapterParam = Integer.MAX_VALUE;

    @Override
    protected NewItem getItem(int position) {
        // Positions here are item positions, with the header already subtracted.
        return adapter.getNewsItem(position);
    }

    @Override
    protected List<NewItem> getItems() {
        return adapter.getNewsItems();
    }

    @Override
    protected int getCount() {
        return adapter.getCount();
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new SlideNewsView(currentActivity);
    }

    @Override
    protected void showNewsItems(List<PersonalNewItem> newsList) {
        adapter.appendItems(newsList);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // listView is the inherited refresh wrapper, and listView3 is the ListView inside it.
        listView3 = listView.getRefreshableView();
        listView.setOnScrollListener(new ListVideoOnScrollListener(imageLoader, true, true,listView3));
        LinearLayout linearLayout = new LinearLayout(currentActivity);
        linearLayout.addView(slideView);
        // Keep this before setAdapter, because on older Android versions ListView refuses headers
        // added after an adapter has been set.
        listView3.addHeaderView(linearLayout);
        // createAdapter reads listView3 and adapterParam, so listView3 must be assigned first.
        adapter = createAdapter();
        // An empty BitmapDrawable as selector draws nothing, so taps show no highlight.
        listView3.setSelector(new BitmapDrawable());
        listView3.setAdapter(adapter);
        listView3.setOnItemClickListener(this);
        listView3.setVerticalScrollBarEnabled(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With the single slide header, tapping the first item gives position 1, which becomes 0;
        // tapping the header itself passes -1.
        onNewsClick(view, position-listView3.getHeaderViewsCount());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal;
    }

    @Override
    protected void clearData() {
        adapter.clearItems();
    }

    protected PersonalListAdapter createAdapter() {
        // Subclasses override this method, and initView calls it exactly once.
        return new PersonalListAdapter(currentActivity, listView3, adapterParam, this);
    }
}
