/*
 * Serializable wrapper around a list of strings, null until setInfo is called and stored as the
 * caller's own list.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 敏感词检查的结果：命中的词
 */
public class ReplySensitiveInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> info;

    public List<String> getInfo() {
        return info;
    }

    public void setInfo(List<String> info) {
        this.info = info;
    }
}
