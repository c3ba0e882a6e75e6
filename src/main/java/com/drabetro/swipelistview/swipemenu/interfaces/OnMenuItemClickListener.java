package com.drabetro.swipelistview.swipemenu.interfaces;

import com.drabetro.swipelistview.swipemenu.bean.SwipeMenu;

/**
 * Hears a tap on a menu button: the row's adapter position, its menu and the button's index.
 */
public interface OnMenuItemClickListener {
    /**
     * position has no header offset; index counts buttons from the left.
     */
    void onMenuItemClick(int position, SwipeMenu menu, int index);
}
