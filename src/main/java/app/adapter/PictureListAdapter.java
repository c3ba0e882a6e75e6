/*
 * Shows local image files in a three-column grid for picking pictures, marking those that appear
 * in a separate selected list. setData has to run before the list draws, since it supplies the
 * context, a copy of the paths, the selected list and the listener that createItemView reads. A
 * tap on a cell's select icon reports the position to the listener and redraws the list. The
 * selection itself lives in the selectedItems list the caller owns, not in this adapter.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.crypto.ImageLoaderUtils;
import app.crypto.ScreenUtils;
import app.fragment.GalleryItemFragment;

import com.drabetro.meizhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选择界面的适配器
 */
public class PictureListAdapter extends ItemListAdapter<String> {

	private GalleryItemFragment.ItemActionListener selectListener;
	/**
	 * Side of each square cell in pixels; computed on the first inflation and then reused for
	 * every cell.
	 */
	private int itemSize;
	/**
	 * Fixed options for local files: memory cache only, exact scaling, and RGB_565, which uses 2
	 * bytes per pixel instead of 4.
	 */
	private DisplayImageOptions imageOptions  = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading_more_default_bg)
			.showImageForEmptyUri(R.drawable.loading_more_default_bg)
			.showImageOnFail(R.drawable.loadfail_more_default_bg)
			.cacheInMemory(true)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.resetViewBeforeLoading(false)
			.displayer(new SimpleBitmapDisplayer())
			.build();

	/**
	 * Held by reference from setData, so changes the listener makes to it show on the next redraw.
	 */
	private List<String> selectedItems;
	@Override
	protected View createItemView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view;
		if (null == convertView){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adp_picturelist, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.item_picturelist_image);
			viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.item_picturelist_select);
			viewHolder.background = convertView.findViewById(R.id.item_picturelist_bg);
			convertView.setTag(viewHolder);
			if (itemSize == 0){
				// Three cells across with four 5dp gaps; on a 1080px screen where 5dp is 15px,
				// (1080 - 60) / 3 = 340px.
				itemSize = (int) ((ScreenUtils.getScreenWidth(context) - context.getResources().getDimension(R.dimen.DIMEN_5DP) * 4) / 3);
			}
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.image.getLayoutParams();
			// The image and the selection overlay are both set square to the same size, so the
			// overlay covers the picture exactly.
			layoutParams.width = layoutParams.height = itemSize;
			viewHolder.image.setLayoutParams(layoutParams);
			layoutParams = (RelativeLayout.LayoutParams) viewHolder.background.getLayoutParams();
			layoutParams.width = layoutParams.height = itemSize;
			viewHolder.background.setLayoutParams(layoutParams);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		view = convertView;

		ImageLoaderUtils.displayImage(context, "file://"+items.get(position), viewHolder.image,
				R.drawable.loading_more_default_bg, imageOptions);
		// Selection is decided by a contains check on the path string.
		if (selectedItems.contains(items.get(position))){
			viewHolder.selectIcon.setImageResource(R.drawable.picture_selected);
			viewHolder.background.setVisibility(View.VISIBLE);
		}else{
			viewHolder.selectIcon.setImageResource(R.drawable.picture_no_selected);
			viewHolder.background.setVisibility(View.GONE);
		}
		viewHolder.selectIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the position is reported; the adapter does not change selectedItems itself
				// and just redraws afterwards.
				if (null != selectListener)
					selectListener.onItemRemoved(position);
				PictureListAdapter.this.notifyDataSetChanged();
			}
		});
		return view;
	}

	private class ViewHolder
	{
		private ImageView image;
		private View background;
		private ImageView selectIcon;
	}
	
	
	public void setData(Context context,List<String> items,List<String> selectedItems,GalleryItemFragment.ItemActionListener selectListener)
	{
		this.context = context;

		if(items==null)
			return;
		// The paths are copied, so later changes to the caller's list do not reach the grid; a
		// null list returns after only the context has been updated.
		this.items=new ArrayList<String>(items);
		this.selectListener = selectListener;
		this.selectedItems = selectedItems;
		notifyDataSetChanged();
	}
	
}
