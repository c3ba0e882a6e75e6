package com.drabetro.cloud.listener;

import com.drabetro.cloud.entities.PersonalServiceItemEntity;

/**
 * onEditStateChanged reports the edit-mode flag separately from the service moved out of the shown
 * list.
 */
public interface PersonalServiceListener {
    void addHiddenService(PersonalServiceItemEntity item);

    void onEditStateChanged(boolean isEdit);
}
