/*
 * Pairs a recorded file's path with its length. Both are set by callers and never checked, so a
 * 90-second clip is stored as audioTime 90.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 编辑页录下的一段音频
 */
public class AudioEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String path;
    // 时长，秒
    private int audioTime;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }
}
