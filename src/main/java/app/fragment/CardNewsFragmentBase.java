/*
 * Builds the news list on the ListView inside listView. initView adds the slide view as a header
 * and then installs the adapter that createAdapter returns. Clicks are mapped back past the header
 * rows to item indexes. Loaded items reach that adapter through clearData and addItems, so
 * initView must have run before either is called.
 */
package app.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.NewsListAdapter;

import com.drabetro.cloud.entities.NewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Location-based ("lbs") news list on a ListView: the slide view heads the list and the rows come
 * from the adapter that createAdapter makes, columnCount items to a row.
 */
public class CardNewsFragmentBase extends LocalListFragment<ListView> implements AdapterView.OnItemClickListener {
    protected int columnCount = 1;

    protected NewsListAdapter createAdapter() {
        return new NewsListAdapter(currentActivity, new ArrayList<NewItem>(), columnCount,
                listView.getRefreshableView());
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        ListView list = listView.getRefreshableView();
        // The header is added before setAdapter, which older Android versions require for
        // addHeaderView.
        list.addHeaderView(slideView);
        adapter = createAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count the header rows as well: with one header, position 1 becomes index
        // 0, and a tap on the header gives -1, which the range check ignores.
        int index = position - listView.getRefreshableView().getHeaderViewsCount();
        if (index >= 0 && index < getCount()) {
            onNewsClick(view, index);
        }
    }

    @Override
    protected void onLocationFound() {
    }

    @Override
    protected void clearData() {
        adapter.clearItems();
    }

    @Override
    protected void addItems(List<NewItem> items) {
        adapter.appendItems(items);
    }
}
