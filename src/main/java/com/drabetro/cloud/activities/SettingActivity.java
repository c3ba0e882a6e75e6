/*
 * Hosts MineFragment in setting_frame under an empty title, passing the isSettingActi flag as true
 * in its arguments.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.fragment.MineFragment;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;

public class SettingActivity extends BaseFragmentActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.aty_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleText("");
        Fragment fragment = new MineFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSettingActi", true);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.setting_frame, fragment)
                .commit();
    }

    /**
     * Empty: no view in this activity registers it as a click listener.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    protected void afterViewInit() {

    }

}
