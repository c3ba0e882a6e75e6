/*
 * Holds a total, kept as text, together with a list of ServiceEntity records. Each record is a
 * serializable holder of strings and ints with matching getters and setters. Nothing here computes
 * or validates values, so the contents are whatever the setters receive, and each getter returns
 * the same reference that was stored.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.List;

public class PlatformServiceEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Kept as a String and never compared with list.size(), so the two can disagree.
     */
    private String total;
    /**
     * Null until setList runs; the setter keeps the caller's list itself, so later changes to that
     * list show through getList.
     */
    private List<ServiceEntity> list;

    public List<ServiceEntity> getList() {
        return list;
    }

    public String getTotal() {
        return total;
    }

    public void setList(List<ServiceEntity> list) {
        this.list = list;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * As a non-static inner class, each ServiceEntity holds a hidden reference to its enclosing
     * PlatformServiceEntity. It must be created through an outer instance, as in outer.new
     * ServiceEntity(), and serializing it also writes that outer object and its list.
     */
    public class ServiceEntity implements Serializable{

        private static final long serialVersionUID = 1L;
        private String contentId;
        private String name;
        private String ico;
        private String big_ico;
        /**
         * The int fields type, local and appid default to 0 when never set, so an unset value
         * reads the same as an explicit 0.
         */
        private int type;
        private String url;
        private String from;
        private String extra;
        private String wechat_appid;
        private String path;
        private int local;
        /**
         * An int, while wechat_appid above is a String; nothing in this class ties the two
         * together.
         */
        private int appid;
        private String service_id;
        private String suspensiontype;
        private String original_id;

        public int getAppid() {
            return appid;
        }

        public String getBig_ico() {
            return big_ico;
        }

        public String getContentId() {
            return contentId;
        }

        public String getExtra() {
            return extra;
        }

        public String getFrom() {
            return from;
        }

        public String getIco() {
            return ico;
        }

        public int getLocal() {
            return local;
        }

        public String getName() {
            return name;
        }

        public String getOriginal_id() {
            return original_id;
        }

        public String getPath() {
            return path;
        }

        public String getService_id() {
            return service_id;
        }

        public String getSuspensiontype() {
            return suspensiontype;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getWechat_appid() {
            return wechat_appid;
        }

        public void setAppid(int appid) {
            this.appid = appid;
        }

        public void setBig_ico(String big_ico) {
            this.big_ico = big_ico;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setIco(String ico) {
            this.ico = ico;
        }

        public void setLocal(int local) {
            this.local = local;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOriginal_id(String original_id) {
            this.original_id = original_id;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setService_id(String service_id) {
            this.service_id = service_id;
        }

        public void setSuspensiontype(String suspensiontype) {
            this.suspensiontype = suspensiontype;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWechat_appid(String wechat_appid) {
            this.wechat_appid = wechat_appid;
        }
    }
}
