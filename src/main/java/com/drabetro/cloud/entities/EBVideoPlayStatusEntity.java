/*
 * Carries who owns a video player and whether it is playing; the constructor stores its type
 * argument in the owner field.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 各种视频播放状态bus
 */
public class EBVideoPlayStatusEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String owner;
    public boolean isPlaying;

    /**
     * @param type         - 播放器所属方
     * @param isPlaying    - 是否正在播放
     */
    public EBVideoPlayStatusEntity(String type, boolean isPlaying) {
        this.owner = type;
        this.isPlaying = isPlaying;
    }

}
