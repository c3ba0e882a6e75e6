/*
 * Groups the data for one goods detail: the goods entity, a credits value, share info and an
 * IntegarlSetting.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class GoodsDetailEntityData implements Serializable {

    private static final long serialVersionUID = 1L;
    private GoodsEntity goods_detail;
    /**
     * credits is held as a String, so any arithmetic needs the caller to parse it; each field
     * stays null until its setter runs.
     */
    private String credits;
    private ShareEntity share;
    private IntegarlSetting setting;

    public String getCredits() {
        return credits;
    }

    public GoodsEntity getGoods_detail() {
        return goods_detail;
    }

    public IntegarlSetting getSetting() {
        return setting;
    }

    public ShareEntity getShare() {
        return share;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public void setGoods_detail(GoodsEntity goods_detail) {
        this.goods_detail = goods_detail;
    }

    public void setSetting(IntegarlSetting setting) {
        this.setting = setting;
    }

    public void setShare(ShareEntity share) {
        this.share = share;
    }

}
