/*
 * Backs the popup action list shown for an article. A null list is replaced by a default set of
 * entries; otherwise the given list is shown. Each row is a reused inflated view whose label is
 * the entry's name and whose icon is decoded from the entry's id as a drawable resource.
 * setCollectState swaps the entry at index 1 between the collect and uncollect labels and
 * refreshes the list.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.PopArticleItemEntity;
import com.drabetro.meizhou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论操作菜单适配器
 */

public class PopupMenuAdapter extends ItemListAdapter<PopArticleItemEntity> {

	private boolean showTextSize;
	private boolean canComment;

	public PopupMenuAdapter(Context context, List<PopArticleItemEntity> list, boolean showTextSize) {
		// Both flags are set before bindData because createDefaultItems reads them while building
		// the list.
		this.showTextSize = showTextSize;
		// The context is cast to Activity, so callers must pass an activity.
		this.canComment = ActivityUtils.isCanComment((Activity) context);
		if (list == null) {
			this.bindData(context, createDefaultItems(context));
		} else {
			this.bindData(context, list);
		}
	}

	private List<PopArticleItemEntity> createDefaultItems(Context context) {
		List<PopArticleItemEntity> items = new ArrayList<>();
		items.add(new PopArticleItemEntity(context.getString(R.string.zan), R.drawable.pop_good, 0));
		items.add(new PopArticleItemEntity(context.getString(R.string.collect), R.drawable.pop_favorites, 1));
		// Example: no comment permission with showTextSize true gives like, collect, text size and
		// brightness, four entries; with both true there are six.
		if (canComment) {
			items.add(new PopArticleItemEntity(context.getString(R.string.share), R.drawable.pop_share, 2));
			items.add(new PopArticleItemEntity(context.getString(R.string.comment), R.drawable.pop_comment, 3));
		}
		if (showTextSize) {
			items.add(new PopArticleItemEntity(context.getString(R.string.change_textsize), R.drawable.pop_fontsize, 4));
		} else {
			items.add(new PopArticleItemEntity(context.getString(R.string.change_download), R.drawable.pop_down, 4));
		}
		items.add(new PopArticleItemEntity(context.getString(R.string.change_screen_light), R.drawable.pop_light, 5));
		return items;
	}

	@Override
	protected View createItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ppw_comment_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.ivAppIcon);
			holder.name = (TextView) convertView.findViewById(R.id.tvAppName);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PopArticleItemEntity item = items.get(position);
		holder.name.setText(item.getName());
		// The bitmap is decoded on every bind, even when the row view is reused.
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(), items.get(position).getId());
		holder.icon.setImageBitmap(icon);
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
	}

	public void setCollectState(boolean isCollect) {
		if (isCollect) {
			// Index 1 is the collect entry in the default list, since like and collect are always
			// its first two entries.
			items.set(1, new PopArticleItemEntity(context.getString(R.string.uncollect), R.drawable.pop_favorites, 1));
		} else {
			items.set(1, new PopArticleItemEntity(context.getString(R.string.collect), R.drawable.pop_favorites, 1));
		}
		notifyDataSetChanged();
	}
}
