/*
 * Lists news items for a ListView, handing each row to NewsItemUtils with the item, its position,
 * the column count and the owning ListView. Every list that enters the adapter, initial or
 * appended, first passes through AppUtil.setReadedProperty. The adapter answers true to the base
 * class's deduplication hook.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.cytero.librarys.utils.AppUtil;

import java.util.List;

public class NewsListAdapter extends ItemListAdapter<NewItem> {

    protected final ListView listView;
    /**
     * Stays Integer.MAX_VALUE when the three-argument constructor is used.
     */
    protected int columnCount = Integer.MAX_VALUE;

    public NewsListAdapter(Context context, List<NewItem> data, int columnCount, ListView listView) {
        // Set before bindData, while listView is assigned only after binding.
        this.columnCount = columnCount;
        bindData(context, data);
        this.listView = listView;
    }

    public NewsListAdapter(Context context, List<NewItem> data, ListView listView) {
        bindData(context, data);
        this.listView = listView;
    }

    @Override
    public void bindData(Context context, List<NewItem> data) {
        List<NewItem> items = AppUtil.setReadedProperty(context, data);
        // The base stores the list returned by setReadedProperty, not the argument itself.
        super.bindData(context, items);
    }

    @Override
    public void appendItems(List<NewItem> items) {
        super.appendItems(AppUtil.setReadedProperty(context, items));
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        return getNewsView(position, convertView, parent);
    }

    protected View getNewsView(int position, View convertView, ViewGroup parent) {
        return NewsItemUtils.getNewsItemView(context, items.get(position), position, columnCount, convertView, parent, listView);
    }

    @Override
    protected boolean isDeduplicated() {
        return true;
    }
}
