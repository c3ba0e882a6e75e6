/*
 * Serializable pair of ints x and y, set through either constructor or the setters.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 视频宽高比 x:y
 */
public class Rate implements Serializable {

    private static final long serialVersionUID = 1L;

    private int x;
    private int y;

    /**
     * Leaves x and y at 0, so code dividing by y must first handle the zero case.
     */
    public Rate() {
    }

    public Rate(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
