/*
 * Serializable root of the more-services page: a list of PersonalMoreItemEntity groups, each
 * holding a name and its own service list.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * "更多服务"页：按分类的服务
 */
public class PersonalMoreEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<PersonalMoreItemEntity> service_type;

    public List<PersonalMoreItemEntity> getService_type() {
        return service_type;
    }

    public void setService_type(List<PersonalMoreItemEntity> service_type) {
        this.service_type = service_type;
    }
}
