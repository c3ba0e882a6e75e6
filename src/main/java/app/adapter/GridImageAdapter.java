/*
 * Shows a list of image entities as grid cells. With several images, each cell is a square a third
 * of the available width. A single image takes the size stored on its entity or, once its bitmap
 * loads, a size computed from the bitmap and written back to the entity. Every bind rebuilds
 * photoUrls from all items so that a tap can open PicPreviewActivity on the full list at the
 * tapped index.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.TwoWeiCommonEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import app.crypto.ScreenUtils;

public class GridImageAdapter extends ItemListAdapter<TwoWeiCommonEntity> {

    private int spacing;
    private int maxHeight;
    /**
     * Edge length of a square cell, used when there are several images.
     */
    private int itemSize;
    private int screenWidth;
    private Intent previewIntent;
    /**
     * Shared by every cell's click listener and replaced on each bind. A click sends the list from
     * the most recent bind, which holds every item's URL.
     */
    private ArrayList<String> photoUrls;

    public GridImageAdapter(Context context, List<TwoWeiCommonEntity> entities) {
        bindData(context, entities);
        spacing = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_3DP);
        maxHeight = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_150DP);
        screenWidth = ScreenUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.DIMEN_25DP);
        // Three cells and two gaps fill the width. A 1080 px screen less DIMEN_25DP at 75 px gives
        // 1005; with 9 px spacing, (1005 - 18) / 3 = 329 px.
        itemSize = (screenWidth - spacing * 2) / 3;
    }

    @Override
    protected View createItemView(final int position, View convertView, ViewGroup parent) {
        photoUrls = new ArrayList<>();
        final GridViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.weibo_gridview_item, null);
            viewHolder = new GridViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GridViewHolder) convertView.getTag();
        }
        for (int i = 0; i < items.size(); i++) {
            photoUrls.add(items.get(i).getUrl());
        }
        final GridViewHolder finalViewHolder = viewHolder;
        // Requests the thumbnail with its "/wap180/" path segment replaced by "/wap360/". Of the
        // listener's callbacks, only completion does any work.
        imageLoader.displayImage(items.get(position).getThumb().replace("/wap180/", "/wap360/"), viewHolder.imageView, ImageOptionsUtils.getListOptions(4), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if(bitmap == null) {
                    return;
                }
                // A single image without a stored size is sized from the bitmap, scaled to the screen width and capped at maxHeight
                if (items.size() <= 1 && (items.get(position).getImage_height() == -2 || items.get(position).getImage_width() == -1)) {
                    int bitmapHeight = bitmap.getHeight();
                    int bitmapWidth = bitmap.getWidth();
                    int newWidth = screenWidth;
                    // Scales by screenWidth / 360. For a 360 x 720 bitmap and a width of 1005 px,
                    // the factor is about 2.79, giving 1005 x 2010.
                    float scaleWidth = (float) newWidth / 360;
                    int imgHeight = (int) (bitmapHeight * scaleWidth);
                    int imgWidth = (int) (bitmapWidth * scaleWidth);
                    // When the height limit is the tighter bound, the height is capped and the
                    // width rescaled from the bitmap. With maxHeight at 450, 450 / 2010 < 1005 /
                    // 1005, so the height becomes 450 and the width 360 * 450 / 720 = 225.
                    if (((float) maxHeight / imgHeight) < ((float) screenWidth / imgWidth)) {
                        if (imgHeight > maxHeight) {
                            imgHeight = maxHeight;
                        }
                        int height = bitmap.getHeight();
                        float scale = (float) imgHeight / height;
                        imgWidth = (int) (bitmap.getWidth() * scale);
                    }
                    ViewGroup.LayoutParams params = finalViewHolder.imageView.getLayoutParams();
                    params.width = imgWidth;
                    params.height = imgHeight;
                    // Storing the size lets later binds of this item take the stored-size branch
                    // below instead of waiting for the bitmap.
                    items.get(position).setImage_height(imgHeight);
                    items.get(position).setImage_width(imgWidth);
                    finalViewHolder.imageView.setLayoutParams(params);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        // FIT_XY stretches the bitmap to whatever size the cell was given.
        viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (items.size() > 1) {
            ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();
            params.width = itemSize;
            params.height = itemSize;
        } else {
            int length = items.get(0).getImage_height();
            int width = items.get(0).getImage_width();
            // Stored sizes apply only when neither marker value is present; otherwise the cell
            // keeps its current size until the bitmap loads.
            if (length != -2 && width != -1) {
                ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();
                params.width = width;
                params.height = length;
            }
        }
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the preview on all image URLs at the tapped position, passing a fixed
                // appid extra and setting the activity animation first.
                previewIntent = new Intent(context, PicPreviewActivity.class);
                previewIntent.putStringArrayListExtra("photoList", photoUrls);
                previewIntent.putExtra("index", position);
                previewIntent.putExtra("appid", 10018);
                AnimationUtil.setActivityAnimation(context, 0);
                context.startActivity(previewIntent);
            }
        });
        return convertView;
    }

    private class GridViewHolder {

        private ImageView imageView;

        private GridViewHolder(View convertView) {
            imageView = (ImageView) convertView.findViewById(R.id.weibo_gridview_item_image);
        }
    }

}
