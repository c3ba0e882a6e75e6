package lib.cloud.core.broke;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.meizhou.R;

/**
 * The status label of a citizen report. Status codes: 0 waiting for review, 1 sent back, 2
 * reviewed and published, 3 accepted by the department, 4 replied. Only the reporter sees the
 * first two (ownView); on other reports the label is hidden then.
 */
public class BrokeStatusUtils {

    public static void setStatusView(Context context, int status, TextView statusView, boolean ownView) {
        if (statusView == null) {
            return;
        }
        int text;
        switch (status) {
            case 0:
                text = R.string.broke_status_wait;
                break;
            case 1:
                text = R.string.back_to;
                break;
            case 2:
                text = R.string.have_audit;
                break;
            case 3:
                text = R.string.accpect_to;
                break;
            case 4:
                text = R.string.have_reply;
                break;
            // Unknown status codes hide the label.
            default:
                statusView.setVisibility(View.GONE);
                return;
        }
        // Codes 0 and 1 are shown only on the reporter's own reports.
        if (status < 2 && !ownView) {
            statusView.setVisibility(View.GONE);
            return;
        }
        // Made visible again because the view may have been hidden by an earlier call.
        statusView.setVisibility(View.VISIBLE);
        statusView.setText(text);
        // Codes 0 and 1 show in grey; later states show in the theme color.
        statusView.setTextColor(status < 2 ? context.getResources().getColor(R.color.color_999999) : ActivityUtils.getThemeColor(context));
    }
}
