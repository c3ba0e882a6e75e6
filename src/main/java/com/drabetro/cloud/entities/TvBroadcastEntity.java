/*
 * Groups broadcast items into two lists of the same item type, radio and stream, plus an int type
 * code. Both lists start null until set, and neither setter copies the list it is handed, so later
 * changes by the caller show through.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class TvBroadcastEntity implements Serializable {
    private List<TvBroadcastItemEntity> radio;
    private List<TvBroadcastItemEntity> stream;
    private int type;

    public List<TvBroadcastItemEntity> getRadio() {
        return this.radio;
    }

    public List<TvBroadcastItemEntity> getStream() {
        return this.stream;
    }

    public int getType() {
        return this.type;
    }

    public void setRadio(List<TvBroadcastItemEntity> radio) {
        this.radio = radio;
    }

    public void setStream(List<TvBroadcastItemEntity> stream) {
        this.stream = stream;
    }

    public void setType(int type) {
        this.type = type;
    }
}
