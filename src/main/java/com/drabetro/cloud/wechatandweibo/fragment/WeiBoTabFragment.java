/*
 * Fragment whose hooks are all empty and whose layout id is 0, so it adds no view or behavior of
 * its own to BaseFragment.
 */
package com.drabetro.cloud.wechatandweibo.fragment;

import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.BaseFragment;

public class WeiBoTabFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(View localView) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {

    }
}
