package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;

/**
 * Only subclasses can create this, through the constructor taking the context to show in.
 */
public class BaseDialog extends Dialog {
    protected BaseDialog(Context context) {
        super(context);
    }
}
