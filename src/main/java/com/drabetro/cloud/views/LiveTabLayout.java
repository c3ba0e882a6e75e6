/*
 * Combines a tab indicator, a ViewPager and an expand/collapse toggle inflated from one layout,
 * and forwards indicator clicks and toggle presses to a single TabCallback. The indicator is bound
 * to the pager only in setViewPagerAdapter, so setTabIndicatorIcon reaches an unbound indicator
 * and throws until that method has run. The toggle state starts expanded and flips after each
 * press.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drabetro.meizhou.R;
import com.drabetro.cloud.views.LiveTabPageIndicator.TabClickListener;
import com.cytero.librarys.utils.BgTool;

/**
 * app直播view
 */
public class LiveTabLayout extends LinearLayout implements TabClickListener {

    private LiveTabPageIndicator tabIndicator;
    private LiveViewPager viewPager;
    private TextView spreadButton;
    /**
     * Starts true to match the pull icon that initView sets first.
     */
    private boolean spreadExpanded = true;
    private TabCallback tabCallback;

    public LiveTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveTabLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        LinearLayout.inflate(context, R.layout.live_tab_layout, this);
        tabIndicator = findViewById(R.id.live_tab_indicator);
        tabIndicator.setOnTabClickListener(this);
        viewPager = findViewById(R.id.live_viewpager);
        spreadButton = findViewById(R.id.live_spread);
        BgTool.setTextColorAndIcon(context, spreadButton, R.string.text_icon_pull, R.color.color_3d3d3d, true);
        findViewById(R.id.live_spread_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going from expanded to collapsed shows the drop-down icon, and the reverse shows
                // the pull icon again.
                if (spreadExpanded) {
                    BgTool.setTextColorAndIcon(context, spreadButton, R.string.text_icon_drop_down, R.color.color_3d3d3d, true);
                } else {
                    BgTool.setTextColorAndIcon(context, spreadButton, R.string.text_icon_pull, R.color.color_3d3d3d, true);
                }
                if (tabCallback != null) {
                    // The callback receives the state from before the flip: the first press
                    // reports true and then stores false.
                    tabCallback.onSpreadToggled(spreadExpanded);
                }
                spreadExpanded = !spreadExpanded;
            }
        });
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    @Override
    public void onTabReselected(int position) {
        if (tabCallback != null) {
            tabCallback.onTabReselected(position);
        }
    }

    @Override
    public void onTabSelected(int position) {
        if (tabCallback != null) {
            tabCallback.onTabSelected(position);
        }
    }

    public boolean isSpreadExpanded() {
        return spreadExpanded;
    }

    public void setTabIndicatorIcon(int position, boolean showIcon) {
        tabIndicator.setTabIndicatorIcon(position, showIcon);
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    public void setLiveTabCallback(TabCallback callback) {
        this.tabCallback = callback;
    }

    public void setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    /**
     * Sets the visibility of the toggle's parent container, so the whole clickable area changes,
     * not just the icon text.
     */
    public void setSpreadButtonVisi(int visi) {
        View parent = (View) spreadButton.getParent();
        parent.setVisibility(visi);
    }

    /**
     * The adapter is set first because setViewPager rejects a pager with no adapter and builds its
     * tabs from that adapter's count and titles.
     */
    public void setViewPagerAdapter(PagerAdapter pagerAdapter) {
        this.viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
    }

    public interface TabCallback {
        void onTabReselected(int position);

        void onTabSelected(int position);

        void onSpreadToggled(boolean spreadExpanded);
    }

}
