/*
 * Holds one share-panel entry as a name, an int id, a platform name and a sort position, each
 * settable after construction.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 分享面板的一个平台或按钮：uid 是图标资源 id
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    private String username;
    private int uid;
    private String platName;
    // 在分享面板里的排序
    private Integer platorder;

    public User(String username, int uid, String platName, Integer platorder) {
        this.username = username;
        this.uid = uid;
        this.platName = platName;
        this.platorder = platorder;
    }

    /**
     * Leaves platName and platorder null, so any code sorting by platorder must handle a null
     * Integer for entries built this way.
     */
    public User(int uid, String username) {
        this.uid = uid;
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getPlatName() {
        return platName;
    }

    public void setPlatName(String platName) {
        this.platName = platName;
    }

    public Integer getPlatorder() {
        return platorder;
    }

    public void setPlatorder(Integer platorder) {
        this.platorder = platorder;
    }
}
