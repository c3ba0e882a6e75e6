/*
 * Dialog base class that removes the title bar, uses a transparent background drawable and keeps
 * the window's layout params in a protected field for subclasses.
 */
package com.drabetro.cloud.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.drabetro.meizhou.R;

public class FullScreenDialog extends Dialog {
    protected Context context;
    protected WindowManager.LayoutParams layoutParams;
    public FullScreenDialog(Context context) {
        super(context);
        init(context);
    }

    public FullScreenDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        // This must run before any content is set on the dialog, because window features cannot be
        // requested afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
        this.context = context;
        Window window = getWindow();
        layoutParams = window.getAttributes();
        layoutParams.alpha = 1.0f;
        window.setAttributes(layoutParams);
        if (layoutParams!=null){
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER;
        }
    }
}
