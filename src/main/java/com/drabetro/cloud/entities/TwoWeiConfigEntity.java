/*
 * Holds two int settings, showwb and showwx, as a serializable bean; both read 0 until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class TwoWeiConfigEntity implements Serializable {
    private int showwb;
    private int showwx;

    public int getShowwb() {
        return this.showwb;
    }

    public int getShowwx() {
        return this.showwx;
    }

    public void setShowwb(int showwb) {
        this.showwb = showwb;
    }

    public void setShowwx(int showwx) {
        this.showwx = showwx;
    }
}
