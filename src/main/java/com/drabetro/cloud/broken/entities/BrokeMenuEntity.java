/*
 * Category list response, extending BaseDataEntity. Each BrokeMenuItem compares and hashes by id
 * alone, so lists and sets of categories match entries across sources no matter their name, desc,
 * banner or phone.
 */
package com.drabetro.cloud.broken.entities;

import com.drabetro.ctmediacloud.base.BaseDataEntity;

import java.util.List;

/**
 * 爆料分类
 */
public class BrokeMenuEntity extends BaseDataEntity {

    private static final long serialVersionUID = 1L;

    private List<BrokeMenuItem> list;

    public List<BrokeMenuItem> getList() {
        return list;
    }

    public void setList(List<BrokeMenuItem> list) {
        this.list = list;
    }

    /**
     * 一个爆料分类。合并本地缓存和服务器的分类时按 id 判断是不是同一个。
     */
    public class BrokeMenuItem extends BaseDataEntity {

        private static final long serialVersionUID = 1L;

        private String id;
        private String name;
        private String desc;
        private String banner;
        private String phone;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof BrokeMenuItem)) {
                return false;
            }
            // The identity check makes an item equal to itself. Otherwise both ids must be
            // non-null and equal, so two different items with null ids never match even though
            // both hash to 0.
            return id != null && id.equals(((BrokeMenuItem) o).id);
        }

        @Override
        public int hashCode() {
            // Uses only id, to stay consistent with equals. A null id hashes to 0.
            return id == null ? 0 : id.hashCode();
        }
    }
}
