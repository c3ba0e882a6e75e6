/*
 * Generic envelope for a JS-SDK reply: method names the call being answered and data holds a
 * result of the caller's chosen type T. The object serializes only if the data value does too.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 回给网页 JS-SDK 的结果：方法名和数据
 */
public class JsSdkEntity<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private String method;
    private T data;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
