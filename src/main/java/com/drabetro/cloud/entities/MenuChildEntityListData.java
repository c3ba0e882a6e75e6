/*
 * BaseDataEntity subtype that adds a list of MenuChildEntity to whatever the base class holds.
 */
package com.drabetro.cloud.entities;

import com.drabetro.ctmediacloud.base.BaseDataEntity;

import java.util.List;

public class MenuChildEntityListData extends BaseDataEntity {

    private static final long serialVersionUID = 1L;
    /**
     * Null until setList is called.
     */
    private List<MenuChildEntity> list;

    /**
     * @return list
     */
    public List<MenuChildEntity> getList() {
        return list;
    }

    /**
     * @param list 要设置的 list
     */
    public void setList(List<MenuChildEntity> list) {
        this.list = list;
    }


}
