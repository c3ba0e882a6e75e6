/*
 * Backs a RecyclerView grid of feedback images in one of two modes chosen at construction. In
 * editable mode the list holds local file paths, each image cell gets a delete button, and a
 * trailing add cell appears until nine images exist. Taps on that add cell go to an
 * OnAddImageListener the caller sets. In read-only mode every cell is an image loaded from its
 * stored address. In both modes tapping an image opens PicPreviewActivity on the whole list at
 * that index, and the caller's list is held by reference, so deletions here change it.
 */
package com.drabetro.cloud.feedback;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.crypto.ImageLoaderUtils;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.meizhou.R;

import java.util.ArrayList;

class FeedbackImageAdapter extends RecyclerView.Adapter<FeedbackImageAdapter.ImageViewHolder> {
    /**
     * View type constants; the switch in onBindViewHolder uses them as case labels, so they must
     * stay compile-time constants.
     */
    private final int imageViewType = 1;
    private final int addViewType = 0;
    private Activity activity;
    private ArrayList<String> images;
    private final boolean editable;
    /**
     * Null until setOnAddListener is called; until then a tap on the add cell does nothing.
     */
    private OnAddImageListener addListener;

    public FeedbackImageAdapter(Activity activity, ArrayList<String> images, boolean editable) {
        this.activity = activity;
        setImages(images);
        this.editable = editable;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        int screenWidth = DeviceUtils.getScreenWidth(activity);
        ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
        // Cells are square, each a quarter of the screen width left after three gaps. For example
        // a 1080 px screen with a 21 px spacing dimension gives (1080 − 63) / 4 = 254.25,
        // truncated to 254 px.
        layoutParams.width = layoutParams.height = (int) ((screenWidth - 3.0f * activity.getResources().getDimension
                (R.dimen.DIMEN_7DP)) / 4);
        holder.image.setLayoutParams(layoutParams);

        switch (getItemViewType(position)) {
            case addViewType: {
                holder.deleteButton.setVisibility(View.GONE);
                holder.image.setImageResource(R.drawable.image_add_feedback);
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (addListener != null) {
                            addListener.onAddClick();
                        }
                    }
                });
                break;
            }
            case imageViewType: {
                if (editable) {
                    // Editable lists hold local paths, so the file scheme is prefixed; read-only
                    // lists are loaded as given.
                    ImageLoaderUtils.displayImage(activity, "file://" + images.get(position), holder.image,  R.drawable.loading_default_bg,  ImageOptionsUtils.getListOptions(9));
                } else {
                    ImageLoaderUtils.displayImage(activity, images.get(position), holder.image, R.drawable.loading_default_bg, ImageOptionsUtils.getListOptions(9));
                }
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, PicPreviewActivity.class);
                        // The preview gets the full list and the tapped index so it can page
                        // through every image.
                        intent.putStringArrayListExtra("photoList", images);
                        intent.putExtra("index", position);
                        // Download is offered only in read-only mode, where the images are already
                        // submitted.
                        intent.putExtra("isShowDownload", editable ? false : true);
                        intent.putExtra("appid", -14);
                        activity.startActivity(intent);
                    }
                });
                if (editable) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This is the position captured at bind time. notifyDataSetChanged
                            // rebinds every cell, so later listeners get fresh positions, and the
                            // add cell reappears once the count drops below nine.
                            images.remove(position);
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    holder.deleteButton.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    @Override
    public FeedbackImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(activity, R.layout.feedback_home_images_rv_item, null);
        ImageViewHolder holder = new ImageViewHolder(view);
        return holder;
    }

    /**
     * Keeps the given list by reference and redraws. Null is allowed and gives a single add cell
     * in editable mode or no cells in read-only mode.
     */
    public void setImages(ArrayList<String> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public void setOnAddListener(OnAddImageListener listener) {
        addListener = listener;
    }

    @Override
    public int getItemCount() {
        if (editable) {
            if (images != null) {
                // At nine images the add cell is dropped, so nine is the cap: three images give
                // four cells, while nine give nine.
                return images.size() >= 9 ? 9 : images.size() + 1;
            } else {
                return 1;
            }
        } else {
            return images == null ? 0 : images.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (editable) {
            if (images == null) {
                return addViewType;
            }
            // The add cell is only the position just past the last image, and only while fewer
            // than nine exist; with three images, position 3 is the add cell.
            if (images.size() >= 9 || position != images.size()) {
                return imageViewType;
            }
            return addViewType;
        } else {
            return imageViewType;
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView deleteButton;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image_item_feedback);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete_image_item_feedback);
        }
    }

    public interface OnAddImageListener {
        public void onAddClick();
    }

}
