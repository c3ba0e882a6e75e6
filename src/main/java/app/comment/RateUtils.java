/*
 * Shows a two-button alert through DialogUtils with title, message, rate and later texts from
 * resources. The positive button tries to open the app's page in a store app.
 */
package app.comment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.meizhou.R;

/**
 * Asks the user to rate the app in the app store. Whatever the answer, the time is stored
 * (SharePreferenceHelper.setLastRateTimeAndVersionCode), which keeps the question from coming
 * back.
 */
public class RateUtils {

    public static void showRateDialog(final Activity activity) {
        Dialog dialog = DialogUtils.getInstance(activity).createAlertDialog(activity.getString(R.string.rate_title),
                activity.getString(R.string.rate_message), activity.getString(R.string.rate_now), activity.getString(R.string.rate_later),
                new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        // Both buttons record the time before dismissing, so answering either way
                        // stops the prompt.
                        SharePreferenceHelper.setLastRateTimeAndVersionCode(activity);
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        SharePreferenceHelper.setLastRateTimeAndVersionCode(activity);
                        dialog.dismiss();
                        try {
                            // The store link is built from this app's own package name; NEW_TASK
                            // lets the store open as its own task.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } catch (ActivityNotFoundException e) {
                            // With no app able to handle the market link the exception is caught
                            // and only a toast shows; the time was already saved above.
                            ToastUtils.show(activity, activity.getString(R.string.rate_no_store));
                        }
                    }
                });
        dialog.show();
    }
}
