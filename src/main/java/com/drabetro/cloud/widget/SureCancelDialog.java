/*
 * Full-screen dialog built from one inflated layout whose text views and layout are exposed
 * through getters, so callers set the message, button labels and click handlers themselves. The
 * views are looked up once in the constructor, before setContentView.
 */
package com.drabetro.cloud.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.meizhou.R;

public class SureCancelDialog extends FullScreenDialog {
    private TextView contentText;
    private TextView confirmText;
    private TextView cancelText;
    private LinearLayout cancelKnownLayout;
    private TextView knownText;

    public SureCancelDialog(Activity context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with a null parent, so layout params on the layout's root are not applied by
        // the inflater.
        View view = inflater.inflate(R.layout.sure_cancel_dialog, null);

        cancelKnownLayout = view.findViewById(R.id.ll_cancel_known);
        knownText = view.findViewById(R.id.txt_known);
        cancelText = view.findViewById(R.id.txt_cancel);
        contentText = view.findViewById(R.id.txt_content);
        confirmText = view.findViewById(R.id.txt_confirm);
        // Lets the user select and copy the message text.
        contentText.setTextIsSelectable(true);
        setContentView(view);
    }

    public TextView getCancelText() {
        return cancelText;
    }

    public TextView getConfirmText() {
        return confirmText;
    }

    public TextView getContentText() {
        return contentText;
    }

    public LinearLayout getCancelKnownLayout() {
        return cancelKnownLayout;
    }

    public TextView getKnownText() {
        return knownText;
    }
}
