package com.drabetro.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.drabetro.util.ActivityTransitionUtils;

/**
 * Screen root of the older news module that closes its activity when the user swipes right
 * across a third of its width.
 */
public class MyRelativeLayout extends RelativeLayout {
    private Activity activity;
    private EditText editText;
    /**
     * The minimum travel in pixels before a move counts as a drag, scaled for screen density.
     */
    private final int touchSlop;
    private float downX;
    private float downY;

    public MyRelativeLayout(Context context) {
        this(context, null);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The input whose soft keyboard is hidden when a right swipe closes the activity.
     */
    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * The activity that a right swipe closes.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The DOWN is recorded here as well, because onTouchEvent does not get it when a
                // child takes the touch.
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once this returns true, the rest of the gesture goes to onTouchEvent against
                // this downX.
                float dx = event.getX() - downX;
                // A mostly horizontal move to the right is a swipe that this layout handles.
                return dx > touchSlop && dx > Math.abs(event.getY() - downY);
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A close needs an activity and an UP more than a third of the width right of DOWN, e.g.
        // more than 360 px on a 1080 px wide layout.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && activity != null
                && event.getX() - downX > getWidth() / 3f) {
            // The keyboard is hidden while the input's window token still belongs to the open
            // activity.
            if (editText != null) {
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
            // Nothing else is checked: any UP far enough right of DOWN finishes the activity.
            activity.finish();
            ActivityTransitionUtils.overrideTransition(activity, 1);
        }
        // Returning true keeps the rest of the gesture, including the UP, coming to this layout.
        return true;
    }
}
