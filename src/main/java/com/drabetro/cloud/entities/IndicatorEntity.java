/*
 * Holds the sub-columns of a column as a grouped list of Indicator entries, each with its own
 * child channels. A separate recommend list holds channels apart from the groups. localdata is a
 * plain flag with no logic here.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 栏目的子栏目：分组列表和推荐栏目
 */
public class IndicatorEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Indicator> list;
    private List<MenuChildEntity> recommend;
    /**
     * False unless set.
     */
    private boolean localdata;

    public List<Indicator> getList() {
        return list;
    }

    public void setList(List<Indicator> list) {
        this.list = list;
    }

    public List<MenuChildEntity> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<MenuChildEntity> recommend) {
        this.recommend = recommend;
    }

    public boolean isLocaldata() {
        return localdata;
    }

    public void setLocaldata(boolean localdata) {
        this.localdata = localdata;
    }

    /**
     * One group in list: id and name identify it, selected is a flag callers set and read, and
     * children holds its channels. As a non-static inner class, it can only be created through an
     * IndicatorEntity instance.
     */
    public class Indicator implements Serializable {

        private static final long serialVersionUID = 1L;

        private int id;
        private String name;
        private boolean selected;
        private List<MenuChildEntity> children;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public List<MenuChildEntity> getChildren() {
            return children;
        }

        public void setChildren(List<MenuChildEntity> children) {
            this.children = children;
        }
    }
}
