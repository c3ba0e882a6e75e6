package com.drabetro.cloud.listener;

import com.drabetro.cloud.entities.MenuChildEntity;

/**
 * Channel editing: edit mode switched on or off, and a channel removed from the list.
 */
public interface MenuChildListener {
    void onEditModeChange(boolean isEditMode);

    void onItemRemoved(MenuChildEntity childEntity);
}
