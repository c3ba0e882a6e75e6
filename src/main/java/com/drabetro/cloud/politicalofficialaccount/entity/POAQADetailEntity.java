/*
 * Wraps a single POAItemEntity with a version string; both stay null until their setters are
 * called.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so one is computed from the class shape.
 */
public class POAQADetailEntity implements Serializable {

    private POAItemEntity data;
    private String version;

    public POAItemEntity getData() {
        return data;
    }

    public String getVersion() {
        return version;
    }

    public void setData(POAItemEntity data) {
        this.data = data;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
