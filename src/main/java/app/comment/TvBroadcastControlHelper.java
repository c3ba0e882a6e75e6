package app.comment;

import android.app.Activity;
import android.view.WindowManager;

import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.views.TvPlayerView;

/**
 * Keeps the screen on while a TV channel is on screen: from init() until release(), which the
 * player calls when it is torn down. The player and channel need nothing more.
 */
public class TvBroadcastControlHelper {

    private final Activity activity;

    public TvBroadcastControlHelper(Activity activity, TvPlayerView playerView, TvBroadcastItemEntity channel) {
        this.activity = activity;
    }

    public void init() {
        // The flag belongs to the window, so it holds for the whole activity until release. One
        // release clears it even after several inits.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void release() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
