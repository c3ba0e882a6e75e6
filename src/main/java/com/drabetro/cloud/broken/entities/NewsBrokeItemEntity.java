/*
 * Plain serializable holder with no logic: two lists of NewBrokeItem, the ConsultSlideNewItem
 * slides and a next-page flag. Each getter returns the stored reference as is, so a caller that
 * changes a returned list also changes this object's list.
 */
package com.drabetro.cloud.broken.entities;

import com.drabetro.cloud.entities.ConsultSlideNewItem;

import java.io.Serializable;
import java.util.List;

/**
 * 问政列表的一页和顶部焦点图
 */
public class NewsBrokeItemEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * data and items share an element type; this class neither relates nor merges them.
     */
    private List<NewBrokeItem> data;
    private List<NewBrokeItem> items;
    private List<ConsultSlideNewItem> flash;
    /**
     * Stays false, meaning no further page, unless the setter is called.
     */
    private boolean nextpage;

    public List<NewBrokeItem> getData() {
        return data;
    }

    public void setData(List<NewBrokeItem> data) {
        this.data = data;
    }

    public List<NewBrokeItem> getItems() {
        return items;
    }

    public void setItems(List<NewBrokeItem> items) {
        this.items = items;
    }

    public List<ConsultSlideNewItem> getFlash() {
        return flash;
    }

    public void setFlash(List<ConsultSlideNewItem> flash) {
        this.flash = flash;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
