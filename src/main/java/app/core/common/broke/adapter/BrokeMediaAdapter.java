package app.core.common.broke.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.broken.entities.BrokeMediaIndex;

import app.adapter.RecyclerBaseAdapter;

/**
 * Attachments of a report being edited: photos and videos as square thumbnails, audio as a
 * full-width row with its length. Each cell has a delete mark that reports to the
 * OnItemDeleteListener; a tap elsewhere goes to the item click listener.
 */
public class BrokeMediaAdapter extends RecyclerBaseAdapter<BrokeMediaIndex> {
    private OnItemClickListener itemClickListener;
    private OnItemDeleteListener deleteListener;

    /**
     * context is the base adapter's field. The holders and dp() read it.
     */
    public BrokeMediaAdapter(Context context) {
        this.context = context;
    }

    /**
     * Each holder gets this listener when it is created. Set it before the list is shown, or
     * existing holders keep the old one.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Read at click time, so it can be set at any point.
     */
    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(context);
        int margin = dp(4);
        // Audio rows are 48dp high. Other cells are a third of the list width less both margins.
        // For example, a 1080 px list at density 3 gives 360 − 24 = 336 px.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                viewType == BrokeMediaIndex.TYPE_AUDIO ? dp(48) : parent.getWidth() / 3 - margin * 2);
        params.setMargins(margin, margin, margin, margin);
        cell.setLayoutParams(params);
        return new MediaHolder(cell, itemClickListener);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the media type, so audio and picture cells get separate holders with
        // their own heights.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final MediaHolder mediaHolder = (MediaHolder) holder;
        BrokeMediaIndex media = items.get(position);
        if (media.getType() == BrokeMediaIndex.TYPE_AUDIO) {
            mediaHolder.imageView.setVisibility(View.GONE);
            mediaHolder.audioView.setVisibility(View.VISIBLE);
            // The length is followed by a " sign, e.g. 15".
            mediaHolder.audioView.setText(media.getAudioTime() + "\"");
        } else {
            mediaHolder.audioView.setVisibility(View.GONE);
            mediaHolder.imageView.setVisibility(View.VISIBLE);
            // A bitmap in memory is used before the file path.
            if (media.getBitmap() != null) {
                mediaHolder.imageView.setImageBitmap(media.getBitmap());
            } else {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                        .displayImage("file://" + media.getPath(), mediaHolder.imageView);
            }
        }
        mediaHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because items may have moved since binding.
                // NO_POSITION, seen while a row is being removed, is ignored.
                int adapterPosition = mediaHolder.getAdapterPosition();
                if (deleteListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    deleteListener.onItemDelete(v, adapterPosition);
                }
            }
        });
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private class MediaHolder extends BaseViewHolder {
        final ImageView imageView;
        final TextView audioView;
        final TextView deleteView;

        /**
         * Children are added in this order so that the delete mark, added last, draws on top in
         * the top-end corner.
         */
        MediaHolder(FrameLayout cell, OnItemClickListener listener) {
            super(cell, listener);
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            audioView = new TextView(context);
            audioView.setGravity(Gravity.CENTER_VERTICAL);
            audioView.setPadding(dp(12), 0, dp(12), 0);
            audioView.setTextColor(Color.DKGRAY);
            audioView.setBackgroundColor(Color.parseColor("#f4f4f4"));
            cell.addView(audioView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            deleteView = new TextView(context);
            deleteView.setText("\u00d7");
            deleteView.setGravity(Gravity.CENTER);
            deleteView.setTextColor(Color.WHITE);
            deleteView.setBackgroundColor(Color.parseColor("#99000000"));
            cell.addView(deleteView, new FrameLayout.LayoutParams(dp(20), dp(20), Gravity.TOP | Gravity.END));
        }
    }

    public interface OnItemDeleteListener {
        void onItemDelete(View view, int position);
    }
}
