/*
 * Shows local photo folders as rows with a cover image, a next-arrow icon and a title built from
 * the folder name and its image count. Row views are inflated once, and their child views are kept
 * in a holder in the view tag. The cover is loaded through ImageLoaderUtils with options built
 * once per adapter.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.crypto.ImageLoaderUtils;
import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 本地相册展示适配器
 *
 */
public class PicGalleryAdapter extends
        ItemListAdapter<PicGalleryActivity.FolderInfo> {
    /**
     * Built once when the adapter is created and shared by every row.
     */
    private DisplayImageOptions displayOptions = ImageOptionsUtils
            .getListOptions(1);

    @Override
    protected View createItemView(int _position, View view, ViewGroup arg2) {
        PicGroupHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.adp_gallerygroup, null);
            holder = new PicGroupHolder();
            holder.image = (ImageView) view
                    .findViewById(R.id.item_gallerygroup_image);
            holder.title = (TextView) view
                    .findViewById(R.id.item_gallerygroup_title);
            holder.icon = (TextView) view
                    .findViewById(R.id.item_gallerygroup_icon);
            view.setTag(holder);
        } else {
            holder = (PicGroupHolder) view.getTag();
        }
        // The arrow icon is set on every bind, whether or not the view was reused.
        BgTool.setTextBgIcon(context, holder.icon, R.string.txicon_next_dark,
                com.zt.player.R.color.color_999999);
        ImageLoaderUtils.displayImage(context,
                "file://" + items.get(_position).getCoverPath(), holder.image,
                R.drawable.loading_more_default_bg, displayOptions);
        // Example: a folder named Camera holding 12 images gives Camera, then the left string, 12,
        // then the right string.
        holder.title.setText(items.get(_position).getName()
                + context.getString(R.string.gallery_submit_left)
                + items.get(_position).getImages().size()
                + context.getString(R.string.gallery_submit_right));
        return view;
    }

    private class PicGroupHolder {
        private ImageView image;
        private TextView title;
        private TextView icon;
    }
}
