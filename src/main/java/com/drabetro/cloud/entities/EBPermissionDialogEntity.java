package com.drabetro.cloud.entities;

/**
 * Posted when a permission request ends. isShow false tells a dialog that waits on the request
 * (the poster share dialog) to close its explanation and go on.
 */
public class EBPermissionDialogEntity {
    /**
     * A public mutable field that subscribers read directly; there is no getter.
     */
    public boolean isShow;

    public EBPermissionDialogEntity(boolean isShow) {
        this.isShow = isShow;
    }
}
