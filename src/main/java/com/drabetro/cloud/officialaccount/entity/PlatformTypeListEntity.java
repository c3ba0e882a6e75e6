/*
 * Carries a version string and an ArrayList of PlatformTypeEntity records, each holding four text
 * fields; the outer object only stores and returns them.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PlatformTypeListEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Typed as ArrayList rather than List, so setList accepts only that implementation and getList
     * returns the stored list itself.
     */
    private ArrayList<PlatformTypeEntity> list;
    private String version;

    public ArrayList<PlatformTypeEntity> getList() {
        return list;
    }

    public String getVersion() {
        return version;
    }

    public void setList(ArrayList<PlatformTypeEntity> list) {
        this.list = list;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * As a non-static inner class, each instance needs an enclosing PlatformTypeListEntity to be
     * created, and it carries that outer object when serialized.
     */
    public class PlatformTypeEntity implements Serializable{

        private static final long serialVersionUID = 1L;
        private String siteid;
        private String area_id;
        private String isrecommend;
        private String name;

        public PlatformTypeEntity(){}

        public String getArea_id() {
            return area_id;
        }

        public String getIsrecommend() {
            return isrecommend;
        }

        public String getName() {
            return name;
        }

        public String getSiteid() {
            return siteid;
        }

        public void setArea_id(String area_id) {
            this.area_id = area_id;
        }

        public void setIsrecommend(String isrecommend) {
            this.isrecommend = isrecommend;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSiteid(String siteid) {
            this.siteid = siteid;
        }

        /**
         * Sets only isrecommend and name, in that argument order; siteid and area_id stay null
         * until their setters run.
         */
        public PlatformTypeEntity(String isrecommend, String name) {
            this.isrecommend = isrecommend;
            this.name = name;
        }
    }
}
