/*
 * Builds a horizontal bar of equal-width tabs from menu entries and reports tab changes to one
 * listener. addTab drops an entry that has neither icon nor name; otherwise it stores the entry in
 * menuList and inflates a tab whose view id is its position, which is also its index in
 * tabLayouts, tabIcons and tabNames. A click, or selectTab, goes to onClick, which uses that id to
 * recolor the tabs through setSelectedIndex and then calls the listener. selectedIndex starts at 0
 * with no tab colored, so a click on tab 0 is ignored until setSelectedIndex has been called.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.meizhou.R;

import java.util.ArrayList;

public class TabItemGroup extends LinearLayout implements View.OnClickListener {

    private ArrayList<ImageView> tabIcons;
    private ArrayList<TextView> tabNames;
    private ArrayList<LinearLayout> tabLayouts;

    private ArrayList<MenuEntity> menuList;
    private int themeColor;
    private int selectedIndex = 0;
    private OnItemChangeListener onItemChangeListener;
    private int normalIconColor;
    private int normalTextColor;

    public TabItemGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabItemGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        onItemChangeListener = listener;
    }

    private void init() {
        themeColor = ActivityUtils.getThemeColor(getContext());
        setOrientation(HORIZONTAL);
        tabLayouts = new ArrayList<>();
        tabIcons = new ArrayList<>();
        tabNames = new ArrayList<>();
        // Both fields hold color resource ids, not colors, and are resolved with getColor on each
        // use; a template value above 4 picks the same gray for icon and text.
        normalIconColor = TemplateManager.getTemplates(getContext()) > 4 ? R.color.color_888888 : com.zt.player.R.color.color_999999;
        normalTextColor = TemplateManager.getTemplates(getContext()) > 4 ? R.color.color_888888 : R.color.color_666666;
        menuList = new ArrayList<>();
    }

    private LinearLayout createTabItem(final MenuEntity entity) {
        LinearLayout viewTabLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_tab_item, null);
        // Width 0 with weight 1 gives every tab an equal share of the bar's width.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        viewTabLayout.setLayoutParams(params);
        viewTabLayout.setOnClickListener(this);
        // The id is the list size before this tab is added, so the first tab gets 0, the second 1,
        // and onClick can use the id directly as an index into the three lists.
        viewTabLayout.setId(tabLayouts.size());
        viewTabLayout.setBackgroundColor(Color.TRANSPARENT);
        ImageView imageView = (ImageView) viewTabLayout.findViewById(R.id.tab_item_icon);
        imageView.setColorFilter(getResources().getColor(normalIconColor));
        tabIcons.add(imageView);
        ActivityUtils.setMenuIcon(imageView, entity);
        // The icon set by setMenuIcon is replaced with a local drawable for menu ids -1 and -2.
        if (entity.getMenuid() == -1) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.found);
        } else if (entity.getMenuid() == -2) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.me);
        }
        TextView textView = (TextView) viewTabLayout.findViewById(R.id.tab_item_name);
        textView.setText(entity.getName() == null ? "" : entity.getName());
        textView.setTextColor(getResources().getColor(normalTextColor));
        tabNames.add(textView);
        // The entity is kept as the tag so onClick can hand it to the listener.
        viewTabLayout.setTag(entity);
        tabLayouts.add(viewTabLayout);
        return viewTabLayout;
    }

    public void addTab(MenuEntity entity, int tabID) {
        // A skipped entry adds no view and no menuList item, so view ids and list indexes stay in
        // step.
        if (TextUtils.isEmpty(entity.getIcon()) && TextUtils.isEmpty(entity.getName())) {
            return;
        }
        menuList.add(entity);
        entity.setTabID(tabID);
        addView(createTabItem(entity));
    }

    /**
     * Every tab is recolored: the one at selectedIndex gets the theme color and all others the
     * normal colors; an index out of range leaves every tab in the normal colors.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        for (int i = 0; i < tabLayouts.size(); i++) {
            if (i == selectedIndex) {
                tabIcons.get(i).setColorFilter(themeColor);
                tabNames.get(i).setTextColor(themeColor);
            } else {
                tabIcons.get(i).setColorFilter(getResources().getColor(normalIconColor));
                tabNames.get(i).setTextColor(getResources().getColor(normalTextColor));
            }
        }
    }

    public void selectTab(int index) {
        // An index at or beyond the tab count is ignored; otherwise it behaves exactly like a tap,
        // including the early return when that tab is already selected.
        if (tabLayouts != null && tabLayouts.size() > index) {
            onClick(tabLayouts.get(index));
        }
    }

    public void setNewIndicatorVisible(boolean visible) {
        if (tabLayouts != null && tabLayouts.size() != 0) {
            // Only the last added tab carries the badge; it is drawn as a red circle with a 6dp
            // radius.
            View viewIndicatorNew = tabLayouts.get(tabLayouts.size() - 1).findViewById(R.id.indicator_new);
            int textRadius = getResources().getDimensionPixelSize(R.dimen.DIMEN_6DP);
            viewIndicatorNew.setBackground(ShapeUtils.createCircleGradientDrawable(textRadius, textRadius, new int[]{Color.RED, Color.RED}, GradientDrawable.Orientation.LEFT_RIGHT));
            viewIndicatorNew.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A click on the tab that is already selected changes nothing and does not call the
        // listener.
        if (v.getId() == selectedIndex) {
            return;
        }
        setSelectedIndex(v.getId());
        if (onItemChangeListener != null) {
            MenuEntity entity = (MenuEntity) tabLayouts.get(v.getId()).getTag();
            onItemChangeListener.onItemSelected(tabLayouts.get(v.getId()), v.getId(), entity);
        }
    }

    public ArrayList<MenuEntity> getMenuList() {
        return menuList;
    }

    public interface OnItemChangeListener {
        void onItemSelected(LinearLayout linearLayout, int index, MenuEntity menuEntity);
    }
}
