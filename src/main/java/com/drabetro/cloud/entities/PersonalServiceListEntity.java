/*
 * Holds five separate lists of PersonalServiceItemEntity, with plain accessors and no logic.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class PersonalServiceListEntity implements Serializable {

    /**
     * Each setter replaces one list reference on its own. Nothing here keeps the five lists
     * consistent or stops the same item from appearing in several of them.
     */
    private List<PersonalServiceItemEntity> notRecommendHideServices;
    private List<PersonalServiceItemEntity> notRecommendShowServices;
    private List<PersonalServiceItemEntity> recommends;
    private List<PersonalServiceItemEntity> service;
    private List<PersonalServiceItemEntity> showServices;


    /**
     * Getters hand out the stored list objects, or null if none was set, so adding or removing
     * items through them changes this entity.
     */
    public List<PersonalServiceItemEntity> getNotRecommendHideServices() {
        return notRecommendHideServices;
    }

    public void setNotRecommendHideServices(List<PersonalServiceItemEntity> notRecommendHideServices) {
        this.notRecommendHideServices = notRecommendHideServices;
    }

    public List<PersonalServiceItemEntity> getNotRecommendShowServices() {
        return notRecommendShowServices;
    }

    public void setNotRecommendShowServices(List<PersonalServiceItemEntity> notRecommendShowServices) {
        this.notRecommendShowServices = notRecommendShowServices;
    }

    public List<PersonalServiceItemEntity> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<PersonalServiceItemEntity> recommends) {
        this.recommends = recommends;
    }

    public List<PersonalServiceItemEntity> getService() {
        return service;
    }

    public void setService(List<PersonalServiceItemEntity> service) {
        this.service = service;
    }

    public List<PersonalServiceItemEntity> getShowServices() {
        return showServices;
    }

    public void setShowServices(List<PersonalServiceItemEntity> showServices) {
        this.showServices = showServices;
    }
}
