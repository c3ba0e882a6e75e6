/*
 * A horizontally scrolling strip of recommended accounts, with one avatar and name per account.
 * bindData rebuilds the strip and keeps the list. A tap passes the tapped view and its index to
 * OnRecommendItemClickListener, and the caller can map that index back through
 * getPoaDetailEntities.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.crypto.ImageLoaderUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.meizhou.R;

import java.util.List;

public class POARecommendView extends LinearLayout {

    protected Context context;
    protected LinearLayout platformLayout;
    protected HorizontalScrollView scrollView;
    protected TextView labelText;
    protected OnRecommendItemClickListener itemClickListener;

    /**
     * The last non-empty list passed to bindData. An empty or null bind leaves it unchanged.
     */
    private List<POADetailEntity> entities;

    public POARecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public POARecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        this.context = context;
        LinearLayout.inflate(context, R.layout.view_public_platform_recommend, this);
        platformLayout = findViewById(R.id.recommend_platform_ll);
        scrollView = findViewById(R.id.recommend_platform_hs);
        labelText = findViewById(R.id.recommend_platform_label);
    }

    /**
     * A null or empty list hides the view; otherwise one item per account is built, and a tap
     * reports the item's index in this list.
     */
    public void bindData(List<POADetailEntity> list) {
        setVisibility(list == null || list.isEmpty() ? GONE : VISIBLE);
        // This return also skips removeAllViews, so the items from an earlier bind stay in the
        // hidden layout.
        if (list == null || list.isEmpty()) {
            return;
        }
        entities = list;
        platformLayout.removeAllViews();
        for (int k = 0; k < list.size(); k++) {
            // With a null parent, the item's root layout_* attributes are not applied.
            View item = LayoutInflater.from(context).inflate(R.layout.platform_top_item, null);
            ImageLoaderUtils.displayImage(list.get(k).getAvatar(), (ImageView) item.findViewById(R.id.platform_img), ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
            ((TextView) item.findViewById(R.id.platform_name)).setText(list.get(k).getAccountName());
            // A per-iteration copy, so each item reports its own index.
            final int position = k;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is looked up at tap time, so it may be set before or after
                    // bindData.
                    if (itemClickListener != null) {
                        itemClickListener.onRecommendItemClick(v, position);
                    }
                }
            });
            platformLayout.addView(item);
        }
    }

    /**
     * Returns the same list reference that was bound, not a copy, so its indexes match the click
     * positions.
     */
    public List<POADetailEntity> getPoaDetailEntities() {
        return entities;
    }

    public void setOnRecommendItemClick(OnRecommendItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static interface OnRecommendItemClickListener {
        void onRecommendItemClick(View view, int position);
    }
}
