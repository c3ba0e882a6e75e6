/*
 * Serializable tree node: an int id, a name and a child list of the same type.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 一个地区和它的下级地区
 */
public class PoliticianLocationListEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    /**
     * Null on any node where setChild was never called, so a recursive walk must check for null as
     * well as empty.
     */
    private List<PoliticianLocationListEntity> child;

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

    public List<PoliticianLocationListEntity> getChild() {
        return child;
    }

    public void setChild(List<PoliticianLocationListEntity> child) {
        this.child = child;
    }
}
