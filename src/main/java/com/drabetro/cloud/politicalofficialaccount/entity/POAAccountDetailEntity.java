/*
 * Bundles a version string with an account record, a category list, a content list, a
 * PlatformServiceEntity and a ShareEntity. It only stores what its setters receive, and each part
 * stays null until set.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.cloud.officialaccount.entity.PlatformCategoryEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformItemListEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformServiceEntity;

import java.io.Serializable;
import java.util.List;

public class POAAccountDetailEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String version;
    private POADetailEntity account;
    /**
     * Stored as passed, so an unset category reads as null rather than as an empty list.
     */
    private List<PlatformCategoryEntity> category;
    private PlatformItemListEntity content;
    /**
     * Each ServiceEntity inside this object also holds a reference back to this same
     * PlatformServiceEntity as its enclosing instance.
     */
    private PlatformServiceEntity service;
    private ShareEntity share;

    public POADetailEntity getAccount() {
        return account;
    }

    public List<PlatformCategoryEntity> getCategory() {
        return category;
    }

    public PlatformItemListEntity getContent() {
        return content;
    }

    public PlatformServiceEntity getService() {
        return service;
    }

    public ShareEntity getShare() {
        return share;
    }

    public String getVersion() {
        return version;
    }

    public void setAccount(POADetailEntity account) {
        this.account = account;
    }

    public void setCategory(List<PlatformCategoryEntity> category) {
        this.category = category;
    }

    public void setContent(PlatformItemListEntity content) {
        this.content = content;
    }

    public void setService(PlatformServiceEntity service) {
        this.service = service;
    }

    public void setShare(ShareEntity share) {
        this.share = share;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * No serialVersionUID is declared here, so the runtime derives one from the class structure
     * and any field change alters it. As a non-static inner class, each ShareEntity also
     * serializes its enclosing POAAccountDetailEntity.
     */
    public class ShareEntity implements Serializable{
        /**
         * The field keeps the spelling avater, and its accessors getAvater and setAvater follow
         * it.
         */
        private String avater;
        private String desc;
        private String title;
        private String url;

        public String getAvater() {
            return avater;
        }

        public String getDesc() {
            return desc;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setAvater(String avater) {
            this.avater = avater;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
