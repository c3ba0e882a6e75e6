package com.drabetro.swipelistview.swipemenu.interfaces;

import com.drabetro.swipelistview.swipemenu.bean.SwipeMenu;

/**
 * Fills the menu of a row with its buttons.
 */
public interface SwipeMenuCreator {
    /**
     * Called once for each new row, not for each item.
     */
    void create(SwipeMenu menu);
}
