/*
 * Wraps one account-cancellation flag; the only constructor requires that flag, and setCancel can
 * change it later.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class CancelAccountEntity implements Serializable {
    private boolean isCancel;

    public CancelAccountEntity(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }
}
