// Stand-in for the QR scanner library's CustomViewDialog: a dialog showing a given view.
package com.example.qrcode.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

public class CustomViewDialog extends Dialog {

    public CustomViewDialog(Context context, View view) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
    }
}
