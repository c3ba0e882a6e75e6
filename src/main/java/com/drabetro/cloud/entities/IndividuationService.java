/*
 * Adds big_ico and a local flag to the fields inherited from ServiceTjEntity. local is false
 * unless set, and getLocal returns it as stored.
 */
package com.drabetro.cloud.entities;

/**
 * 个性化页里的一个服务：服务页的字段加大图标和是否本地服务
 */
public class IndividuationService extends ServiceTjEntity {

    private static final long serialVersionUID = 1L;

    private String big_ico;
    private boolean local;

    public String getBig_ico() {
        return big_ico;
    }

    public void setBig_ico(String big_ico) {
        this.big_ico = big_ico;
    }

    public boolean getLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }
}
