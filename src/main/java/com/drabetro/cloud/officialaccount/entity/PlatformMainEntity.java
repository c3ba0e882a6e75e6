/*
 * Bundles the parts of an account's main page into one serializable object: the account details, a
 * list of categories, the article list, the service entry and the share settings. Every field
 * starts null until its setter is called, and each getter returns the stored reference as it is.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 公众号主页：账号、分类、文章、服务和分享设置
 */
public class PlatformMainEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private PlatformDetailEntity account;
    /**
     * Categories in list order; null until set, which callers must tell apart from an empty list.
     */
    private List<PlatformCategoryEntity> category;
    private PlatformItemListEntity content;
    private PlatformServiceEntity service;
    private ShareEntity share;

    public PlatformDetailEntity getAccount() {
        return account;
    }

    public void setAccount(PlatformDetailEntity account) {
        this.account = account;
    }

    public List<PlatformCategoryEntity> getCategory() {
        return category;
    }

    public void setCategory(List<PlatformCategoryEntity> category) {
        this.category = category;
    }

    public PlatformItemListEntity getContent() {
        return content;
    }

    public void setContent(PlatformItemListEntity content) {
        this.content = content;
    }

    public PlatformServiceEntity getService() {
        return service;
    }

    public void setService(PlatformServiceEntity service) {
        this.service = service;
    }

    public ShareEntity getShare() {
        return share;
    }

    public void setShare(ShareEntity share) {
        this.share = share;
    }

    /**
     * ShareEntity is an inner class, not a static nested one, so each instance needs an enclosing
     * PlatformMainEntity to be created (outer.new ShareEntity()). Serializing a ShareEntity on its
     * own also serializes that enclosing object.
     */
    public class ShareEntity implements Serializable {

        private static final long serialVersionUID = 1L;

        private String avater;
        private String desc;
        private String title;
        private String url;

        public String getAvater() {
            return avater;
        }

        public void setAvater(String avater) {
            this.avater = avater;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
