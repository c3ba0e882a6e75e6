// Stand-in for the video player module's AudioIjkView: a player without picture for short audio
// clips. It tells the app how playback goes through EventBus, as an IntStringPair of a code and the
// clip's path: 1 playing, 2 paused, 3 played to the end.
package com.zt.player;

import android.content.Context;

import com.drabetro.common.IntStringPair;

import de.greenrobot.event.EventBus;

public class AudioIjkView extends BaseIjkVideoView {
    private String audioPath;

    public AudioIjkView(Context context) {
        super(context);
    }

    @Override
    public void setVideoPath(String path) {
        audioPath = path;
        super.setVideoPath(path);
    }

    @Override
    protected void changeUIWithState(int state) {
        int code = state == STATE_PLAYING ? 1 : state == STATE_PAUSED ? 2 : state == STATE_PLAYBACK_COMPLETED ? 3 : 0;
        if (code != 0) {
            EventBus.getDefault().post(new IntStringPair(code, audioPath));
        }
    }

    @Override
    protected boolean playWithNoUI() {
        return true;
    }

    @Override
    protected void inflateLayout() {
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected int getSurfaceContainerId() {
        return 0;
    }

    @Override
    public int getFullScreenBtnId() {
        return 0;
    }

    @Override
    protected int getHdBtnId() {
        return 0;
    }

    @Override
    protected int getVideoLockedBtnId() {
        return 0;
    }

    @Override
    protected int getBackBtnId() {
        return 0;
    }

    @Override
    protected int getPlayBtnId() {
        return 0;
    }

    @Override
    protected int getReplayViewId() {
        return 0;
    }

    @Override
    protected int getReplayViewLayoutId() {
        return 0;
    }

    @Override
    protected void handleHDBtnClick() {
    }

    @Override
    protected void setBackBtnIcon() {
    }

    @Override
    protected void setFullScreenBtnZoomOutIcon() {
    }

    @Override
    protected void setFullScreenBtnZoomInIcon() {
    }

    @Override
    protected void setPlayingIcon() {
    }

    @Override
    protected void setPausedIcon() {
    }

    @Override
    protected void surfaceContainerClick() {
    }

    @Override
    protected void setBufferProgress(int percent) {
    }

    @Override
    protected void initHDPopupWindow() {
    }

    @Override
    protected void cancelProgressTimer() {
    }

    @Override
    protected void startProgressTimer() {
    }

    @Override
    public void resetProgressAndTime() {
    }

    @Override
    protected void hideNormalControlView() {
    }

    @Override
    protected void hideTinyControlView() {
    }
}
