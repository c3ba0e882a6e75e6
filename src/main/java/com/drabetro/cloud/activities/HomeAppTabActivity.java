/*
 * Tab-based variant of HomeBaseActivity. It supplies the layout, the tab and settings fragment
 * factories and the activity class for the header. It also extends the header under a transparent
 * status bar.
 */
package com.drabetro.cloud.activities;

import android.view.View;
import android.view.ViewGroup;

import app.comment.StatusBarUtils2;
import app.fragment.MineFragment;
import app.fragment.NewsContainerFragment;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

public class HomeAppTabActivity extends HomeBaseActivity {

    @Override
    protected void initView() {
        super.initView();
        // 设置透明状态栏,这样才能让 ContentView 向上
        ActivityUtils.setStatusBarTransparent(this);
        // 把状态栏高度加到标题栏上
        int statusBarHeight = StatusBarUtils2.getStatusBarHeight(this);
        ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
        layoutParams.height += statusBarHeight;
        headerLayout.setPadding(0, statusBarHeight, 0, 0);
        headerLayout.setLayoutParams(layoutParams);
        headerLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
    }

    @Override
    protected NewsContainerFragment getTabFragment() {
        return (NewsContainerFragment) currentFragment;
    }

    @Override
    protected Class getHeaderActivityClass() {
        return ImportantNewsActivity.class;
    }

    @Override
    protected BaseFragment createSettingFragment() {
        return new MineFragment();
    }

    @Override
    protected NewsContainerFragment createTabContentFragment() {
        return new NewsContainerFragment();
    }

    @Override
    protected void updateRightButton(int position) {
        if (position == 0) {
            headerLeft.setVisibility(View.VISIBLE);
            headerRight.setVisibility(View.VISIBLE);
            BgTool.setTextBgIcon(this, headerRight, R.string.txicon_three_server);
        } else {
            headerLeft.setVisibility(View.GONE);
            headerRight.setVisibility(View.GONE);
        }
        super.updateRightButton(position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_hometab;
    }

}
