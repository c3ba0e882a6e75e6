package com.drabetro.cloud.arclound;

import android.content.Context;
import android.os.Handler;
import android.widget.FrameLayout;

/**
 * Preview area of the AR screen. The camera image and the cloud recognition (server, key, secret
 * and app id given here) belong to the AR engine, which this build has only as a plain stand-in,
 * so the view shows an empty preview and only drops its pending messages when paused.
 */
public class CloudArView extends FrameLayout {

    /**
     * Owned by the screen that passes it in.
     */
    private final Handler handler;

    public CloudArView(Context context, Handler handler, String cloudUrl, String apiKey, String apiSecret, String appId) {
        super(context);
        this.handler = handler;
    }

    public void onResume() {
    }

    public void onPause() {
        // A null token removes every callback and message on this handler, including ones posted
        // by others.
        handler.removeCallbacksAndMessages(null);
    }
}
