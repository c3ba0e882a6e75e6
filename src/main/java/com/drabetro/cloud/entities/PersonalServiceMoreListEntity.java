/*
 * Subclass of PersonalServiceItemEntity adding one string, local; all other fields and accessors
 * are inherited unchanged.
 */
package com.drabetro.cloud.entities;

/**
 * "更多服务"里的一个服务，多一个 local
 */
public class PersonalServiceMoreListEntity extends PersonalServiceItemEntity {

    private static final long serialVersionUID = 1L;

    private String local;

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }
}
