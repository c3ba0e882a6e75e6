/*
 * Shows a news special. The NewItem from the intent is passed as the "entity" argument to a
 * fragment chosen by template and placed in special_frame. The activity forwards pause, resume and
 * destroy to that fragment so its video pauses, resumes and is released with the screen, and the
 * right title button asks it to refresh its bottom view. The fragment is created in afterViewInit,
 * after the views exist.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.fragment.FiveSlideNewsFragment;
import app.fragment.SpecialFragment;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.fragments.BaseNewsSpecialFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;

public class SpecialItemActivity extends BaseFragmentActivity {
    private TextView titleRight;
    private NewItem newItem;
    private TextView closeText;

    /**
     * Template 5 or higher uses the slide layout; both types extend BaseNewsSpecialFragment, so
     * lifecycle forwarding applies to either.
     */
    private BaseNewsSpecialFragment createFragment() {
        if (TemplateManager.getTemplates(SpecialItemActivity.this) >= 5) {
            return new FiveSlideNewsFragment();
        } else {
            return new SpecialFragment();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_special;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        newItem = (NewItem) getIntent()
                .getSerializableExtra("newItem");
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.special);
        closeText = (TextView) findView(R.id.close_text);
        // The close text starts hidden; the click handler below acts only on title_right.
        closeText.setVisibility(View.GONE);
        closeText.setOnClickListener(this);
        titleView.setShareIcon();
        titleRight = (TextView) findView(R.id.title_right);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setOnClickListener(this);
    }

    /**
     * Null until afterViewInit runs, hence the null checks in the lifecycle methods.
     */
    private BaseNewsSpecialFragment fragment;

    @Override
    protected void afterViewInit() {
        fragment = createFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", newItem);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.special_frame, fragment)
                .commit();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_right) {
            fragment.refreshBottomView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fragment is released after the activity's own teardown.
        if (fragment!=null)fragment.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (fragment!=null) fragment.pauseVideoIfPlaying();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fragment !=null )fragment.resumeVideo();
    }
}
