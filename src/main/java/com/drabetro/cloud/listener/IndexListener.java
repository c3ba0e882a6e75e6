/*
 * Callback receiving an index change as one vertical offset.
 */
package com.drabetro.cloud.listener;

public interface IndexListener {
    void onIndexChanged(int verticalOffset);
}
