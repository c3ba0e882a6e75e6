/*
 * Reads the menu item, settings entity and page source from the Intent during data setup, then,
 * once the views exist, hides the loading view and attaches the content fragment. The fragment is
 * looked up by the activity's simple class name as its tag, so when a fragment with that tag is
 * already in the manager it is reused rather than a second one being added. The isLoading flag
 * gates the loading view's retry so overlapping retries are ignored.
 */
package com.drabetro.cloud.broken.activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drabetro.cloud.broken.fragments.BrokeContent;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;

/**
 * Hosts BrokeContent in "my broke" mode and passes on the menu item, settings and page source
 * this activity was opened with.
 */
public class BrokeMineActivity extends BaseFragmentActivity {
    private String pageSource;
    private LoadingView loadingView;
    private NewsBrokeSettingItem settingsEntity;
    private BrokeMenuEntity.BrokeMenuItem menuItem;

    /**
     * Set true by a retry and cleared by loadData; while it is true, further retry taps do
     * nothing.
     */
    private boolean isLoading = false;

    @Override
    protected void afterViewInit() {
        loadData();
        showFragment();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            menuItem = (BrokeMenuEntity.BrokeMenuItem)getIntent().getSerializableExtra("menuItem");
            settingsEntity = (NewsBrokeSettingItem) getIntent().getSerializableExtra("settingsEntity");
            pageSource = getIntent().getStringExtra("pageSource");
        }
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.broke_mine);

        loadingView = (LoadingView)findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {

            @Override
            public void onRetry() {
                // Because loadData runs synchronously and clears the flag at once, this guard only
                // blocks a retry that fires during that same call.
                if (!isLoading){
                    loadingView.showLoading();
                    isLoading = true;
                    loadData();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.broke_mine_layout;
    }

    @Override
    public void onClick(View v) {

    }

    private void showFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // The same tag is used when adding, which lets a recreated activity find the fragment
        // already held by the manager.
        BaseFragment fragment = (BaseFragment)fm.findFragmentByTag(BrokeMineActivity.class.getSimpleName());
        if (fragment == null) {
            fragment = new BrokeContent();
            Bundle args = new Bundle();
            // Requires menuItem to be non-null. The page source travels inside the item rather
            // than as its own argument.
            menuItem.setPageSource(pageSource);
            args.putSerializable("menuItem",menuItem);
            args.putSerializable("settingsEntity", settingsEntity);
            args.putBoolean("isMyBroke", true);
            fragment.setArguments(args);
        }
        FragmentTransaction transaction = fm.beginTransaction();
        // Adds the fragment only when it is not attached yet; show then covers a fragment that was
        // attached but hidden.
        if (!fragment.isAdded()) {
            transaction.add(R.id.broke_mine_content,fragment, BrokeMineActivity.class.getSimpleName());
        }
        transaction.show(fragment);
        transaction.commit();
    }

    private void loadData() {
        // No fetch happens here. It only ends the loading state and hides the indicator so the
        // fragment can be seen.
        isLoading = false;
        loadingView.hideLoading();
    }
}
