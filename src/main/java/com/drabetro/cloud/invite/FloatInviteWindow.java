/*
 * Shows a small clickable view in its own application-level window over an activity, pinned to the
 * bottom-right corner, and opens InviteActivity when it is tapped. Nothing happens unless the
 * static switch is on at construction. In that case the constructor posts view creation to the
 * activity's main looper and registers onUpdateUI on the event bus. showView and hideView post
 * re-adding or removing the same view on that handler, and the attached flag guards both.
 * Audio-voice status events raise or lower the window, and release detaches the view, drops the
 * activity references and unregisters.
 */
package com.drabetro.cloud.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.drabetro.cloud.entities.EBAudioVoiceVisiEntity;
import com.drabetro.meizhou.R;

import de.greenrobot.event.EventBus;

/**
 * 浮层邀请
 */
public class FloatInviteWindow implements View.OnClickListener {

    /**
     * Shared by every instance; when false at construction, attach returns early, handler stays
     * null and showView/hideView become no-ops.
     */
    private static boolean enabledGlobally;
    /**
     * Right-edge offset in pixels; the initial 20 is overwritten by computeOffset before it is
     * ever applied to the layout.
     */
    private int offsetX = 20;
    /**
     * Resting y in pixels; with BOTTOM gravity, y counts upward from the bottom edge.
     */
    private int baseY;
    /**
     * enabled and canShow are only read by isEnabled and isActive; showView and hideView do not
     * consult them.
     */
    private boolean enabled = true;
    private boolean canShow = true;
    private boolean attached = true;//浮窗是否挂载到页面上
    private FrameLayout floatView;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private Activity activity;
    /**
     * Bound to the activity's main looper, so every posted view operation runs on the main thread
     * in posting order.
     */
    private Handler handler;

    public FloatInviteWindow(Activity activity) {
        attach(activity);
    }

    private void attach(Activity activity) {
        if (!enabledGlobally) {
            return;
        }
        this.activity = activity;
        // Creation is posted rather than done inline, so it runs on the main thread after the
        // current message, whatever thread constructs the window.
        handler = new Handler(activity.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                createView();
            }
        });
        // onUpdateUI is registered for EBAudioVoiceVisiEntity only when this is not registered
        // yet; release undoes this with unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this, "onUpdateUI", EBAudioVoiceVisiEntity.class);
        }
    }

    private void createView() {
        layoutParams = new WindowManager.LayoutParams();
        windowManager = activity.getWindowManager();
        // Offsets must be resolved here because they are copied into the layout params at the end
        // of this method.
        computeOffset();

        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // FLAG_NOT_FOCUSABLE keeps key input with the activity window underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With right|bottom gravity, x and y are distances inward from the right and bottom edges,
        // so a larger y moves the view up.
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        floatView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.float_invite_layout, null);

        // The view is first added at x = y = 0 and is moved to its real offsets by the
        // updateViewLayout call below.
        windowManager.addView(floatView, layoutParams);
        this.attached = true;
        floatView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        floatView.setOnClickListener(this);

        layoutParams.y = baseY;
        layoutParams.x = offsetX;
        windowManager.updateViewLayout(floatView, layoutParams);
    }

    private void removeView() {
        if (floatView != null && this.attached) {
            // Only the window link is removed; floatView and layoutParams are kept so restoreView
            // can re-add the same view.
            windowManager.removeViewImmediate(floatView);
            this.attached = false;
        }
    }

    private void computeOffset() {
        // Pixel offset truncates and pixel size rounds; e.g. values of 20 px and 96 px give
        // offsetX 20 and baseY 116.
        offsetX = activity.getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP);
        baseY = offsetX + activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_48DP);
    }

    public static void setEnabledGlobally(boolean enabled) {
        FloatInviteWindow.enabledGlobally = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isActive() {
        // True only when both flags are set; either flag alone gives false.
        return this.enabled && canShow;
    }

    /**
     * 恢复视图
     */
    private void restoreView() {
        if (floatView != null && !this.attached) {
            // The view is re-added with the last params, so a raised position from updatePosition
            // is kept.
            windowManager.addView(floatView, layoutParams);
            this.attached = true;
        }
    }


    private void openInviteActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, InviteActivity.class);
        context.startActivity(intent);
    }

    /**
     * 根据语音浮层状态更新窗口位置
     *
     * @param isPlaying true时窗口上移
     */
    private void updatePosition(boolean isPlaying) {
        // E.g. baseY 116 and an extra 144 px give y 260 while playing; otherwise y returns to 116.
        if (isPlaying) {
            layoutParams.y = baseY + activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_72DP);
        } else {
            layoutParams.y = baseY;
        }
        windowManager.updateViewLayout(floatView, layoutParams);
    }

    public void release() {
        // After release, a later showView or hideView still posts work, but both helpers return at
        // once because floatView is null.
        if (floatView != null) {
            if (this.attached) {
                windowManager.removeViewImmediate(floatView);
                this.attached = false;
            }
            this.floatView = null;
        }
        this.activity = null;
        this.windowManager = null;
        // Unregistering stops further onUpdateUI calls now that the window manager reference is
        // gone.
        EventBus.getDefault().unregister(this);
    }

    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void showView() {
        if (enabledGlobally && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    restoreView();
                }
            });
        }
    }

    public void hideView() {
        if (enabledGlobally && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    removeView();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The stored activity serves as the context that starts InviteActivity.
        openInviteActivity(activity);
    }

    public void onUpdateUI(EBAudioVoiceVisiEntity entity) {
        // Updates are skipped while the view is released, detached or GONE. Status 1 restores the
        // resting y, status 2 raises it, and any other status is ignored.
        if (floatView != null && floatView.getVisibility() != View.GONE && this.attached) {
            switch (entity.status) {
                case 1:
                    updatePosition(false);
                    break;
                case 2:
                    updatePosition(true);
                    break;
            }
        }
    }

}
