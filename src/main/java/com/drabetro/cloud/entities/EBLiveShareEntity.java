/*
 * Carries one share summary string in a public field set by the constructor.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class EBLiveShareEntity implements Serializable {

    public String summary;

    private static final long serialVersionUID = 1L;

    public EBLiveShareEntity(String summary) {
        this.summary = summary;
    }
}
