/*
 * Title bar container that colours the status-bar area according to the app's template number.
 * initAttributes resolves the colour from the template and XML and inflates the title layout; on
 * each attach, applyStatusBarStyle either shows and tints a placeholder view or sets the system
 * status-bar colour.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.comment.StatusBarUtils2;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.meizhou.R;

public class FillingTitleView extends LinearLayout {

    private int statusBarColor;

    public FillingTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 模板 2、4 的首页显示状态栏占位视图，模板 5 及以上设置系统状态栏颜色
     */
    protected void applyStatusBarStyle() {
        int templates = TemplateManager.getTemplates(getContext());
        // Templates 2 and 4 on the home activity use the in-layout placeholder, 5 and above tint
        // the system bar, and any other case changes nothing.
        if ((templates == 4 || templates == 2) && ActivityUtils.isHomeActivity(getContext())) {
            // Found among the children inflated in initAttributes, which the constructor runs
            // before any attach.
            View statusBarView = findViewById(R.id.status_bar_view);
            statusBarView.setVisibility(VISIBLE);
            statusBarView.setBackgroundColor(statusBarColor);
        } else if (templates >= 5) {
            StatusBarUtils2.setStatusBarColor(getContext(), statusBarColor, true);
        }
    }

    protected void initAttributes(Context context, AttributeSet attrs) {
        int templates = TemplateManager.getTemplates(context);
        // The default is white for template 5 and above, otherwise the theme colour. The
        // statusBarColor attribute overrides either.
        statusBarColor = templates >= 5 ? Color.WHITE : ActivityUtils.getThemeColor(getContext());
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.wondertek.cj_yun.R.styleable.FillingTitleView);
        // The XML statusBarColor attribute overrides the template default, which stays when the
        // attribute is absent; recycle then releases the TypedArray.
        statusBarColor = typedArray.getColor(com.wondertek.cj_yun.R.styleable.FillingTitleView_statusBarColor, statusBarColor);
        typedArray.recycle();
        inflate(context, R.layout.tab_title_view, this);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so re-attaching the view applies the colour again.
        applyStatusBarStyle();
    }

    public FillingTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }
}
