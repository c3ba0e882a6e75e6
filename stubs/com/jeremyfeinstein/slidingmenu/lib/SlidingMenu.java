// Stand-in for the SlidingMenu library's SlidingMenu: a content view with a left menu and, in
// LEFT_RIGHT mode, a right menu. showMenu / showSecondaryMenu lay a menu over the content, leaving
// the behind offset of the content in sight and darkening it by the fade degree; showContent hides
// them. The menus are opaque, so they cover the content under them. Swiping the menus open is
// touch handling that this stand-in leaves out.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;
    public static final int TOUCHMODE_MARGIN = 0;

    private final FrameLayout content;
    private final FrameLayout menu;
    private final FrameLayout secondaryMenu;
    private int mode = LEFT;
    private int behindOffset;
    private float fadeDegree;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new FrameLayout(context);
        menu = new FrameLayout(context);
        secondaryMenu = new FrameLayout(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.START));
        addView(secondaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.END));
        menu.setBackgroundColor(0xFF333333);
        secondaryMenu.setBackgroundColor(0xFF333333);
        menu.setVisibility(GONE);
        secondaryMenu.setVisibility(GONE);
    }

    public void setContent(View view) {
        content.removeAllViews();
        content.addView(view);
    }

    public void setMenu(View view) {
        menu.removeAllViews();
        menu.addView(view);
    }

    public void setMenu(int layoutRes) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, menu, false));
    }

    public void setSecondaryMenu(int layoutRes) {
        secondaryMenu.removeAllViews();
        secondaryMenu.addView(LayoutInflater.from(getContext()).inflate(layoutRes, secondaryMenu, false));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** How much of the content stays in sight beside an open menu. */
    public void setBehindOffsetRes(int dimenRes) {
        behindOffset = getResources().getDimensionPixelSize(dimenRes);
        ((LayoutParams) menu.getLayoutParams()).rightMargin = behindOffset;
        ((LayoutParams) secondaryMenu.getLayoutParams()).leftMargin = behindOffset;
        requestLayout();
    }

    /** How much the content darkens while a menu is open, 0 to 1. */
    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    /** The shadow drawn along an open menu's edge; this stand-in draws none. */
    public void setShadowWidthRes(int dimenRes) {
    }

    /** Where a swipe may open a menu; this stand-in opens menus only on request. */
    public void setTouchModeAbove(int touchMode) {
    }

    public void showMenu() {
        if (mode != RIGHT) {
            show(menu, secondaryMenu);
        }
    }

    public void showSecondaryMenu() {
        if (mode == LEFT_RIGHT) {
            show(secondaryMenu, menu);
        } else if (mode == RIGHT) {
            show(menu, secondaryMenu);
        }
    }

    private void show(View shown, View hidden) {
        hidden.setVisibility(GONE);
        shown.setVisibility(VISIBLE);
        content.setForeground(new ColorDrawable(Color.argb(Math.round(fadeDegree * 255), 0, 0, 0)));
    }

    public void showContent() {
        menu.setVisibility(GONE);
        secondaryMenu.setVisibility(GONE);
        content.setForeground(null);
    }

    /** A view whose touches never move the menus; this stand-in has no swipes to keep from it. */
    public void addIgnoredView(View view) {
    }

    public View getMenu() {
        return menu;
    }

    public View getSecondaryMenu() {
        return secondaryMenu;
    }

    public void toggleMenu() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void toggleSecondaryMenu() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showSecondaryMenu();
        }
    }

    public boolean isMenuShowing() {
        return menu.getVisibility() == VISIBLE || secondaryMenu.getVisibility() == VISIBLE;
    }
}
