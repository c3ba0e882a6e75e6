/*
 * Shows videos in a three-column grid of square thumbnails with a selection mark, comparing each
 * video's path against the current selection list. setData supplies the items and the selection
 * together, setSelected replaces only the selection, and both trigger a redraw. The column width
 * is computed when the first row is created and then kept.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.crypto.ScreenUtils;
import com.drabetro.cloud.entities.VideoEntity;
import com.drabetro.meizhou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频选择适配器
 *
 */
public class VideoPickAdapter extends ItemListAdapter<VideoEntity> {

	private int columnWidth;
	/**
	 * Must be set through setData or setSelected before rows are drawn, because createItemView
	 * reads its size.
	 */
	private ArrayList<VideoEntity> selected;

	@Override
	protected View createItemView(int position, View convertView, ViewGroup arg2) {
		VideoPickHolder holder = null;
		if (convertView == null) {
			holder = new VideoPickHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adp_picturelist, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.item_picturelist_image);
			holder.select = (ImageView) convertView
					.findViewById(R.id.item_picturelist_select);
			holder.background = convertView
					.findViewById(R.id.item_picturelist_bg);
			convertView.setTag(holder);

			if (columnWidth == 0) {
				// Three columns with four 5dp gaps: on a 1080px screen where 5dp is 15px, (1080 -
				// 60) / 3 = 340px.
				columnWidth = (int) ((ScreenUtils.getScreenWidth(context) - 4 * context
						.getResources().getDimension(R.dimen.DIMEN_5DP)) / 3.0f);
			}

			// The thumbnail and the selection overlay get the same square size.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.image
					.getLayoutParams();
			params.width = columnWidth;
			params.height = columnWidth;
			holder.image.setLayoutParams(params);

			params = (RelativeLayout.LayoutParams) holder.background.getLayoutParams();
			params.width = columnWidth;
			params.height = columnWidth;
			holder.background.setLayoutParams(params);
		} else {
			holder = (VideoPickHolder) convertView.getTag();
		}
		VideoEntity item = items.get(position);
		boolean contains = false;
		// A video counts as selected when any selected entry has an equal path; each row scans the
		// whole selection.
		for (int i = 0, count = selected.size(); i < count; ++i) {
			if (item.getPath().equals(selected.get(i).getPath())) {
				contains = true;
				break;
			}
		}
		if (contains) {
			holder.select.setImageResource(R.drawable.picture_selected);
			holder.background.setVisibility(View.VISIBLE);
		} else {
			holder.select.setImageResource(R.drawable.picture_no_selected);
			holder.background.setVisibility(View.GONE);
		}
		// The default drawable is set explicitly so a reused cell does not keep an earlier bitmap.
		if (items.get(position).getBitmap() != null)
			holder.image.setImageBitmap(items.get(position).getBitmap());
		else
			holder.image.setImageResource(R.drawable.loading_more_default_bg);
		return convertView;
	}

	public void setData(Context context, List<VideoEntity> entities,
			ArrayList<VideoEntity> selected) {
		this.context = context;
		// A null list returns early, leaving both the items and the selection unchanged.
		if (entities == null)
			return;
		// The entities are copied into a new list, so later changes to the caller's list do not
		// appear here.
		items = new ArrayList<>(entities);
		this.selected = selected;
		notifyDataSetChanged();
	}

	public void setSelected(ArrayList<VideoEntity> selected) {
		// Stored by reference, so changes to that list show on the next redraw.
		this.selected = selected;
		notifyDataSetChanged();
	}

	private class VideoPickHolder {
		private ImageView image;
		private ImageView select;
		private View background;
	}
}
