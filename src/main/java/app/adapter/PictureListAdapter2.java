/*
 * Shows local image files in a three-column grid with a selection marker per cell. setData must
 * run before the grid draws, because it supplies the context, the paths, the selected-path list
 * and the listener. Cell size is computed once from the screen width and cached in fields.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.meizhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import app.crypto.ImageLoaderUtils;
import app.crypto.ScreenUtils;
import app.fragment.GalleryItemFragment;

/**
 * 图集adapter
 */
public class PictureListAdapter2 extends ItemListAdapter<String> {
	/**
	 * Held by reference, not copied; membership decides each cell's marker and overlay, so changes
	 * made by the listener show after the refresh that follows a click.
	 */
	private List<String> selectedPaths;
	private GalleryItemFragment.ItemActionListener selectionListener;
	private int itemWidth;
	private float spacing;
	private DisplayImageOptions displayOptions = ImageOptionsUtils.getListOptions(1);

	@Override
	protected View createItemView(final int vertical, View convertView, ViewGroup parent) {
		View view = convertView;
		PictureViewHolder viewHolder;
		if (view == null) {
			viewHolder = new PictureViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.adp_picturelist, null);
			viewHolder.imageView = ((ImageView) view.findViewById(R.id.item_picturelist_image));
			viewHolder.selectView = ((ImageView) view.findViewById(R.id.item_picturelist_select));
			viewHolder.bgView = (view.findViewById(R.id.item_picturelist_bg));
			view.setTag(viewHolder);

			// get single item width
			if (spacing == 0) {
				spacing = context.getResources().getDimension(R.dimen.DIMEN_5DP);
			}
			if (itemWidth == 0) {
				// Three columns with four gaps (left edge, between cells, right edge): on a 1080
				// px screen with 15 px spacing, (1080 - 60) / 3 = 340 px per cell.
				itemWidth = (int) ((ScreenUtils.getScreenWidth(context) - 4 * spacing) / 3);
			}
			// init item view
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.imageView
                    .getLayoutParams();
            // Image and overlay get the same width and left margin so the overlay lines up with
            // the image.
            params.width = itemWidth;
            params.leftMargin = (int) (spacing);
            viewHolder.imageView.setLayoutParams(params);

            RelativeLayout.LayoutParams paramsbg = (RelativeLayout.LayoutParams) viewHolder.bgView
                    .getLayoutParams();
            paramsbg.width = itemWidth;
            paramsbg.leftMargin = (int) (spacing);
            viewHolder.bgView.setLayoutParams(paramsbg);
		} else {
			viewHolder = (PictureViewHolder) view.getTag();
		}
		view.setBackgroundColor(context.getResources().getColor(R.color.color_dddddd));
        ImageLoaderUtils.displayImage(context, "file://" + items.get(vertical), viewHolder.imageView,
                R.drawable.loading_more_default_bg, displayOptions);
        // Selected cells show the checked icon and the overlay; others show the unchecked icon and
        // hide the overlay with GONE.
        if (selectedPaths.contains(items.get(vertical))) {
            viewHolder.selectView.setImageResource(R.drawable.picture_selected);
            viewHolder.bgView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectView.setImageResource(R.drawable.picture_no_selected);
            viewHolder.bgView.setVisibility(View.GONE);
        }
		viewHolder.selectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (selectionListener != null) {
					// The marker click reports the position as removed whatever the cell's state;
					// the listener owns the change and the adapter only redraws.
					selectionListener.onItemRemoved(vertical);
				}
				notifyDataSetChanged();
			}
		});
		return view;
	}

	/**
	 * set picturelist data
	 */
    public void setData(Context context, List<String> itemList, List<String> selectedList, GalleryItemFragment.ItemActionListener listener) {
        this.context = context;
        // A null list returns before the listener and selection are stored, leaving earlier data
        // in place.
        if (itemList == null)
            return;
        // Copied, so later changes to the caller's list do not alter the grid.
        this.items = new ArrayList<String>(itemList);
        this.selectionListener = listener;
        selectedPaths = selectedList;
        notifyDataSetChanged();
    }

	private class PictureViewHolder {
		private ImageView imageView;
		private ImageView selectView;
		private View bgView;
	}
}
