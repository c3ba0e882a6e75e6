/*
 * Serializable channel record. The nine-argument constructor fills every field except channelId
 * and key, which only their setters set. The no-argument constructor leaves every int at 0 and
 * every string null, which is what AccountManager's default first channel holds.
 */
package com.drabetro.model;

import java.io.Serializable;

/**
 * 一个频道；selected 为 1 时是用户订阅的频道
 */
public class ChannelItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int orderId;
    private String name;
    private String url;
    private String type;
    private int catId;
    private int modelId;
    private int isDefault;
    private int selected;
    private String channelId;
    private String key;

    public ChannelItem() {
    }

    public ChannelItem(int id, int orderId, String name, String url, String type, int catId, int modelId, int isDefault, int selected) {
        this.id = id;
        this.orderId = orderId;
        this.name = name;
        this.url = url;
        this.type = type;
        this.catId = catId;
        this.modelId = modelId;
        this.isDefault = isDefault;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public int getCatId() {
        return catId;
    }

    /**
     * channelId and key have setters but no getters in this class, and both constructors leave
     * them null.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
