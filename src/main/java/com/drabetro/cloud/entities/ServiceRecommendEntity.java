/*
 * Pairs two lists, recommendation entries and service-type names, as a plain bean with no
 * constructor logic. Unlike most entities here it does not implement Serializable, so it cannot go
 * into an object stream as is.
 */
package com.drabetro.cloud.entities;

import java.util.List;

public class ServiceRecommendEntity {
    private List<ServiceTjEntity> recommends;
    private List<ServiceNameEntity> service_type;

    public List<ServiceTjEntity> getRecommends() {
        return this.recommends;
    }

    public List<ServiceNameEntity> getService_type() {
        return this.service_type;
    }

    public void setRecommends(List<ServiceTjEntity> recommends) {
        this.recommends = recommends;
    }

    public void setService_type(List<ServiceNameEntity> serviceType) {
        this.service_type = serviceType;
    }
}
