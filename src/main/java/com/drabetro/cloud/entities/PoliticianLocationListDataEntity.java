/*
 * Serializable wrapper holding the top level of a PoliticianLocationListEntity tree as a list; it
 * is null until setData is called.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 地区列表应答
 */
public class PoliticianLocationListDataEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<PoliticianLocationListEntity> data;

    public List<PoliticianLocationListEntity> getData() {
        return data;
    }

    public void setData(List<PoliticianLocationListEntity> data) {
        this.data = data;
    }
}
