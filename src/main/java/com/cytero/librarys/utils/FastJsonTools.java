package com.cytero.librarys.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * fastjson wrappers for the JSON kept in settings and passed between screens.
 */
public class FastJsonTools {

    public static String createJsonString(Object value) {
        return JSON.toJSONString(value);
    }

    public static <T> T createJsonBean(String json, Class<T> cls) {
        return JSON.parseObject(json, cls);
    }

    /**
     * json must hold a JSON array; each element is mapped onto one cls.
     */
    public static <T> List<T> createJsonToListBean(String json, Class<T> cls) {
        return JSON.parseArray(json, cls);
    }
}
