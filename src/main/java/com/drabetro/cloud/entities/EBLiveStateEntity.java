/*
 * Carries a live status code; LIVE_PAUSE is 1 and DIGG_ADD is 3, and the constructor accepts any
 * int.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class EBLiveStateEntity implements Serializable {
    public final static  int LIVE_PAUSE =1;

    public final static  int DIGG_ADD =3;
    public int liveStatus;

    private static final long serialVersionUID = 1L;

    public EBLiveStateEntity(int liveStatus) {
        this.liveStatus = liveStatus;
    }
}
