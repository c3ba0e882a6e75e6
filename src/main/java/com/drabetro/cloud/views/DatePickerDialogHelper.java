/*
 * Wraps a dialog holding a DatePicker that an outside touch cannot close, and forwards its confirm
 * button and every dismissal to one DatePickerCallback. The confirm button does not close the
 * dialog; the callback receives the dialog and the picker and decides what to do. Cancel,
 * dismissDialog and any other dismissal reach the callback through onDismiss.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.drabetro.meizhou.R;

public class DatePickerDialogHelper implements DialogInterface.OnDismissListener {
    private Dialog dialog;
    private DatePicker datePicker;
    private DatePickerCallback listener;

    public DatePickerDialogHelper(Context context) {
        initDialog(context);
    }

    private void initDialog(Context context) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.view_alertdialog_datepicker, null);
        dialog = new Dialog(context, R.style.custom_dialog);
        datePicker = (DatePicker) dialogView.findViewById(R.id.alertdialog_datepicker);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(this);
        dialogView.findViewById(R.id.alertdialog_datepicker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        dialogView.findViewById(R.id.alertdialog_datepicker_certain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener)
                    listener.onConfirm(dialog, datePicker);
            }
        });
    }

    /**
     * Checks isShowing, so repeated calls do nothing once the dialog is hidden.
     */
    public void dismissDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    public void setListener(DatePickerCallback listener) {
        this.listener = listener;
    }

    /**
     * month is 1-based here and converted to the DatePicker's 0-based month, so 1 becomes 0. No
     * change listener is installed, so the selection is read from the picker in onConfirm.
     */
    public void showDate(int year, int month, int day) {
        datePicker.init(year, month - 1, day, null);
        if (!dialog.isShowing())
            dialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (null != listener)
            listener.onDismiss(dialogInterface);
    }

    /**
     * The listener may be null; the confirm button and onDismiss both check for it.
     */
    public interface DatePickerCallback {
        void onConfirm(Dialog alertDialog, DatePicker picker);

        void onDismiss(DialogInterface dialogInterface);

    }

}
