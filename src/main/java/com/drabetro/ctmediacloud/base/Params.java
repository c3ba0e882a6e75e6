package com.drabetro.ctmediacloud.base;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数
 */
public class Params {

    private final Map<String, String> urlParams = new LinkedHashMap<>();

    public Params() {
    }

    /**
     * Copies the entries through put, so null keys and values are dropped; a null map adds
     * nothing.
     */
    public Params(Map<String, String> source) {
        putAll(source);
    }

    /**
     * Stores the value as text, so 12 gives "12" and true gives "true". A null key or value
     * leaves the key out; a key put again keeps its place and takes the new value.
     */
    public void put(String key, Object value) {
        if (key != null && value != null) {
            urlParams.put(key, String.valueOf(value));
        }
    }

    /**
     * Same rules as put; source itself is left unchanged.
     */
    public void putAll(Map<String, String> source) {
        if (source != null) {
            for (Map.Entry<String, String> entry : source.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * The live map, in the order the keys were first put.
     */
    public Map<String, String> getUrlParams() {
        return urlParams;
    }
}
