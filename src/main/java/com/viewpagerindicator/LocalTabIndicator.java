/*
 * Shows a horizontally scrolling strip of tabs built from an array of titles, each tab an inflated
 * view with a title and a bottom line. A click goes through mTabClickListener, which records the
 * index, calls setCurrentItem and then notifies the reselected listener. setCurrentItem restyles
 * every tab (color, size, typeface, and line visibility when type is 1) and posts a runnable that
 * scrolls the chosen tab to the middle. Styling comes from styled attributes read once in the
 * constructor, with theme colors as fallbacks. mSelectedTabIndex, oldSelectedIndex and
 * mTabSelector are the state these steps share.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.wondertek.cj_yun.R;

/**
 * 新样式
 */
public class LocalTabIndicator extends HorizontalScrollView  {

    /**
     * Static, so it is shared by every instance: when false, tab clicks in all indicators are
     * ignored.
     */
    public static boolean isEnabled = true;

    /**
     * Interface definition for a callback to be invoked when a tab is
     * reselected.
     */
    public interface OnTabReselectedListener {
        /**
         * Callback when a tab is reselected.
         *
         * @param tabIndex The tab index which was reselected.
         */
        void onTabReselected(int tabIndex);
    }

    private Runnable mTabSelector;
    private Context context;
    /**
     * A click does nothing when clicks are disabled, when it hits the tab recorded in
     * oldSelectedIndex, or when no listener is set; tabs only react once
     * setOnTabReselectedListener has been called.
     */
    private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (isEnabled) {
                TableView tabView = (TableView) view;
                int tabIndex = tabView.getIndex();
                if (oldSelectedIndex != tabIndex) {
                    if (null != mTabReselectedListener) {
                        // Recorded before setCurrentItem, which then sees an equal index and keeps
                        // it, so a second click on the same tab is ignored.
                        oldSelectedIndex = tabIndex;
                        setCurrentItem(tabIndex);
                        mTabReselectedListener.onTabReselected(tabIndex);
                    }
                }
            }
        }
    };
    private boolean isTop = false;
    /**
     * -1 matches no tab, so the first click goes through even on index 0. setCurrentItem resets
     * this field to -1 when it selects another tab, so a tab selected in code still reacts to its
     * first click.
     */
    private int oldSelectedIndex = -1;
    private final IcsLinearLayout mTabLayout;
    private OnTabReselectedListener mTabReselectedListener;
    private int mSelectedTabIndex;

    private static final CharSequence EMPTY_TITLE = "";

    /**
     * A value of 1 shows the bottom line only under the selected tab; other values leave the line
     * as inflated.
     */
    private int type;
    private int selectTextSize;
    private int selectTextColor;
    private int unSelectTextSize;
    private int unSelectTextColor;
    private int indicatorStartColor;
    private int indicatorEndColor;
    private int themeColor;
    private int selectTextStyle;

    /**
     * 底部线属性，高度、圆角、左右偏移量
     */
    private int bottomLineHeight;
    private int bottomLineRadius;
    private int bottomLineMarginLeft;
    private int bottomLineMarginRight;

    public LocalTabIndicator(Context context) {
        this(context, null);
    }

    public LocalTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        themeColor = ActivityUtils.getThemeColor(context);
        this.context = context;
        mTabLayout = new IcsLinearLayout(context, com.drabetro.meizhou.R.attr.vpiTabPageIndicatorStyle);
        if (TemplateManager.getTemplates(context) == 4) {
            mTabLayout.setPadding(0, 0, context.getResources().getDimensionPixelSize(com.drabetro.meizhou.R.dimen.DIMEN_40DP), 0);
        }
        // Wrap-content width lets the tab row grow wider than this view so it can scroll.
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Must run after this.context is assigned, because initAttrs reads attributes through that
        // field.
        initAttrs(attrs);
    }

    /**
     * One tab; it keeps its position so the shared click listener knows which tab was hit.
     */
    private class TableView extends RelativeLayout {

        private int mIndex;

        public TableView(Context context, AttributeSet attrs, CharSequence text) {
            super(context, attrs);

            initView(context, text);
        }

        @SuppressWarnings("deprecation")
        private void initView(Context context, CharSequence text) {
            // Inflated without a parent, so the layout root's own layout parameters are dropped
            // and addView below uses RelativeLayout defaults.
            View view = LayoutInflater.from(context).inflate(com.drabetro.meizhou.R.layout.view_tabview, null);
            TextView line = (TextView) view.findViewById(com.drabetro.meizhou.R.id.tab_text);
            ImageView divider = (ImageView) view.findViewById(com.drabetro.meizhou.R.id.tab_disseclect);
            divider.setBackgroundDrawable(getResources().getDrawable(com.drabetro.meizhou.R.drawable.custom_tab_indicator_unselected));
            TextView title = (TextView) view.findViewById(com.drabetro.meizhou.R.id.tab_title);


            title.setText(text);

            int padding = context.getResources().getDimensionPixelSize(com.drabetro.meizhou.R.dimen.DIMEN_12D5P);
            int textPadding = context.getResources().getDimensionPixelSize(com.drabetro.meizhou.R.dimen.DIMEN_5DP);
            int titlePadding = context.getResources().getDimensionPixelSize(com.drabetro.meizhou.R.dimen.DIMEN_3DP);
            // Templates 4 and up put DIMEN_12D5P padding on the whole tab and none on the title;
            // lower templates split DIMEN_5DP and DIMEN_3DP between them.
            if (TemplateManager.getTemplates(context) >= 4) {
                title.setPadding(0, 0, 0, 0);
                view.setPadding(padding, 0, padding, 0);
            } else {
                title.setPadding(titlePadding, 0, titlePadding, 0);
                view.setPadding(textPadding, 0, textPadding, 0);
            }
            title.setTextColor(unSelectTextColor);

            GradientDrawable background = (GradientDrawable) line.getBackground();
            if (background != null) {
                background.setColor(themeColor);
            }
            line.setBackgroundDrawable(background);

            addView(view);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        public int getIndex() {
            return mIndex;
        }
    }

    private void addTab(int index, CharSequence text, int iconResId) {
        final TableView tabView = new TableView(getContext(), null, text);
        // Set after construction; the click listener reads it through getIndex.
        tabView.mIndex = index;
        tabView.setOnClickListener(mTabClickListener);
        mTabLayout.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void notifyDataSetChanged(String[] titles) {
        // Every call rebuilds all tabs from scratch, and a null title becomes an empty one.
        mTabLayout.removeAllViews();
        int count = titles.length;
        for (int i = 0; i < count; i++) {
            CharSequence title = titles[i];
            if (title == null) {
                title = EMPTY_TITLE;
            }
            addTab(i, title, 0);
        }
        // Any index at or above count is pulled back. For example, 5 titles and index 7 become 4,
        // and with no titles the value becomes -1.
        if (mSelectedTabIndex >= count) {
            mSelectedTabIndex = count - 1;
        }
        // With no titles the index is -1, which matches no tab, so nothing is shown as selected.
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTabSelector != null) {
            // Re-posts a pending scroll once the view is attached; detaching removes it so it does
            // not run while off screen.
            post(mTabSelector);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each measure pass reapplies the selection, so tabs added or resized are restyled and the
        // selected one is scrolled into view again.
        setCurrentItem(mSelectedTabIndex);
    }

    public void setCurrentItem(int item) {
        mSelectedTabIndex = item;
        if (item != oldSelectedIndex) {
            oldSelectedIndex = -1;
        }
        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = mTabLayout.getChildAt(i);
            // An index outside the children, such as -1, matches none: every tab gets the
            // unselected style and no scroll is posted.
            final boolean isSelected = (i == item);
            //底边线
            TextView seclectTextView = (TextView) child.findViewById(com.drabetro.meizhou.R.id.tab_title);
            TextView line = (TextView) child.findViewById(com.drabetro.meizhou.R.id.tab_text);
            // The bottom line style is applied to every tab on each call, not only the selected
            // one.
            setBottomLineStyle(line);
            child.setSelected(isSelected);
            if (isSelected) {
                seclectTextView.setTextColor(selectTextColor);
                seclectTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, selectTextSize);
                animateToTab(item);
                if (type == 1) {
                    line.setVisibility(View.VISIBLE);
                    seclectTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, selectTextSize);
                }
                // selectTextStyle is passed as a Typeface style; its default 0 is Typeface.NORMAL.
                seclectTextView.setTypeface(Typeface.DEFAULT, selectTextStyle);
            } else {
                seclectTextView.setTextColor(unSelectTextColor);
                seclectTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unSelectTextSize);
                if (type == 1) {
                    line.setVisibility(View.INVISIBLE);
                    seclectTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unSelectTextSize);
                }
                seclectTextView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            }
        }
    }

    private void animateToTab(final int position) {
        final View tabView = mTabLayout.getChildAt(position);
        if (mTabSelector != null) {
            // Dropping the earlier runnable means only the most recent selection scrolls.
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            public void run() {
                // Centers the tab: with its left edge at 300, tab width 100 and strip width 400,
                // the target is 300 - (400 - 100) / 2 = 150.
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                // Cleared after running so a later attach does not repeat a finished scroll.
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    private void initAttrs(AttributeSet attrs) {
        // Text sizes are plain integers that setCurrentItem applies as dp.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabPageIndicator);
        // Defaults when an attribute is absent are type 0, sizes 20 and 18, and style 0.
        this.type = a.getInt(R.styleable.TabPageIndicator_indicatorType, 0);
        this.selectTextSize = a.getInt(R.styleable.TabPageIndicator_selectTextSize, 20);
        this.selectTextColor = a.getColor(R.styleable.TabPageIndicator_selectTextColor, ActivityUtils.getThemeColor(getContext()));
        this.unSelectTextSize = a.getInt(R.styleable.TabPageIndicator_unSelectTextSize, 18);
        this.unSelectTextColor = a.getColor(R.styleable.TabPageIndicator_unSelectTextColor, getResources().getColor(com.drabetro.meizhou.R.color.color_636363));

        // Elements 0 and 1 serve as defaults, so the array must hold at least two colors.
        int[] indicatorColor = TemplateManager.getGradientThemeColor(getContext());
        this.indicatorStartColor = a.getColor(R.styleable.TabPageIndicator_indicatorStartColor, indicatorColor[0]);
        this.indicatorEndColor = a.getColor(R.styleable.TabPageIndicator_indicatorEndColor, indicatorColor[1]);
        this.selectTextStyle = a.getInt(R.styleable.TabPageIndicator_selectTextStyle, 0);

        //底部线 属性
        this.bottomLineHeight = a.getDimensionPixelSize(R.styleable.TabPageIndicator_bottomLineHeight, getResources().getDimensionPixelSize(com.drabetro.meizhou.R.dimen.DIMEN_2DP));
        this.bottomLineRadius = a.getDimensionPixelSize(R.styleable.TabPageIndicator_bottomLineRadius, getResources().getDimensionPixelSize(com.drabetro.meizhou.R.dimen.DIMEN_1D5P));
        this.bottomLineMarginLeft = a.getDimensionPixelSize(R.styleable.TabPageIndicator_bottomLineMarginLeft, 0);
        this.bottomLineMarginRight = a.getDimensionPixelSize(R.styleable.TabPageIndicator_bottomLineMarginRight, 0);

        // Released only after the last attribute has been read from it.
        a.recycle();
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mTabReselectedListener = listener;
    }

    /**
     * 设置底部线的属性
     */
    private void setBottomLineStyle(TextView view) {
        // A child without a tab_text view is skipped.
        if (view == null) return;
        // Requires the line's background to be a GradientDrawable and its layout parameters to be
        // RelativeLayout ones, or the casts throw.
        GradientDrawable background = (GradientDrawable) view.getBackground();
        background.setCornerRadius(bottomLineRadius);//设置圆角
        // The theme color is read again on every call, replacing the color set when the tab was
        // built.
        background.setColor(ActivityUtils.getThemeColor(getContext()));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.leftMargin = bottomLineMarginLeft;
        params.rightMargin = bottomLineMarginRight;
        params.height = bottomLineHeight;
        view.setLayoutParams(params);
    }
}
