/*
 * Shows a menu item's banner image at a fixed width-to-height ratio and opens the banner detail
 * screen when tapped. bindItem hides the whole view when there is nothing to show.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.crypto.ScreenUtils;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.broken.activities.BrokeBannerDetailActivity;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.meizhou.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 菜单项的横幅View，点击进入横幅详情.
 */
public class BrokeBannerView extends RelativeLayout {
    private View bannerLayout;
    private ImageView bannerImage;

    public BrokeBannerView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Height keeps a 750:320 ratio against screen width using integer math; for example, a
        // screen 1080 px wide gives 1080 * 320 / 750 = 460 px.
        int layoutHeight = (ScreenUtils.getScreenWidth(context) * 320 / 750);
        bannerLayout = LayoutInflater.from(context).inflate(R.layout.view_broke_banner, this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, layoutHeight);
        bannerLayout.setLayoutParams(params);
        bannerImage = (ImageView) bannerLayout.findViewById(R.id.banner_view);
    }

    public void bindItem(final BrokeMenuEntity.BrokeMenuItem menuItem) {
        // A null item, an empty banner URL, or an item whose id is the string "-1" collapses the
        // view with GONE so it takes no space.
        if (menuItem == null || TextUtils.isEmpty(menuItem.getBanner()) || "-1".equals(menuItem.getId())) {
            setVisibility(GONE);
            return;
        }
        // Visibility is restored explicitly because an earlier bind may have hidden this view.
        setVisibility(VISIBLE);
        ImageLoader.getInstance().displayImage(menuItem.getBanner(), bannerImage, ImageOptionsUtils.getListOptions(1));
        // The listener captures this bind's item, so each rebind replaces it with one that passes
        // the current item to the detail activity under the "menuItem" extra.
        bannerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BrokeBannerDetailActivity.class);
                intent.putExtra("menuItem", menuItem);
                getContext().startActivity(intent);
            }
        });
    }
}
