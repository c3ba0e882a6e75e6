package com.drabetro.cloud.views;

import android.app.Dialog;

/**
 * Only subclasses can create this, through the no-argument constructor.
 */
public class BaseDialog extends Dialog {
    protected BaseDialog() {
        super(null);
    }
}
