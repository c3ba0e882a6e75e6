/*
 * Serializable container for a goods detail response, grouping a GoodsEntity, an IntegarlSetting,
 * a ShareEntity and an int credits value behind plain getters and setters.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/*    此类对应为商品详情里面的核心内容*/
public class GoodDetailEntityData implements Serializable {
    private static final long serialVersionUID = 1L;
    private GoodsEntity goods_detail;
    /**
     * Being a primitive int, credits reads 0 until set, while the three object fields read null.
     */
    private int credits;
    private IntegarlSetting setting;
    private ShareEntity share;

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public GoodsEntity getGoods_detail() {
        return goods_detail;
    }

    public void setGoods_detail(GoodsEntity goods_detail) {
        this.goods_detail = goods_detail;
    }

    public IntegarlSetting getSetting() {
        return setting;
    }

    public void setSetting(IntegarlSetting setting) {
        this.setting = setting;
    }

    public ShareEntity getShare() {
        return share;
    }

    public void setShare(ShareEntity share) {
        this.share = share;
    }
}
