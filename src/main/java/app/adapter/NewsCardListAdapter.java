/*
 * Keeps PersonalListAdapter's list behaviour but draws each news row as a card through
 * CardNewsItemUtils, handing it the row's item, the full item list and the ListView so the helper
 * can build or reuse the row view.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabetro.cloud.base.CardNewsItemUtils;
import com.drabetro.cloud.views.PersonalServiceView2;

/**
 * News card adapter
 */

public class NewsCardListAdapter extends PersonalListAdapter {

	public NewsCardListAdapter(Context context, ListView listView, int typeId,
			PersonalServiceView2.OnServiceClickListener listener) {
		super(context, listView, typeId, listener);
	}

	@Override
	protected View getNewsView(int position, View convertView, ViewGroup parent) {
		return CardNewsItemUtils.getNewsItemView(context, getNewsItem(position), convertView,
				parent, position, getNewsItems(), listView);
	}

}
