package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import app.adapter.ItemListAdapter;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.LiveMetaDataEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Posts of a live room, newest first: each row shows the day (only on the first post of a day),
 * the time, the reporter with avatar, the text and whether the member liked it. Pinned posts are
 * kept apart (fixed list and map by id) and drawn as LiveItemView rows in the list header.
 */
public class LiveStudioAdapter extends ItemListAdapter<LiveMetaDataEntity> {

    /**
     * Liked flags from the live status request, by post id. An entry here wins over the post's own
     * flag, even when the entry is false.
     */
    private HashMap<Integer, Boolean> likedMap = new HashMap<Integer, Boolean>();
    private ArrayList statusList = new ArrayList();
    private List fixedList;
    private ArrayMap fixedItems;
    /**
     * Shared by every row. It formats in the device's default locale and time zone, so the same
     * post can show a different time on another device.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * The room's id, title, content id and share site id identify the live room these posts
     * belong to.
     */
    public LiveStudioAdapter(Context context, int liveId, String title, String contentId, String shareSiteId) {
        this.context = context;
    }

    /**
     * Liked flags by post id, as the live status request reports them.
     */
    public void setLikedMap(HashMap<Integer, Boolean> likedMap) {
        // A null map becomes an empty one so isLiked and release never see null. The caller's map
        // is kept as is, so later changes to it show on the next redraw.
        this.likedMap = likedMap == null ? new HashMap<Integer, Boolean>() : likedMap;
        notifyDataSetChanged();
    }

    public void setStatusList(ArrayList statusList) {
        // Null becomes an empty list for the same reason as setLikedMap.
        this.statusList = statusList == null ? new ArrayList() : statusList;
        notifyDataSetChanged();
    }

    public List getFixedList() {
        return fixedList;
    }

    public void setFixedList(List fixedList) {
        // Only stores the pinned posts for the list header. Nothing is redrawn here.
        this.fixedList = fixedList;
    }

    public ArrayMap getFixedItems() {
        return fixedItems;
    }

    public void setFixedItems(ArrayMap fixedItems) {
        this.fixedItems = fixedItems;
    }

    /**
     * Clears the maps and lists in place. Any map or list handed in through the setters is emptied
     * for its owner too.
     */
    public void release() {
        likedMap.clear();
        statusList.clear();
        clearItems();
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it is a LiveItemView. Rows from the post list are never
        // drawn as pinned.
        LiveItemView itemView = convertView instanceof LiveItemView ? (LiveItemView) convertView : new LiveItemView(context);
        itemView.bindData(items.get(position), false);
        return itemView;
    }

    private boolean isLiked(LiveMetaDataEntity entity) {
        Boolean liked = likedMap.get(entity.getId(true));
        // With no entry for the id, the post's own flag decides.
        return liked != null ? liked : entity.isLiked();
    }

    /**
     * One post of the live room.
     */
    public class LiveItemView extends LinearLayout {
        private final TextView dateView;
        private final TextView timeView;
        private final ImageView avatarView;
        private final TextView nameView;
        private final TextView textView;

        public LiveItemView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            int padding = dp(15);
            setPadding(padding, dp(8), padding, dp(8));
            dateView = text(context, 13, Color.parseColor("#999999"));
            addView(dateView);
            LinearLayout header = new LinearLayout(context);
            header.setOrientation(HORIZONTAL);
            avatarView = new ImageView(context);
            header.addView(avatarView, new LayoutParams(dp(30), dp(30)));
            nameView = text(context, 14, Color.parseColor("#333333"));
            nameView.setPadding(dp(8), 0, dp(8), 0);
            header.addView(nameView);
            timeView = text(context, 12, Color.parseColor("#999999"));
            header.addView(timeView);
            addView(header);
            textView = text(context, 15, Color.parseColor("#151515"));
            textView.setPadding(0, dp(6), 0, 0);
            addView(textView);
        }

        private int dp(int value) {
            // Truncates toward zero. For example, 15 dp at density 2.75 is 41.25, which becomes 41
            // px.
            return (int) (value * getResources().getDisplayMetrics().density);
        }

        private TextView text(Context context, int sp, int color) {
            TextView view = new TextView(context);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            view.setTextColor(color);
            return view;
        }

        /**
         * fixed marks a pinned post, drawn on a tinted background.
         */
        public void bindData(LiveMetaDataEntity entity, boolean fixed) {
            setBackgroundColor(fixed ? Color.parseColor("#fff6e5") : Color.WHITE);
            // Rows are recycled, so visibility is set both ways. A post with an empty date shows
            // no day line.
            dateView.setVisibility(TextUtils.isEmpty(entity.date) ? GONE : VISIBLE);
            dateView.setText(entity.date);
            String time;
            try {
                // published_ts is in seconds and Date takes milliseconds. For example, 1500000000
                // becomes 1500000000000. A null or non-numeric value throws NumberFormatException,
                // which leaves the time blank.
                time = timeFormat.format(new Date(Long.parseLong(entity.getPublished_ts()) * 1000));
            } catch (NumberFormatException e) {
                time = "";
            }
            timeView.setText(time);
            nameView.setText(entity.getName());
            ImageLoader.getInstance().displayImage(entity.getAvatar(), avatarView, ImageOptionsUtils.getCommentIconOptions());
            // A liked post gets a heart after its text.
            textView.setText(isLiked(entity) ? entity.getText() + " \u2665" : entity.getText());
        }
    }
}
