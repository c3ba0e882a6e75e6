/*
 * Holds the list of ConsultAreaItemEntity records carried by a BaseDataEntity response; areas
 * stays null until setAreas is called.
 */
package com.drabetro.cloud.consult.entity;

import com.drabetro.ctmediacloud.base.BaseDataEntity;

import java.util.List;

public class ConsultAreaListEntity extends BaseDataEntity {
    private List<ConsultAreaItemEntity> areas;
    public List<ConsultAreaItemEntity> getAreas() {
        return areas;
    }

    public void setAreas(List<ConsultAreaItemEntity> areas) {
        this.areas = areas;
    }

}
