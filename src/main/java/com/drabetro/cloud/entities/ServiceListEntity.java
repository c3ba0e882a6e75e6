/*
 * Subclass of ServiceTjEntity adding a keywords string; every other field and accessor is
 * inherited.
 */
package com.drabetro.cloud.entities;

/**
 * 服务页分组里的一个服务，比推荐服务多关键词
 */
public class ServiceListEntity extends ServiceTjEntity {

    private static final long serialVersionUID = 1L;

    private String keywords;

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
}
