/*
 * Renders each row of a flat news list as a card by routing the parent's per-row hook to the
 * shared card item builder; both constructors only forward their arguments to the parent, the
 * second adding a leavePx value.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabetro.cloud.base.CardNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;

import java.util.List;

public class CardNewsAdapter extends NewsListAdapter {

    public CardNewsAdapter(Context context, List<NewItem> items, ListView listView) {
        super(context, items, listView);
    }

    public CardNewsAdapter(Context context, List<NewItem> items, int leavePx, ListView listView) {
        super(context, items, leavePx, listView);
    }

    @Override
    protected View getNewsView(int position, View view, ViewGroup parent) {
        // Unlike the grouped card adapter, this passes the real row position and the whole item
        // list together with the list view.
        return CardNewsItemUtils.getNewsItemView(context, items.get(position), view, parent, position, items, listView);
    }


}
