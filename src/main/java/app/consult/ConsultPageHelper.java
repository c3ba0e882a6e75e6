package app.consult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.drabetro.meizhou.R;

/**
 * Name of the consult module as the screens show it. It travels between screens as the "title" or
 * "consult_title" argument or extra; without one the default consult name is used.
 */
public class ConsultPageHelper {

    public static String getConsultTitle(Fragment fragment) {
        Bundle arguments = fragment.getArguments();
        String title = null;
        if (arguments != null) {
            title = arguments.getString("title");
            // An empty "title" counts as missing and "consult_title" is tried next. The Activity
            // version checks the same two keys in the opposite order.
            if (TextUtils.isEmpty(title)) {
                title = arguments.getString("consult_title");
            }
        }
        return TextUtils.isEmpty(title) ? fragment.getString(R.string.consult) : title;
    }

    public static String getConsultTitle(Activity activity) {
        Intent intent = activity.getIntent();
        String title = null;
        if (intent != null) {
            title = intent.getStringExtra("consult_title");
            // Intent extras are looked up "consult_title" first, then "title".
            if (TextUtils.isEmpty(title)) {
                title = intent.getStringExtra("title");
            }
        }
        return TextUtils.isEmpty(title) ? activity.getString(R.string.consult) : title;
    }
}
