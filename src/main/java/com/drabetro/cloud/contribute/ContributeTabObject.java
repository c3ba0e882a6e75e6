/*
 * Serializable description of one ContributeTab entry: an id, the normal and selected icon
 * resources passed to BgTool.setTextColorAndIcon, a display name and the starting count.
 * ContributeTab shows the count as text.
 */
package com.drabetro.cloud.contribute;

import java.io.Serializable;

public class ContributeTabObject implements Serializable {
    private int tabId;
    private int icon;
    private int selectIcon;
    private String name;
    /**
     * Read once by addTab; later count changes go through ContributeTab.updateSum, not this field.
     */
    private int sum;

    public ContributeTabObject() {
    }

    public ContributeTabObject(int tabId, int icon, int selectIcon, String name, int sum) {
        this.tabId = tabId;
        this.icon = icon;
        this.selectIcon = selectIcon;
        this.name = name;
        this.sum = sum;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getSelectIcon() {
        return selectIcon;
    }

    public int getSum() {
        return sum;
    }

    public int getTabId() {
        return tabId;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelectIcon(int selectIcon) {
        this.selectIcon = selectIcon;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }
}
