/*
 * Draws the title bar with a back button, a middle title, a right button and a close text. The XML
 * attributes decide the style first, since that choice picks which of two layouts is inflated:
 * five style is on when the attribute says so or the template value is 5 or more. Five style gets
 * dark icons and a white default background, while the classic style gets a white back icon and
 * the theme color. A tap on the back button finishes the hosting activity. When attached in five
 * style, the view either tints the status bar or, if that is switched off, makes it transparent
 * and pads the bar below it.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.comment.StatusBarUtils2;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.drabetro.meizhou.R;

public class TitleView extends RelativeLayout implements View.OnClickListener {

    private TextView titleMiddle;
    private TextView titleLeft;
    private boolean isFiveStyle;
    private boolean useThemeStatusBar;
    private TextView titleRight;
    private TextView closeText;
    private View titleLayout;
    private int backgroundColor;
    private int statusBarColor;
    private boolean statusBarColorEnabled;

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.wondertek.cj_yun.R.styleable.TitleView);
        isFiveStyle = typedArray.getBoolean(com.wondertek.cj_yun.R.styleable.TitleView_isFiveStyle, false) || TemplateManager.getTemplates(context) >= 5;
        // With no background attribute, five style uses white and the classic style uses the theme
        // color.
        backgroundColor = typedArray.getColor(com.wondertek.cj_yun.R.styleable.TitleView_titleBackgroundColor, isFiveStyle ? Color.WHITE : ActivityUtils.getThemeColor(context));
        statusBarColor = typedArray.getColor(com.wondertek.cj_yun.R.styleable.TitleView_statusBarColor, Color.WHITE);
        // statusBarColorEnabled defaults to true, so five style tints the status bar unless the
        // attribute turns it off.
        statusBarColorEnabled = typedArray.getBoolean(com.wondertek.cj_yun.R.styleable.TitleView_statusBarColorEnabled, true);
        // All attribute reads happen before recycle, and before inflation, because isFiveStyle
        // decides which layout is used.
        typedArray.recycle();
        // Inflating with this view as root attaches the children to it, which is why findViewById
        // works on the following lines.
        RelativeLayout.inflate(context, isFiveStyle ? R.layout.five_title_layout : R.layout.title_layout, this);
        titleLayout = findViewById(R.id.title_layout);
        titleLeft = (TextView) findViewById(R.id.title_left);
        titleLeft.setOnClickListener(this);
        titleMiddle = (TextView) findViewById(R.id.title_middle);
        titleRight = (TextView) findViewById(R.id.title_right);
        closeText = (TextView) findViewById(R.id.close_text);

        // Five style colors the back icon, the right share icon and the close text dark; the
        // classic style sets only a white back icon and white close text and leaves the right view
        // as the layout defines it.
        if (isFiveStyle) {
            BgTool.setTextColorAndIcon(context, titleLeft, R.string.text_icon_back, R.color.color_333333, true);
            BgTool.setTextColorAndIcon(context, titleRight, R.string.text_icon_five_share, R.color.color_333333, true);
            closeText.setTextColor(getResources().getColor(R.color.color_333333));
        } else {
            BgTool.setTextBgIcon(context, titleLeft, R.string.txicon_top_back_48, R.color.color_ffffff);
            closeText.setTextColor(Color.WHITE);
        }
        titleLayout.setBackgroundColor(backgroundColor);
    }

    public void setTitle(int id) {
        setTitleText(getResources().getString(id));
    }

    public void setTitleText(String title) {
        titleMiddle.setText(title);
    }

    /**
     * Anchoring the middle block between the close text and the right button keeps a long title
     * from running under either of them.
     */
    public void adjustMiddleLayout() {
        View middleLayout = findViewById(R.id.title_middle_layout);
        LayoutParams params = (LayoutParams) middleLayout.getLayoutParams();
        params.addRule(RelativeLayout.RIGHT_OF, R.id.close_text);
        params.addRule(RelativeLayout.LEFT_OF, R.id.title_right);
        middleLayout.setLayoutParams(params);
    }

    public void showBack() {
        titleLeft.setVisibility(View.VISIBLE);
    }

    public void setRightTextViewVisibility(int visibility) {
        findViewById(R.id.title_right).setVisibility(visibility);
    }

    public void setShareIcon() {
        // Only the classic style changes here: the right view becomes a 26dp by 26dp share image,
        // since five style already got its share icon in initAttributes.
        if (!isFiveStyle) {
            TextView titleRight = (TextView) findViewById(R.id.title_right);
            titleRight.setBackgroundColor(Color.TRANSPARENT);
            ViewGroup.LayoutParams params = titleRight.getLayoutParams();
            params.width = getResources().getDimensionPixelSize(R.dimen.DIMEN_26DP);
            params.height = getResources().getDimensionPixelSize(R.dimen.DIMEN_26DP);
            titleRight.setLayoutParams(params);
            titleRight.setBackgroundResource(R.drawable.ic_share);
        }
    }

    /**
     * The status bar becomes transparent so the bar draws behind it; the top padding moves the
     * content below it, and the height grows by the same amount so the content keeps its own
     * height, e.g. a 48dp bar under a 24dp status bar becomes 72dp.
     */
    public void applyStatusBarPadding() {
        ActivityUtils.setStatusBarTransparent(getContext());
        int statusBarHeight = StatusBarUtils2.getStatusBarHeight(getContext());
        titleLayout.setPadding(0, statusBarHeight, 0, 0);
        LayoutParams params = (LayoutParams) titleLayout.getLayoutParams();
        params.height += statusBarHeight;
        titleLayout.setLayoutParams(params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (useThemeStatusBar) {
            StatusBarUtils2.setStatusBarColor(getContext(), ActivityUtils.getThemeColor(getContext()), true);
        } else if (isFiveStyle) {
            // In five style the status bar is tinted with statusBarColor, or, when that is
            // disabled, the bar extends behind a transparent status bar; the classic style leaves
            // the status bar alone.
            if (statusBarColorEnabled) {
                StatusBarUtils2.setStatusBarColor(getContext(), statusBarColor, true);
            } else {
                applyStatusBarPadding();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The context must be an Activity for this cast; the exit animation is set right after
        // finish.
        if (v.getId() == R.id.title_left) {
            ((Activity) getContext()).finish();
            AnimationUtil.setActivityAnimation(getContext(), 1);
        }
    }
}
