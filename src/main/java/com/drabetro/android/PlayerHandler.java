package com.drabetro.android;

import android.os.Handler;
import android.os.Message;

import com.drabetro.meizhou.R;

/**
 * Messages of the video detail screen: 0 no network, 1 the detail is loaded, 2 there is no detail
 * to show, 3 a tick of the progress timer.
 */
class PlayerHandler extends Handler {
    private final DrabeTroVideosDetail detail;

    PlayerHandler(DrabeTroVideosDetail detail) {
        this.detail = detail;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes 0 and 2 both leave the play control, but with different notices. Any other code is
        // ignored.
        switch (msg.what) {
            case 0:
                detail.showPlayButton();
                detail.toast.setText(R.string.network_exception);
                detail.toast.show();
                break;
            case 1:
                // The loading view is cleared before the detail is bound.
                detail.hideLoading();
                detail.bindDetailUI();
                break;
            case 2:
                detail.showPlayButton();
                detail.toast.setText(R.string.load_fail);
                detail.toast.show();
                break;
            case 3:
                // Sent by ProgressTimerTask from the timer's thread and handled here.
                detail.updateProgress();
                break;
            default:
                break;
        }
    }
}
