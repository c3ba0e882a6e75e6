/*
 * Describes one area or column and adds four fields to whatever BaseDataEntity carries. Nothing
 * here rejects a list_type outside the three listed kinds.
 */
package com.drabetro.cloud.consult.entity;

import com.drabetro.ctmediacloud.base.BaseDataEntity;

/**
 * 问政的一个地区或栏目；list_type 1 最新，2 专题，3 排行榜
 */
public class ConsultAreaItemEntity extends BaseDataEntity {

    private static final long serialVersionUID = 1L;

    private int areaid;
    private String name;
    private int list_type;
    /**
     * siteid has a setter but no getter, so nothing can read it back through this type.
     */
    private int siteid;

    public int getAreaid() {
        return areaid;
    }

    public void setAreaid(int areaid) {
        this.areaid = areaid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getList_type() {
        return list_type;
    }

    public void setList_type(int list_type) {
        this.list_type = list_type;
    }

    public void setSiteid(int siteid) {
        this.siteid = siteid;
    }
}
