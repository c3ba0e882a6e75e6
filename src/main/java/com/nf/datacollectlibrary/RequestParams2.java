package com.nf.datacollectlibrary;

import android.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of one analytics record; extra fields travel together as a JSON object in "extra".
 */
final class RequestParams2 {
    private final Map<String, String> params = new LinkedHashMap<>();
    private final JSONObject extra = new JSONObject();

    /**
     * A null map gives an empty record. The entries are copied, so later changes to values are not
     * seen.
     */
    RequestParams2(ArrayMap<String, String> values) {
        if (values != null) {
            params.putAll(values);
        }
    }

    void addParam(String key, String value) {
        params.put(key, value);
    }

    void addExtraParam(String key, String value) {
        extra.put(key, value);
    }

    /**
     * All fields, with "extra" added when any extra field is set.
     */
    Map<String, String> toMap() {
        // Works on a copy, so params stay unchanged across calls. A field "extra" set by addParam
        // is replaced when extra fields exist.
        Map<String, String> all = new LinkedHashMap<>(params);
        if (!extra.isEmpty()) {
            all.put("extra", extra.toJSONString());
        }
        return all;
    }
}
