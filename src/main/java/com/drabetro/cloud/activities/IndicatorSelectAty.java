/*
 * Hosts a "more" screen whose pager holds an all-channels page and, when the intent allows it, a
 * second page for picking shortcut menus. initData copies the intent extras, and initView styles
 * the two tab labels and hides the tab row when only one page exists. afterViewInit builds the
 * fragments from one shared argument bundle and opens the requested tab. Tab taps move the pager,
 * and every page change restyles the tabs; moving to the second page also copies the current
 * selection from the first fragment into the second.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.adapter.FragmentListPagerAdapter;
import app.fragment.IndicatorSelectFragment;
import app.fragment.MenuShortcutFragment;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多
 */
public class IndicatorSelectAty extends BaseActivity implements ViewPager.OnPageChangeListener {
    private TitleView titleView;
    protected View tabLayout;
    private TextView addDesktopText;
    private TextView allChannelsText;
    private View addDesktopLine;
    private View allChannelsLine;
    private ViewPager viewPager;

    private List<BaseFragment> fragments;
    protected IndicatorSelectFragment allChannelsFragment;
    protected MenuShortcutFragment addDesktopFragment;

    /*true:favor+all,false:all*/
    protected boolean supportAddDesk;
    /**
     * Filled from the lists extra in initData and passed unchanged to both fragments; it stays
     * null when there is no intent.
     */
    protected ArrayList<MenuChildEntity> menuList = null;
    protected int index;
    private int tabIndex;
    protected int menuId;
    protected int firstMenuId;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_indicatorseclect;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        tabLayout = findView(R.id.tab_layout);
        allChannelsText = (TextView) findView(R.id.all_channels_text_view);
        addDesktopText = (TextView) findView(R.id.add_desktop_text_view);
        allChannelsLine = findView(R.id.all_channels_under_line);
        addDesktopLine = findView(R.id.add_desktop_under_line);
        viewPager = (ViewPager) findView(R.id.view_pager);

        allChannelsLine.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimensionPixelSize(R.dimen.DIMEN_100DP),
                ContextCompat.getColor(activity, R.color.color_f64404)));
        addDesktopLine.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimensionPixelSize(R.dimen.DIMEN_100DP),
                ContextCompat.getColor(activity, R.color.color_f64404)));
        allChannelsText.setOnClickListener(this);
        addDesktopText.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
        titleView.setTitle(R.string.more);

        // Uses tabIndex and supportAddDesk, so initData must already have filled them. If the
        // fragments are not built yet, the null checks in updateTabStyle skip the menu hand-off.
        updateTabStyle(tabIndex);
        if (supportAddDesk) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent data = this.getIntent();

        if (data != null) {
            supportAddDesk = data.getBooleanExtra("isSupportAddDesk", false);
            menuList = (ArrayList<MenuChildEntity>) data.getSerializableExtra("lists");
            // index, menuID and firstMenuId fall back to -1 when the extra is missing, and
            // tabIndex falls back to 0.
            index = data.getIntExtra("index", -1);
            tabIndex = data.getIntExtra("tabIndex", 0);
            menuId = data.getIntExtra("menuID", -1);
            firstMenuId = data.getIntExtra("firstMenuId", -1);
        }
    }

    @Override
    protected void afterViewInit() {
        fragments = new ArrayList<>();
        allChannelsFragment = new IndicatorSelectFragment();
        Bundle bundle = new Bundle();
        // The same bundle is given to both fragments, so both start from the same menu list, index
        // and ids.
        bundle.putSerializable("lists", menuList);
        bundle.putInt("index", index);
        bundle.putInt("menuID", menuId);
        bundle.putInt("firstMenuId", firstMenuId);
        allChannelsFragment.setArguments(bundle);
        fragments.add(allChannelsFragment);
        if (supportAddDesk) {
            addDesktopFragment = new MenuShortcutFragment();
            addDesktopFragment.setArguments(bundle);
            // Page 0 is always all channels, and page 1 exists only with supportAddDesk, which
            // matches the indexes used in onClick and updateTabStyle.
            fragments.add(addDesktopFragment);
        }

        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // ViewPager clamps an index past the last page, so tabIndex 1 without the second page
        // opens page 0.
        viewPager.setCurrentItem(tabIndex);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all_channels_text_view:
                viewPager.setCurrentItem(0);
                break;
            case R.id.add_desktop_text_view:
                // Without the second page this index is clamped to 0, though the tab row is hidden
                // in that case.
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int position) {
        updateTabStyle(position);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private void updateTabStyle(int page) {
        // Page 1 pulls the current picks from the all-channels fragment each time it is shown, so
        // it reflects changes made on page 0. If either fragment or the picks are missing, the
        // shortcut page is left as it was.
        if (page == 1) {
            List<MenuChildEntity> addList = null;
            if (allChannelsFragment != null) {
                addList = allChannelsFragment.getSelectedMenus();
            }
            if (addDesktopFragment != null && addList != null) {
                addDesktopFragment.updateMenus(addList);
            }
            addDesktopText.getPaint().setFakeBoldText(true);
            allChannelsText.getPaint().setFakeBoldText(false);
            addDesktopText.setTextColor(ContextCompat.getColor(activity, R.color.color_333333));
            allChannelsText.setTextColor(ContextCompat.getColor(activity, R.color.color_666666));
            addDesktopLine.setVisibility(View.VISIBLE);
            allChannelsLine.setVisibility(View.INVISIBLE);
        } else {
            // Any other page value, including 0, styles the all-channels tab as the current one.
            addDesktopText.getPaint().setFakeBoldText(false);
            allChannelsText.getPaint().setFakeBoldText(true);
            addDesktopText.setTextColor(ContextCompat.getColor(activity, R.color.color_666666));
            allChannelsText.setTextColor(ContextCompat.getColor(activity, R.color.color_333333));
            addDesktopLine.setVisibility(View.INVISIBLE);
            allChannelsLine.setVisibility(View.VISIBLE);
        }
    }
}
