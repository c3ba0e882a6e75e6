/*
 * Callback reporting whether a fragment is now visible or hidden.
 */
package com.drabetro.cloud.listener;

public interface FragmentVisibilityListener {

    void onFragmentVisibilityChanged(boolean isVisible);
}
