/*
 * Wraps a list of ConsultSlideNewItem entries in one data field; getData returns null until
 * setData assigns a list.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class ConsultSlideNewsEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ConsultSlideNewItem> data;

    public List<ConsultSlideNewItem> getData() {
        return data;
    }

    public void setData(List<ConsultSlideNewItem> data) {
        this.data = data;
    }
}
