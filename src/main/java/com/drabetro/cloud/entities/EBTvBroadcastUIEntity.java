/*
 * Event object bundling a TV live screen status code, the TvLiveItem it concerns and a flag for
 * whether the programme list plays; the constructor stores all three in public fields.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class EBTvBroadcastUIEntity implements Serializable {
    public TvLivesEntity.TvLiveItem tvLiveItem;
    public boolean isBroadcast;
    public int status;

    public static final int TV_BROADCAST_ONRESUME = 100;

    /**
     * @param status tv直播界面状态
     * @param tvLiveItem 频道游览entity
     * @param isBroadcast 是否播放节目单
     */
    public EBTvBroadcastUIEntity(int status, TvLivesEntity.TvLiveItem tvLiveItem,
                                 boolean isBroadcast) {
        this.status = status;
        this.tvLiveItem = tvLiveItem;
        this.isBroadcast = isBroadcast;
    }
}
