package com.drabetro.cloud.utils.wheelview;

/**
 * The wheel's current item changed from oldValue to newValue.
 */
public interface OnWheelChangedListener {
    /**
     * Called after the move, so getCurrentItem() already returns newValue.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
