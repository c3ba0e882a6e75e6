/*
 * Horizontal strip of recommended services. setServices hides the view for a null or empty list;
 * otherwise it writes a count label and builds one tile per service, with icon and name, sized so
 * that four tiles fill the screen width. A tile click passes its index to an optional listener,
 * which can map the index back to data through getmServicesList.
 */
package com.drabetro.cloud.officialaccount.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.crypto.ImageLoaderUtils;
import app.crypto.ScreenUtils;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformServiceEntity;
import com.drabetro.meizhou.R;

import java.util.List;

public class PublicPlatformRecommendServiceView extends LinearLayout {

    /**
     * The same list object passed to setServices, kept by reference without a copy; positions
     * given to the listener index into it.
     */
    private List<PlatformServiceEntity.ServiceEntity> servicesList;
    protected Context context;
    protected LinearLayout serviceContainer;
    protected HorizontalScrollView scrollView;
    protected TextView labelView;
    protected OnRecommendItemClickListener itemClickListener;

    public PublicPlatformRecommendServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PublicPlatformRecommendServiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Each tile's width plus its two margins is a quarter of the screen. For example, with a
     * 1080px screen and space 30px the width is (1080 - 240) / 4 = 210, and 210 + 2*30 = 270 per
     * tile, so 4 tiles take 1080px; any further tiles need the horizontal scroll.
     */
    private void renderServices(final List<PlatformServiceEntity.ServiceEntity> services) {
        servicesList = services;
        serviceContainer.removeAllViews();
        int widthPixels = ScreenUtils.getScreenWidth(context);
        int topItemNum = services.size();
        int space = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        for (int k = 0; k < topItemNum; k++) {
            // Inflated with no parent; the LayoutParams set just below are what size the tile.
            View topItem = LayoutInflater.from(context).inflate(R.layout.platform_top_item, null);
            // four items fit across the screen width
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((widthPixels - space * 8) / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(space, 0, space, 0);
            topItem.setLayoutParams(params);
            ImageView imageView = topItem.findViewById(R.id.platform_img);
            TextView title = topItem.findViewById(R.id.platform_name);
            ImageLoaderUtils.displayImage(services.get(k).getIco(), imageView, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
            title.setText(services.get(k).getName());
            final int position = k;
            topItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it can be set before or after the
                    // tiles are built.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
            serviceContainer.addView(topItem);
        }
    }

    public void setServices(List<PlatformServiceEntity.ServiceEntity> services) {
        if (services == null || services.size() <= 0) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            // The format string must take one integer placeholder; for example, 7 services puts 7
            // into the label.
            labelView.setText(String.format(context.getResources().getString(R.string.platform_total_services), services.size()));
            renderServices(services);
        }
    }

    /**
     * Called from both constructors before any subclass constructor body runs, so an override
     * cannot rely on the subclass's own fields yet.
     */
    protected void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_public_platform_recommend, this);
        serviceContainer = findViewById(R.id.recommend_platform_ll);
        scrollView = findViewById(R.id.recommend_platform_hs);
        labelView = findViewById(R.id.recommend_platform_label);
    }

    /**
     * Null until the first call to setServices with a non-empty list; a later empty or null call
     * keeps the old list.
     */
    public List<PlatformServiceEntity.ServiceEntity> getmServicesList() {
        return servicesList;
    }

    public void setOnRecommendItemClick(OnRecommendItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnRecommendItemClickListener {
        void onItemClick(View view, int position);
    }
}
