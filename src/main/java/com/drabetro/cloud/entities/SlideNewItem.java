/*
 * NewItem subclass adding a float qtime.
 */
package com.drabetro.cloud.entities;

/**
 * 缓存到本地的焦点图，记着请求时间
 */
public class SlideNewItem extends NewItem {

    private static final long serialVersionUID = 1L;

    private float qtime;

    public float getQtime() {
        return qtime;
    }

    public void setQtime(float qtime) {
        this.qtime = qtime;
    }

    /**
     * Only forwards to the inherited setMenuId, so calling either name has the same effect.
     */
    public void setMenuID(int menuID) {
        setMenuId(menuID);
    }
}
