/*
 * Defers inflating a fragment's real layout until the fragment is visible to the user.
 * onCreateView returns a FrameLayout holding a ViewStubCompat for getLayoutId(). startInitView
 * inflates that stub, then calls initView and afterViewInit, at most once per stub. Both
 * setUserVisibleHint and onCreateView can trigger it: whichever first sees both a created view and
 * a visible flag does the work, and mViewLoaded stops the second.
 */
package com.drabetro.cloud.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.ViewStubCompat;
import androidx.fragment.app.Fragment;

/**
 * @Description: [懒加载的Fragment]
 */

public abstract class LazyFragment extends Fragment implements View.OnClickListener {
    private boolean enableLazyLoad = true;
    private ViewStubCompat mViewStub;
    private boolean mViewCreated = false;
    protected FrameLayout currentView;
    protected boolean mViewLoaded = false;
    /**
     * Starts true so that a fragment never given a visibility hint, or one with lazy loading off,
     * inflates in onCreateView.
     */
    protected boolean mUserVisible = true;

    @SuppressLint("RestrictedApi")
    private void startInitView() {
        // This guard is needed because a ViewStub can be inflated only once; a second inflate
        // finds no parent and throws.
        if (mViewLoaded) {
            return;
        }
        mViewLoaded = true;
        View view = mViewStub.inflate();
        initView(view);
        afterViewInit();
    }

    protected abstract void afterViewInit();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract int getLayoutId();

    protected abstract void initView(View inflated);

    protected <T extends View> T findView(int id) {
        return (T) currentView.findViewById(id);
    }

    protected <T extends View> T findView(View view, int id) {
        return (T) view.findViewById(id);
    }

    public boolean isEnableLazyLoad() {
        return enableLazyLoad;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse path for when the fragment's view is recreated but the wrapper survived. An
        // inflated stub has removed itself from its parent, so a null parent means the layout is
        // already in place and startInitView will not run initView again.
        if (currentView != null) {
            mViewCreated = true;
            mViewLoaded = mViewStub.getParent() == null;
            if (mUserVisible) {
                startInitView();
            }
            return currentView;
        }
        Context mContext = inflater.getContext();
        currentView = new FrameLayout(mContext);
        mViewStub = new ViewStubCompat(mContext, null);
        mViewStub.setLayoutResource(getLayoutId());
        currentView.addView(mViewStub, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        currentView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViewCreated = true;

        if (mUserVisible) {
            startInitView();
        }
        return currentView;
    }

    @Override
    public void onDestroyView() {
        this.mViewCreated = false;
        this.mViewLoaded = false;
        super.onDestroyView();
    }

    public void setEnableLazyLoad(boolean enableLazyLoad) {
        this.enableLazyLoad = enableLazyLoad;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isEnableLazyLoad()) {
            this.mUserVisible = isVisibleToUser;
            if (isVisibleToUser && mViewCreated) {
                startInitView();
            }
        }
    }
}
