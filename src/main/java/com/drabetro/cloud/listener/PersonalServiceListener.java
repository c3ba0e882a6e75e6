package com.drabetro.cloud.listener;

import com.drabetro.cloud.entities.PersonalServiceItemEntity;

/**
 * onEditChanged reports the edit-mode flag separately from item selection.
 */
public interface PersonalServiceListener {
    void onServiceSelected(PersonalServiceItemEntity item);

    void onEditChanged(boolean isEdit);
}
