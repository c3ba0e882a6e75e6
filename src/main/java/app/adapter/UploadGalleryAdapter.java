/*
 * Shows video folders as rows with a thumbnail, a next-arrow icon and a title built from the
 * folder name and its video count. Rows are inflated once and reused through a holder in the view
 * tag. The thumbnail comes from a bitmap the folder already holds and is not loaded here.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

/**
 * 本地相册展示适配器
 *
 */
public class UploadGalleryAdapter extends
		ItemListAdapter<VideoUploadActivity.GalleryFolder> {

	@Override
	protected View createItemView(int _position, View view, ViewGroup arg2) {
		UploadGroupHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.adp_gallerygroup, null);
			holder = new UploadGroupHolder();
			holder.image = (ImageView) view
					.findViewById(R.id.item_gallerygroup_image);
			holder.title = (TextView) view
					.findViewById(R.id.item_gallerygroup_title);
			holder.icon = (TextView) view
					.findViewById(R.id.item_gallerygroup_icon);
			view.setTag(holder);
		} else {
			holder = (UploadGroupHolder) view.getTag();
		}
		BgTool.setTextBgIcon(context, holder.icon, R.string.txicon_next_dark,
				com.zt.player.R.color.color_999999);
		// Example: a folder named Camera with 3 videos gives Camera, then the left string, 3, then
		// the right string.
		holder.title.setText(items.get(_position).getName()
				+ context.getString(R.string.gallery_submit_left)
				+ items.get(_position).getVideos().size()
				+ context.getString(R.string.gallery_submit_right));
		// Without a bitmap the default drawable is set explicitly, so a reused row does not keep
		// another folder's thumbnail.
		if (items.get(_position).getBitmap2() != null)
			holder.image.setImageBitmap(items.get(_position).getBitmap2());
		else
			holder.image.setImageResource(R.drawable.loading_more_default_bg);
		return view;
	}

	private class UploadGroupHolder {
		private ImageView image;
		private TextView title;
		private TextView icon;
	}
}
