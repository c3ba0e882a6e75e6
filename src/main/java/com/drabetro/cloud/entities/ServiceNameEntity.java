/*
 * Serializable named group of ServiceListEntity items, each of which is a ServiceTjEntity with an
 * added keywords string.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 服务页的一个分组
 */
public class ServiceNameEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Null until setServices runs; the caller's list is kept, not copied.
     */
    private List<ServiceListEntity> services;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ServiceListEntity> getServices() {
        return services;
    }

    public void setServices(List<ServiceListEntity> services) {
        this.services = services;
    }
}
