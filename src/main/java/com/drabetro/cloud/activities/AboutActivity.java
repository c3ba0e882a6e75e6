/*
 * An About screen built in code inside the shared settings layout: a version line and a WebView
 * with the introduction HTML, both read from the start data that AppData keeps. initData must run
 * before initView, because initView reads the about part. When the start data, its about part or a
 * field is missing, the screen shows empty text instead.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;

/**
 * About page: the introduction and version that the start data's "about" part carries.
 */
public class AboutActivity extends BaseActivity {

    private SplashStartEntity.About about;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        SplashStartEntity startEntity = AppData.getInstance().getSplashStartEntity(this);
        // about stays null when no start data is stored; initView checks for that before each use.
        about = startEntity == null ? null : startEntity.getAbout();
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.about);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        TextView versionView = new TextView(this);
        versionView.setPadding(padding, padding, padding, padding);
        // An empty or missing version leaves the line blank rather than formatting the template
        // with no value.
        versionView.setText(about == null || TextUtils.isEmpty(about.getVersion()) ? "" : getString(R.string.app_version_feedback, about.getVersion()));
        content.addView(versionView);
        WebView introductionView = new WebView(this);
        ActivityUtils.setWebViewSetting(introductionView);
        String introduction = about == null ? null : about.getIntroduction();
        // With a null base URL, a missing introduction is loaded as an empty string, so
        // loadDataWithBaseURL never gets null data.
        introductionView.loadDataWithBaseURL(null, introduction == null ? "" : introduction, "text/html", "UTF-8", null);
        content.addView(introductionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) findView(R.id.setting_frame)).addView(content);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
    }
}
