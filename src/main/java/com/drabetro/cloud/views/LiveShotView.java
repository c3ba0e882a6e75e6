/*
 * Shows one selectable item per stream or video of a live detail item, laid out as a row or a
 * column, and keeps track of the selected item's id and playback URL. setData chooses the stream
 * list (using its m3u8 URL) when the status is 3 or 6, and the video list otherwise. It hides the
 * view when the item or list is null or has fewer than two entries, and it inflates one item per
 * entry into shotViews, keyed by id. A click goes through onShotClicked, which updates selectedId
 * and shotUrl, restyles every stored item through setItemSelected and passes the URL to the
 * callback. shotUrl and selectedId persist across setData calls, so the first entry is picked only
 * while no URL is set.
 */
package com.drabetro.cloud.views;

import androidx.collection.ArrayMap;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.crypto.ScreenUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.LiveDetailItem;
import com.drabetro.meizhou.R;

import java.util.List;
import java.util.Map;

public class LiveShotView extends LinearLayout {

    /**
     * Item views keyed by stream id. A later entry with the same id replaces the earlier one in
     * the map, so only the last view with that id is restyled on clicks.
     */
    private ArrayMap<String, ViewGroup> shotViews = new ArrayMap<>();
    private int lineTextColor;
    private Drawable selectedBackground;
    private Drawable normalBackground;
    private int titleTextColor;
    private int itemMargin;

    private String selectedId;
    private int themeColor;
    private ShotCallback callback;
    private String shotUrl;

    private int titleTextSize;
    private int lineTextSize;
    /**
     * While true, setItemSelected casts the play view background to LayerDrawable and
     * selectedBackground to GradientDrawable. Both must therefore be those types, and
     * selectedBackground must be set, for a selected item to be styled.
     */
    private boolean adjustThemeColor = true;

    public LiveShotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Colours default to black and both text sizes to
        // 9dp; the two backgrounds stay null when not given.
        TypedArray array = context.obtainStyledAttributes(attrs, com.wondertek.cj_yun.R.styleable.LiveShotView);
        itemMargin = array.getDimensionPixelSize(com.wondertek.cj_yun.R.styleable.LiveShotView_itemMargin, 0);
        lineTextColor = array.getColor(com.wondertek.cj_yun.R.styleable.LiveShotView_lineTextColor, Color.BLACK);
        titleTextColor = array.getColor(com.wondertek.cj_yun.R.styleable.LiveShotView_shotTitleTextColor, Color.BLACK);
        selectedBackground = array.getDrawable(com.wondertek.cj_yun.R.styleable.LiveShotView_selectedBackground);
        normalBackground = array.getDrawable(com.wondertek.cj_yun.R.styleable.LiveShotView_normalBackground);
        lineTextSize = array.getDimensionPixelSize(com.wondertek.cj_yun.R.styleable.LiveShotView_lineTextSize, getResources().getDimensionPixelSize(R.dimen.DIMEN_9DP));
        titleTextSize = array.getDimensionPixelSize(com.wondertek.cj_yun.R.styleable.LiveShotView_shotTitleTextSize, getResources().getDimensionPixelSize(R.dimen.DIMEN_9DP));
        array.recycle();
        themeColor = ActivityUtils.getThemeColor(context);
    }

    /**
     * Shows the play indicator and the selected background for a selected item, and hides the
     * indicator and uses normalBackground otherwise. mutate() is called before tinting so the
     * theme-colour filter and stroke stay on this drawable instead of being applied through shared
     * drawable state. The tint on the play icon is applied whether or not the item is selected.
     */
    private void setItemSelected(View view, boolean selected) {
        View playView = view.findViewById(R.id.live_stream_play);
        if (adjustThemeColor) {
            LayerDrawable layerDrawable = (LayerDrawable) playView.getBackground().mutate();
            Drawable playIcon = layerDrawable.getDrawable(0);
            playIcon.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            playView.setBackground(layerDrawable);
        }
        if (selected) {
            playView.setVisibility(View.VISIBLE);
            if (adjustThemeColor) {
                GradientDrawable gradientDrawable = (GradientDrawable) selectedBackground.mutate();
                gradientDrawable.setStroke(getResources().getDimensionPixelSize(R.dimen.DIMEN_D5P), themeColor);
                view.setBackground(gradientDrawable);
            } else {
                view.setBackgroundDrawable(selectedBackground);
            }
        } else {
            playView.setVisibility(View.INVISIBLE);
            view.setBackgroundDrawable(normalBackground);
        }
    }

    private void onShotClicked(View view, String id, LiveDetailItem detailItem) {
        // The tag is the LiveCommonEntity that setData attached to this item view.
        LiveCommonEntity entity = (LiveCommonEntity) view.getTag();
        selectedId = id;
        int status = detailItem.getStatus();
        // Uses the same status rule as setData: statuses 3 and 6 use the m3u8 URL and all others
        // use the video URL, so the URL kind matches the list the item came from.
        shotUrl = status == 3 || status == 6 ?
                entity.getM3u8() : entity.getVideo();

        for (Map.Entry<String, ViewGroup> entry : shotViews.entrySet()) {
            String key = entry.getKey();
            // Exactly the entry whose key equals the clicked id is selected and every other entry
            // is deselected. A null clicked id matches no key, so every item ends up deselected.
            if (key == null || !key.equals(id)) {
                setItemSelected(entry.getValue(), false);
                continue;
            }
            setItemSelected(entry.getValue(), true);
        }
        if (callback != null) {
            callback.onShotSelected(shotUrl);
        }
    }

    public void setData(final LiveDetailItem data) {
        if (data == null) {
            setVisibility(GONE);
            return;
        }

        List<LiveCommonEntity> streams;

        int status = data.getStatus();
        if (status == 3 || status == 6) {
            streams = data.getStream();
        } else {
            streams = data.getVideo();
        }

        if (streams == null) {
            setVisibility(GONE);
            return;
        }

        // Runs before the size check, so a list with a single entry still gives getCurrentShotUrl
        // a URL even though the view is then hidden. An empty list leaves shotUrl and selectedId
        // unchanged.
        if (streams.size() > 0 && shotUrl == null) {
            shotUrl = status == 3 || status == 6 ?
                    streams.get(0).getM3u8() : streams.get(0).getVideo();
            selectedId = streams.get(0).getId();
        }

        // Zero or one entry leaves nothing to switch between, so the view hides and returns before
        // any items are built.
        if (streams.size() < 2) {
            setVisibility(GONE);
            return;
        }

        // Clearing both the map and the children keeps repeated setData calls from stacking
        // duplicate items.
        shotViews.clear();
        removeAllViews();

        // WRAP_CONTENT, kept for both sides if the orientation matches neither case.
        int itemWidth = LayoutParams.WRAP_CONTENT;
        int itemHeight = itemWidth;
        // Horizontal items fit three across the screen width after 10dp of padding on each side.
        // For example, on a 1080px screen where 10dp is 30px, the padding is 60px and each item is
        // (1080 - 60) / 3 = 340px wide.
        switch (getOrientation()) {
            case HORIZONTAL:
                itemHeight = getResources().getDimensionPixelSize(R.dimen.DIMEN_62DP);
                int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP) * 2;
                itemWidth = (ScreenUtils.getScreenWidth(getContext()) - padding) / 3;
                setOrientation(HORIZONTAL);
                break;
            case VERTICAL:
                itemHeight = getResources().getDimensionPixelSize(R.dimen.DIMEN_46DP);
                itemWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_82DP);
                setOrientation(VERTICAL);
                break;
        }

        for (int i = 0; i < streams.size(); i++) {
            final String shotId = streams.get(i).getId();

            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.live_shot_item_layout, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            // The margin goes after every item along the main axis, the last item included.
            if (getOrientation() == HORIZONTAL) {
                lp.rightMargin = itemMargin;
            } else {
                lp.bottomMargin = itemMargin;
            }
            itemView.setLayoutParams(lp);

            TextView liveLine = itemView.findViewById(R.id.live_line_title);
            // The line label uses a 1-based index, so the first entry shows number 1.
            liveLine.setText(String.format(getResources().getString(R.string.live_line), i + 1));
            liveLine.setTextColor(lineTextColor);
            liveLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, lineTextSize);

            TextView title = itemView.findViewById(R.id.live_stream_title);
            title.setText(streams.get(i).getTitle());
            title.setTextColor(titleTextColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);

            // Restores the highlight for the entry whose id matches selectedId, so a refresh keeps
            // the user's earlier choice.
            setItemSelected(itemView, shotId != null && shotId.equals(selectedId));
            itemView.setTag(streams.get(i));
            shotViews.put(shotId, (ViewGroup) itemView);
            // The listener captures this iteration's shotId and the data passed in, so each item
            // reports its own id, and onShotClicked reads the status from that same data.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onShotClicked(view, shotId, data);
                }
            });

            addView(itemView);
        }
    }

    public String getCurrentShotUrl() {
        return shotUrl;
    }

    public void setCallback(ShotCallback callback) {
        this.callback = callback;
    }

    public interface ShotCallback {
        void onShotSelected(String url);
    }

    public void setIsAdjustThemeColor(boolean isAdjust) {
        adjustThemeColor = isAdjust;
    }
}
