/*
 * Serializable service block with sort and textStatus values, a number and one
 * PersonalServiceListEntity.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 个人中心的服务模块
 */
public class PersonalServiceEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int sort;
    private int textStatus;
    /**
     * Set independently of services; nothing here keeps it equal to how many services are held.
     */
    private int number;
    /**
     * A single PersonalServiceListEntity, not a list, despite the plural name.
     */
    private PersonalServiceListEntity services;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getTextStatus() {
        return textStatus;
    }

    public void setTextStatus(int textStatus) {
        this.textStatus = textStatus;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public PersonalServiceListEntity getServices() {
        return services;
    }

    public void setServices(PersonalServiceListEntity services) {
        this.services = services;
    }
}
