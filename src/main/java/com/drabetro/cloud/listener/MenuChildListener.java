package com.drabetro.cloud.listener;

import com.drabetro.cloud.entities.MenuChildEntity;

/**
 * onVisibilityChanged reports whether the child menu is shown, separately from child clicks.
 */
public interface MenuChildListener {
    void onVisibilityChanged(boolean isShow);

    void onMenuChildClick(MenuChildEntity childEntity);
}
