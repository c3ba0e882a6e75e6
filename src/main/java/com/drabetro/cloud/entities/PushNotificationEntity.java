/*
 * NewItem whose getAppid returns modelid and whose getSummary returns content; the inherited appid
 * and summary fields stay stored but are hidden behind these getters.
 */
package com.drabetro.cloud.entities;

public class PushNotificationEntity extends NewItem {
    private String content;
    private int modelid;

    /**
     * NewItem.equals reads getAppid on its argument, so matching against this item compares
     * modelid.
     */
    @Override
    public int getAppid() {
        return modelid;
    }

    @Override
    public String getSummary() {
        return content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getModelid() {
        return modelid;
    }

    public void setModelid(int modelid) {
        this.modelid = modelid;
    }
}
