/*
 * Builds a horizontally scrolling row of news cards whose width makes four and a half cards fill
 * the screen past the left margin. A vertical base layout fills the viewport and holds one
 * horizontal row. bindItems rebuilds that row from the entity's items: one inflated card per item,
 * with its thumbnail and title. Tapping a card tags that item with the page source and opens the
 * detail screen with the whole list and the tapped index.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.crypto.ScreenUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.meizhou.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReadmeScrollView extends HorizontalScrollView {
    private LinearLayout contentLayout;
    private Context context;

    private int leftMargin;
    private int verticalMargin;
    private int itemSpacing;
    private int screenWidth;
    private int screenHeight;
    private int itemWidth;
    /**
     * Set only by the two-argument constructor; the XML constructor leaves it null, and that null
     * is what gets written onto a tapped item.
     */
    private String pageSource;
    /**
     * Used as a divisor after subtracting half an item, giving 4.5.
     */
    private final int maxVisibleItems = 5;

    public ReadmeScrollView(Context context, String pageSource) {
        super(context);
        this.context = context;
        initDimensions();
        initLayout();
        this.pageSource = pageSource;
    }

    public ReadmeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDimensions();
        initLayout();
    }

    private void initDimensions() {
        leftMargin = getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        verticalMargin = getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);
        screenWidth = ScreenUtils.getScreenWidth(this.context);
        screenHeight = ScreenUtils.getScreenHeight(this.context);
        // Example: a 1080 px screen with a 60 px margin gives 1020 / 4.5 = 226.67, truncated to
        // 226 px per card.
        itemWidth = (int) ((screenWidth - leftMargin) / (maxVisibleItems - 0.5));
    }

    private void initLayout() {
        setHorizontalScrollBarEnabled(false);
        // Filling the viewport stretches the content to at least the scroll view's width, so the
        // weighted row gets its full height.
        setFillViewport(true);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        LinearLayout baseLayout = new LinearLayout(context);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        baseLayout.setLayoutParams(layoutParams);

        // Zero height with weight 1 makes the row take the base layout's height minus the vertical
        // margins; only a left margin is applied, with none on the right.
        LinearLayout.LayoutParams  linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
        contentLayout = new LinearLayout(context);
        linearParams.setMargins(leftMargin, verticalMargin, 0, verticalMargin);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setLayoutParams(linearParams);
        baseLayout.addView(contentLayout);

        addView(baseLayout);
    }

    public void bindItems(NewsItemEntity newsItem, List<String> imageUrls) {
        // Null or empty input returns before the row is cleared, so the cards already shown stay.
        if (newsItem == null)
            return;
        final List<NewItem> items = newsItem.getLists();
        if (items == null || items.size() == 0)
            return;
        // Clearing first means that binding again replaces the cards instead of adding to them.
        contentLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // Inflated with no root, so the card's layout params are set explicitly just below.
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.readme_circle_news_item, null);
            int itemWidth;
            itemWidth = this.itemWidth;
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(linearParams);
            contentLayout.addView(layout);

            ImageView imageView = (ImageView) layout.findViewById(R.id.image);
            //设置图片路径
            ImageLoader.getInstance().displayImage(items.get(i).getThumb(), imageView, ImageOptionsUtils.getListOptions(8));
            TextView title = (TextView) layout.findViewById(R.id.title);
            title.setText(items.get(i).getTitle());

            // Final copy of the loop index for the click listener.
            final int position = i;
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The page source is written onto the tapped item only when it is tapped, just
                    // before the detail screen receives the full list and the index.
                    items.get(position).setPageSource(pageSource);

                    ActivityUtils.startNewsDetailActivity(getContext(), position, items);
                }
            });
        }
    }
}
