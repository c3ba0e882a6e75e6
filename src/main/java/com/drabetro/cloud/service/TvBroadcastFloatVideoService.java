/*
 * Extends the floating video service so that switching to tiny full screen can fall back to a
 * separate activity, carrying the TV broadcast item from the latest start intent.
 */
package com.drabetro.cloud.service;

import android.content.Intent;

import com.drabetro.cloud.activities.TvTinyFullScreenActivity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.zt.player.CTUtils;
import com.zt.player.FloatVideoService;

public class TvBroadcastFloatVideoService extends FloatVideoService {
    private TvBroadcastItemEntity itemEntity;

    @Override
    protected void changeToTinyFullScreen() {
        super.changeToTinyFullScreen();
        // When the video view's activity is finishing, the floating view is removed and
        // TvTinyFullScreenActivity opens instead; NEW_TASK is needed to start an activity from a
        // service.
        if (CTUtils.isActivityFinishing(videoView.getContext())) {
            isTinyFullScreen = false;
            mWindowManager.removeViewImmediate(videoView);
            Intent newIntent = new Intent(this, TvTinyFullScreenActivity.class);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.putExtra("itemEntity", itemEntity);
            startActivity(newIntent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            itemEntity = (TvBroadcastItemEntity) intent.getSerializableExtra("itemEntity");
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
