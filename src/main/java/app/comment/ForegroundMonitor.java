/*
 * Detects when the app moves to the foreground, to the background, or closes fully, by counting
 * activity lifecycle events. On each change it posts EventBus events, sends a "start" statistics
 * request and reports to ZmyAnalytics. getInstance lazily builds one shared object, and its
 * lifecycleCallbacks act only once registered with the Application. aliveCount and startedCount
 * drive the decisions, while inBackground and backgroundTimestamp carry state from the last stop
 * to the next start.
 */
package app.comment;

import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.os.Bundle;

import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.ToastUtils;
import com.zt.player.EBFloatVideoEntity;

import app.crypto.ZmyAnalytics;
import de.greenrobot.event.EventBus;

public class ForegroundMonitor {
    /**
     * Activities between onStart and onStop; when this reaches zero, nothing of the app is
     * visible.
     */
    private int startedCount = 0;
    /**
     * Activities between onCreate and onDestroy; when this reaches zero, the last activity is
     * gone.
     */
    private int aliveCount = 0;
    /**
     * Set only when startedCount falls to zero and cleared on the next start, so the very first
     * launch never counts as a return from background.
     */
    private boolean inBackground = false;
    private static ForegroundMonitor instance;
    private long backgroundTimestamp;

    private void postAppClosedEvent() {
        EventBus.getDefault().post(new EBFloatVideoEntity(1389));
    }

    public static ForegroundMonitor getInstance() {
        if (instance == null) {
            synchronized (ForegroundMonitor.class) {
                if (instance == null) {
                    instance = new ForegroundMonitor();
                }
            }
        }
        return instance;
    }

    private void postEnteredBackgroundEvent() {
        EventBus.getDefault().post(new EBFloatVideoEntity(1391));
    }

    private void postEnteredForegroundEvent() {
        EventBus.getDefault().post(new EBFloatVideoEntity(1392));
    }

    /**
     * Sends the "start" statistics request; the subscriber ignores both the result and any error.
     */
    private void reportAppStart() {
        CTMediaCloudRequest.getInstance().requestAppStartTj("start",
                String.class, new rx.Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String response) {
                    }
                });
    }

    public int getAliveCount() {
        return aliveCount;
    }

    private ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            aliveCount++;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            aliveCount--;
            if (aliveCount == 0) {
                reportAppStart();
                postAppClosedEvent();
                ZmyAnalytics.reportExit(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (inBackground) {
                // back from background after 30s or more counts as a new start
                long now = System.currentTimeMillis();
                // Example: backgrounded at 100,000 ms and restarted at 145,000 ms gives 45,000 ≥
                // 30,000, so a start is reported. Restarted at 110,000 ms gives 10,000, so only
                // the foreground event is posted.
                if (now - backgroundTimestamp >= 30 * 1000) {
                    reportAppStart();
                }
                postEnteredForegroundEvent();
                ZmyAnalytics.reportActive(activity);
            }
            inBackground = false;
            startedCount += 1;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount -= 1;
            // When one activity opens another, the new one starts before the old one stops, so the
            // count stays above zero and only leaving the app reaches this.
            if (startedCount == 0) {
                inBackground = true;
                backgroundTimestamp = System.currentTimeMillis();
                postEnteredBackgroundEvent();
                ToastUtils.show(activity,
                    String.format(activity.getString(R.string.app_switch_background), activity
                            .getString(com.zt.player.R.string.app_name)));
                // A finishing activity is being closed rather than hidden, so no background report
                // is sent for it.
                if (!activity.isFinishing()) {
                    ZmyAnalytics.reportBack(activity);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    public ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }
}
