package com.cytero.librarys.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.meizhou.R;

/**
 * The app's alert, option and progress dialogs. create* methods return the dialog unshown;
 * show* methods show it. A button closes its dialog after the listener has run.
 */
public class DialogUtils {
    private final Context context;

    private DialogUtils(Context context) {
        this.context = context;
    }

    /**
     * A helper bound to context, which must be an Activity for the dialogs to show.
     */
    public static DialogUtils getInstance(Context context) {
        // A new helper each call; nothing is cached.
        return new DialogUtils(context);
    }

    public interface OnAlertDialogListener {
        void onPositiveClick(Dialog dialog, View view);

        void onNegativeClick(Dialog dialog, View view);
    }

    public interface OnAlertDialogOptionListener {
        void onClickOption(int option);
    }

    /**
     * A null title shows none; a null button text shows the system's OK or Cancel.
     */
    public Dialog createAlertDialog(String title, String message, String positive, String negative,
                                    OnAlertDialogListener listener) {
        // With a null listener the buttons still close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
        if (title != null) {
            builder.setTitle(title);
        }
        setButtons(builder, positive, negative, listener);
        return builder.create();
    }

    public Dialog createAlertDialogSingleButton(String title, String message, String button,
                                                final OnAlertDialogListener listener) {
        // Not cancelable: back and outside taps do nothing, so the button is the only way out, and
        // only onPositiveClick is ever called.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setCancelable(false);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setPositiveButton(button != null ? button : context.getString(android.R.string.ok),
                new ButtonClick(listener, true));
        return builder.create();
    }

    /**
     * A message with two buttons and no title.
     */
    public Dialog createFilletAlertDialog(String message, String positive, String negative,
                                          OnAlertDialogListener listener) {
        // Same as createAlertDialog with no title.
        return createAlertDialog(null, message, positive, negative, listener);
    }

    /**
     * Asks the user to bind a mobile number or verify a real name before going on.
     */
    public Dialog createToVerifiedAlertDialog(String message, String positive, String negative,
                                              OnAlertDialogListener listener) {
        return createAlertDialog(null, message, positive, negative, listener);
    }

    public Dialog createProgressDialog(String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        // A null message shows empty text. Outside taps don't close the dialog, but back still
        // cancels it.
        dialog.setMessage(message == null ? "" : message);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Shows two options; the listener gets 0 or 1. withCancel adds a cancel button.
     */
    public Dialog showAlertDialogOption(String first, String second, boolean withCancel,
                                        final OnAlertDialogOptionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setItems(new String[]{first, second}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed before the listener runs. which is the row: 0 for
                        // first, 1 for second. Cancel sends no callback.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClickOption(which);
                        }
                    }
                });
        if (withCancel) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Options for a comment: delete (0) and reply (2) on one's own, report (1) and reply (2) on
     * another's. The listener gets the option number, not the row.
     */
    public Dialog createReportOrCommentDialog(boolean isSelf, final OnAlertDialogOptionListener listener) {
        // Maps rows to option numbers: on another's comment, row 0 gives 1 (report) and row 1
        // gives 2 (reply).
        final int[] options = isSelf ? new int[]{0, 2} : new int[]{1, 2};
        String[] labels = new String[options.length];
        for (int i = 0; i < options.length; i++) {
            switch (options[i]) {
                case 0:
                    labels[i] = context.getString(R.string.delete);
                    break;
                case 1:
                    labels[i] = "举报";
                    break;
                default:
                    labels[i] = context.getString(R.string.reply);
                    break;
            }
        }
        Dialog dialog = new AlertDialog.Builder(context)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClickOption(options[which]);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Shown before it is returned, like the show* methods.
        dialog.show();
        return dialog;
    }

    /**
     * Explains that pinning shortcuts needs a permission and offers the app's system settings. A
     * ticked "不再提示" box is stored (SharePreferenceHelper) when the dialog closes, and the
     * callers then stop showing it.
     */
    public Dialog showShortCutPermDialog() {
        final CheckBox noMoreWarning = new CheckBox(context);
        noMoreWarning.setText("不再提示");
        Dialog dialog = new AlertDialog.Builder(context)
                .setMessage("请在系统设置中允许本应用创建桌面快捷方式")
                .setView(noMoreWarning)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        // NEW_TASK lets the settings screen start from a context that is not an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on every close, including Cancel and after opening settings. An
                        // unticked box leaves the stored choice as it was.
                        if (noMoreWarning.isChecked()) {
                            SharePreferenceHelper.setNoMoreWarningShortcutPerm(context, true);
                        }
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * The channel menu: channel editing, and adding a channel to the desktop (the row with id
     * menu_shortcut_layout). A tapped row closes the dialog and is handed to listener. The dialog
     * sits at the top when the second navigation bar is at the top, else at the bottom.
     */
    public Dialog showMenuAddDialog(boolean secondNavIsTop, final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        View.OnClickListener rowClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
        // The first row has no id, so the listener tells the rows apart by menu_shortcut_layout
        // alone.
        content.addView(menuRow("频道管理", View.NO_ID, rowClick));
        content.addView(menuRow("添加到桌面", R.id.menu_shortcut_layout, rowClick));
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(secondNavIsTop ? Gravity.TOP : Gravity.BOTTOM);
            // Set after setContentView. Full width, so the menu spans the screen at the top or
            // bottom.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return dialog;
    }

    private View menuRow(String text, int id, View.OnClickListener click) {
        TextView row = new TextView(context);
        row.setId(id);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        // 16dp in pixels, cut down rather than rounded.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setOnClickListener(click);
        return row;
    }

    public void dismiss(Dialog dialog) {
        // A null or already closed dialog is ignored.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Warns that playback will use mobile data; the buttons get the caller's listeners.
     */
    public static Dialog showIsWifi(Context context, String title, String message,
                                    DialogInterface.OnClickListener positive,
                                    DialogInterface.OnClickListener negative) {
        // Not cancelable, so the user must press one of the buttons. A null listener just closes
        // the dialog.
        Dialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, positive)
                .setNegativeButton(android.R.string.cancel, negative)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * An alert from string resources, shown at once.
     */
    public static Dialog showFiveAlertDialog(Context context, int message, int positive, int negative,
                                             OnAlertDialogListener listener) {
        // All three ids must be real string resources. The ok and cancel fallbacks of
        // createAlertDialog never apply here.
        Dialog dialog = getInstance(context).createAlertDialog(null, context.getString(message),
                context.getString(positive), context.getString(negative), listener);
        dialog.show();
        return dialog;
    }

    private void setButtons(AlertDialog.Builder builder, String positive, String negative,
                            OnAlertDialogListener listener) {
        // A null text falls back to the system's OK or Cancel.
        builder.setPositiveButton(positive != null ? positive : context.getString(android.R.string.ok),
                new ButtonClick(listener, true));
        builder.setNegativeButton(negative != null ? negative : context.getString(android.R.string.cancel),
                new ButtonClick(listener, false));
    }

    /**
     * Hands a button press on as the dialog and the button view.
     */
    private static class ButtonClick implements DialogInterface.OnClickListener {
        private final OnAlertDialogListener listener;
        private final boolean positive;

        /**
         * positive is fixed when the button is set up, so onClick need not read which.
         */
        ButtonClick(OnAlertDialogListener listener, boolean positive) {
            this.listener = listener;
            this.positive = positive;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // With no listener the press only closes the dialog.
            if (listener == null) {
                return;
            }
            Dialog dialog = (Dialog) dialogInterface;
            // which is the button code that getButton takes. A dialog that is not an AlertDialog
            // passes a null view.
            View button = dialogInterface instanceof AlertDialog ? ((AlertDialog) dialogInterface).getButton(which) : null;
            if (positive) {
                listener.onPositiveClick(dialog, button);
            } else {
                listener.onNegativeClick(dialog, button);
            }
        }
    }
}
