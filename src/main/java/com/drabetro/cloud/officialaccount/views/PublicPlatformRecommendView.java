/*
 * Horizontal strip of recommended accounts: setPlatforms hides the view for a null or empty list,
 * otherwise it builds one tile per account showing its avatar and account name. Tiles are sized so
 * that four span the screen width, and a tile click passes its index to an optional listener that
 * can read the matching entity from getmPlatformList. Unlike the services strip, the label view is
 * looked up here but no text is written to it.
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
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.meizhou.R;

import java.util.List;

public class PublicPlatformRecommendView extends LinearLayout {

    /**
     * The list last rendered, kept by reference, so listener positions stay valid only while the
     * caller leaves that list unchanged.
     */
    private List<PlatformDetailEntity> platformList;
    protected Context context;
    protected LinearLayout platformContainer;
    protected HorizontalScrollView scrollView;
    protected TextView labelView;
    protected OnRecommendItemClickListener itemClickListener;

    public PublicPlatformRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PublicPlatformRecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Width works out as in the services strip: with a 720px screen and space 20px, each tile is
     * (720 - 160) / 4 = 140 wide plus two 20px margins, which is 180, and 4 * 180 = 720.
     */
    private void renderPlatforms(final List<PlatformDetailEntity> platforms) {
        platformList = platforms;
        platformContainer.removeAllViews();
        int widthPixels = ScreenUtils.getScreenWidth(context);
        int topItemNum = platforms.size();
        int space = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        for (int k = 0; k < topItemNum; k++) {
            View topItem = LayoutInflater.from(context).inflate(R.layout.platform_top_item, null);
            // four items fit across the screen width
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((widthPixels - space * 8) / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(space, 0, space, 0);
            topItem.setLayoutParams(params);
            ImageView imageView = topItem.findViewById(R.id.platform_img);
            TextView title = topItem.findViewById(R.id.platform_name);
            // The avatar uses the same image options type as the services strip icons.
            ImageLoaderUtils.displayImage(platforms.get(k).getAvatar(), imageView, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
            title.setText(platforms.get(k).getAccountName());
            // The index is copied to a final local so that each anonymous listener keeps its own
            // position.
            final int position = k;
            topItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
            platformContainer.addView(topItem);
        }
    }

    /**
     * Null or empty only hides the view; the old tiles and platformList are kept until the next
     * non-empty call.
     */
    public void setPlatforms(List<PlatformDetailEntity> platforms) {
        if (platforms == null || platforms.size() <= 0) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            renderPlatforms(platforms);
        }
    }


    /**
     * Uses the same layout and ids as the services strip, so both views share one XML structure.
     */
    protected void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_public_platform_recommend, this);
        platformContainer = findViewById(R.id.recommend_platform_ll);
        scrollView = findViewById(R.id.recommend_platform_hs);
        labelView = findViewById(R.id.recommend_platform_label);
    }

    /**
     * Null before the first non-empty setPlatforms call.
     */
    public List<PlatformDetailEntity> getmPlatformList() {
        return platformList;
    }

    public void setOnRecommendItemClick(OnRecommendItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnRecommendItemClickListener {
        void onItemClick(View view, int position);
    }
}
