/*
 * Serializable wrapper around one list of NewItem entries, null until setList is called.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 详情页下方的推荐新闻
 */
public class RecommendNewsItemEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<NewItem> list;

    public List<NewItem> getList() {
        return list;
    }

    public void setList(List<NewItem> list) {
        this.list = list;
    }
}
