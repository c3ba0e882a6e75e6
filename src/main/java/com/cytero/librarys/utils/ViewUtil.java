package com.cytero.librarys.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.drabetro.meizhou.R;

/**
 * Slides bars in and out at the top or bottom edge, and small view settings. The visibility
 * changes at once (VISIBLE or GONE); the slide plays over it.
 */
public class ViewUtil {

    public static void EntryFromTop(Context context, View view) {
        show(context, view, R.anim.slide_in_top);
    }

    public static void LeaveFromTop(Context context, View view) {
        hide(context, view, R.anim.slide_out_top);
    }

    public static void EntryFromButtom(Context context, View view) {
        show(context, view, R.anim.slide_in_bottom);
    }

    public static void LeaveFromButtom(Context context, View view) {
        hide(context, view, R.anim.slide_out_bottom);
    }

    /**
     * The view is made visible before the slide starts, so the slide is drawn from its first
     * frame.
     */
    private static void show(Context context, View view, int anim) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(context, anim));
    }

    private static void hide(Context context, View view, int anim) {
        // A view with a running animation is still drawn after it is set GONE.
        view.startAnimation(AnimationUtils.loadAnimation(context, anim));
        view.setVisibility(View.GONE);
    }

    /**
     * One line that scrolls when it is too long.
     */
    public static void setMarqueeText(TextView view) {
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        view.setMarqueeRepeatLimit(-1);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // A marquee only scrolls while its view is selected or focused, so both are set.
        view.setSelected(true);
    }

    public static void setLayoutParams(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view not yet added to a parent has no params, so plain ViewGroup.LayoutParams are set
        // instead.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
