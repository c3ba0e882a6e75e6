// Stand-in for the video player module's FloatVideoService: holds a player in a small floating
// window over other screens. The app's subclass is started with the item to play; the player moves
// itself in (StandardIjkVideoView's tiny-window button) and back out again.
package com.zt.player;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import de.greenrobot.event.EventBus;

public class FloatVideoService extends Service {
    public static FloatVideoService instance;

    /** The player in the floating window, or null. */
    public StandardIjkVideoView videoView;
    protected WindowManager mWindowManager;
    protected boolean isTinyFullScreen;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;
    private boolean inWindow;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        closeTinyWindow();
        EventBus.getDefault().unregister(this);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Takes the player out of its screen into the floating window.
     */
    public void showTinyWindow(StandardIjkVideoView view, int width, int height) {
        closeTinyWindow();
        normalParent = (ViewGroup) view.getParent();
        if (normalParent != null) {
            normalIndex = normalParent.indexOfChild(view);
            normalParams = view.getLayoutParams();
            normalParent.removeView(view);
        }
        mWindowManager.addView(view, StandardIjkVideoView.tinyWindowParams(width, height));
        inWindow = true;
        videoView = view;
        isTinyFullScreen = false;
        view.setTinyWindow(true);
    }

    /**
     * Puts the player back into its screen, or stops it when that screen is gone.
     */
    public void closeTinyWindow() {
        if (videoView == null) {
            return;
        }
        StandardIjkVideoView view = videoView;
        videoView = null;
        if (inWindow) {
            inWindow = false;
            mWindowManager.removeViewImmediate(view);
        }
        view.setTinyWindow(false);
        if (!restore(view)) {
            view.onDestroy(true);
        }
    }

    private boolean restore(StandardIjkVideoView view) {
        if (normalParent == null || CTUtils.isActivityFinishing(view.getContext()) || view.getParent() != null) {
            return false;
        }
        normalParent.addView(view, Math.min(normalIndex, normalParent.getChildCount()), normalParams);
        normalParent = null;
        return true;
    }

    /**
     * The floating window's full-screen button: the player goes back into its screen, full
     * screen. When that screen is finishing, the subclass takes it out of the window and shows it
     * elsewhere.
     */
    protected void changeToTinyFullScreen() {
        isTinyFullScreen = true;
        inWindow = false;
        if (videoView != null && !CTUtils.isActivityFinishing(videoView.getContext())) {
            StandardIjkVideoView view = videoView;
            videoView = null;
            mWindowManager.removeViewImmediate(view);
            view.setTinyWindow(false);
            if (restore(view)) {
                view.startWindowFullscreen();
            }
        } else if (videoView != null) {
            videoView.setTinyWindow(false);
        }
    }

    /**
     * App lifecycle events: the floating window closes with the app and hides in the background.
     */
    public void onEventMainThread(EBFloatVideoEntity event) {
        if (event.getCode() == EBFloatVideoEntity.APP_CLOSED) {
            closeTinyWindow();
        } else if (videoView != null) {
            videoView.setVisibility(event.getCode() == EBFloatVideoEntity.APP_BACKGROUND ? View.GONE : View.VISIBLE);
        }
    }
}
