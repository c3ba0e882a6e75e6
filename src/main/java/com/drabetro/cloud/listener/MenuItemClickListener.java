/*
 * Callback for a tap on a menu entry, with its position.
 */
package com.drabetro.cloud.listener;

import com.drabetro.cloud.entities.MenuEntity;

public interface MenuItemClickListener {
    void onMenuItemClick(MenuEntity entity, int position);
}
