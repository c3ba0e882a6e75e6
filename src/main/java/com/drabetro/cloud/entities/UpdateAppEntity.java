/*
 * Carries an update notice made of a version code, a description to show and a download address.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 启动数据里的版本更新信息：新版本号高于本机时提示下载 url
 */
public class UpdateAppEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An int, so a notice without a version code reads 0.
     */
    private int version_code;
    private String description;
    private String url;

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
