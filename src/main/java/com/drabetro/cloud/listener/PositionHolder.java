/*
 * Mutable holder for one public int position that callers can read and update.
 */
package com.drabetro.cloud.listener;

public class PositionHolder {
    public int position;

    public PositionHolder(int position) {
        this.position = position;
    }
}
