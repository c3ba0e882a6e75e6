/*
 * Hosts MyFragment as the only content of a fragment container. It adds the fragment once during
 * initView and forwards runtime-permission results to it, so the fragment receives the outcome of
 * the permission requests handled by this activity.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.fragment.MyFragment;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.meizhou.R;

public class MineActivity extends BaseFragmentActivity {

    private BaseFragment currentFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        currentFragment = new MyFragment();
        ft.add(R.id.mine_container, currentFragment);
        // Commits even if the activity state has already been saved; in that case, the add can be
        // lost on restore.
        ft.commitAllowingStateLoss();

    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Passes permission results on to the hosted fragment after the activity's own handling. It is
     * skipped only if initView has not created the fragment yet.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (currentFragment != null) {
            currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
