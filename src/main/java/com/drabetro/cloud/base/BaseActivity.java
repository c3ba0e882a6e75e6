/*
 * Abstract activity base that feeds touches on the views it listens to into a GestureDetector. Its
 * gesture callbacks do nothing and are meant to be overridden by pages. It also offers a helper
 * that picks out runtime permissions that are not yet granted.
 */
package com.drabetro.cloud.base;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends BaseFragmentActivity implements GestureDetector.OnGestureListener {
    protected boolean boolDoubleClick = true;//避免双击
    protected Handler doubleHandler = new Handler();
    private GestureDetector gestureDetector;

    /**
     * 页面设为触摸监听的视图把触摸交给手势识别（onScroll、onFling 由页面覆盖），触摸不被消费
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector is built lazily on the first touch, with this activity as its listener.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(this, this);
        }
        gestureDetector.onTouchEvent(event);
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    protected List<String> getDeniedPerms(String[] perms, boolean shouldRequest) {
        // Null or empty input yields null, not an empty list, so callers must handle both null and
        // empty results.
        if (perms == null || perms.length == 0) {
            return null;
        } else {
            List<String> deniedPerms = new ArrayList<>();

            for (String perm : perms) {
                // A non-zero value means the permission is not granted, since PERMISSION_GRANTED
                // is 0.
                if (ContextCompat.checkSelfPermission(this, perm) != 0) {
                    // When shouldRequest is true, every missing permission is listed. Otherwise
                    // only WRITE_EXTERNAL_STORAGE, or permissions for which the system says a
                    // rationale should be shown, are listed. For example, a missing camera
                    // permission with no rationale to show is skipped when shouldRequest is false.
                    if (shouldRequest) {
                        deniedPerms.add(perm);
                    } else if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(perm) || ActivityCompat.shouldShowRequestPermissionRationale(this,
                                                                                                  perm)) {
                        deniedPerms.add(perm);
                    }
                }
            }

            return deniedPerms;
        }
    }
}
