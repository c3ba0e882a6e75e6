/*
 * Card-style variant of HomeBaseActivity. It supplies the layout, NewsContainerFragment2 as tab
 * content, MineFragment as the settings page and ImportantNewsActivity as the header target. After
 * the base initView it makes the status bar transparent and pushes the header below it. A remote
 * header background image shows only while tab 0 is selected. Tab 0 also keeps the left header
 * button, and the right one is hidden on every tab.
 */
package com.drabetro.cloud.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.fragment.MineFragment;
import app.fragment.NewsContainerFragment;
import app.fragment.NewsContainerFragment2;
import app.crypto.ScreenUtils;
import app.comment.StatusBarUtils2;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 卡片新闻样式
 */
public class HomeAppCardActivity extends HomeBaseActivity {
    private ImageView headerBgView;

    @Override
    protected NewsContainerFragment getTabFragment() {
        // Relies on currentFragment being the NewsContainerFragment2 that createTabContentFragment
        // creates.
        return (NewsContainerFragment2) currentFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_homecard;
    }

    @Override
    protected Class getHeaderActivityClass() {
        return ImportantNewsActivity.class;
    }

    @Override
    protected BaseFragment createSettingFragment() {
        return new MineFragment();
    }

    private void initHeader() {
        headerRight.setVisibility(View.GONE);
        headerLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        int statusHeight = StatusBarUtils2.getStatusBarHeight(this);
        RelativeLayout headerRl = findView(R.id.rl_header_card);
        RelativeLayout.LayoutParams rlLayoutParams = (RelativeLayout.LayoutParams) headerRl.getLayoutParams();
        // The inner header row is pushed down by the status bar height and the outer header grows
        // by the same amount. For example, a 24 px status bar and a 48 px header give a 72 px
        // header whose row starts at 24.
        rlLayoutParams.setMargins(0, statusHeight, 0, 0);
        headerRl.setLayoutParams(rlLayoutParams);
        ActivityUtils.setStatusBarTransparent(this);
        ViewGroup.LayoutParams headerLayoutParams = headerLayout.getLayoutParams();
        // The height is changed in place on the header's layout params object.
        headerLayoutParams.height += statusHeight;

        headerBgView = findView(R.id.iv_header_bg);
        ViewGroup.LayoutParams layoutParams = headerBgView.getLayoutParams();
        // The background image is as tall as the enlarged header and half the screen wide, and
        // stays hidden until loadHeaderBg finds a URL.
        layoutParams.height = headerLayoutParams.height;
        layoutParams.width = ScreenUtils.getScreenWidth(this) / 2;
        headerBgView.setLayoutParams(layoutParams);
        headerBgView.setVisibility(View.GONE);
        loadHeaderBg();
    }

    private void loadHeaderBg() {
        String headerBgUrl = TemplateManager.getHeaderBgUrl(this);
        // An empty URL leaves the image hidden; otherwise it is shown and loaded through Universal
        // Image Loader.
        if (!StringUtils.isEmpty(headerBgUrl)) {
            headerBgView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(headerBgUrl, headerBgView, ImageOptionsUtils.getListOptions(8));
        }
    }

    @Override
    protected void updateRightButton(int position) {
        // The left header button shows only on tab 0, and the right one is hidden before the base
        // handling runs.
        if (position == 0) {
            headerLeft.setVisibility(View.VISIBLE);
        } else {
            headerLeft.setVisibility(View.GONE);
        }
        headerRight.setVisibility(View.GONE);
        super.updateRightButton(position);
    }

    @Override
    public void onItemSelected(LinearLayout v, int position, MenuEntity entity) {
        super.onItemSelected(v, position, entity);
        // The base selection handling runs first; then tab 0 shows the header background view and
        // every other tab hides it.
        if (position == 0) {
            headerBgView.setVisibility(View.VISIBLE);
        } else {
            headerBgView.setVisibility(View.GONE);
        }
    }

    @Override
    protected NewsContainerFragment createTabContentFragment() {
        return new NewsContainerFragment2();
    }

    @Override
    protected void initView() {
        super.initView();
        initHeader();
    }
}
