package com.drabetro.ctmediacloud.parsefunc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import okhttp3.ResponseBody;
import rx.functions.Func1;

/**
 * The list counterpart of ParseEntityFunc: the array under data named by module becomes a list of
 * classEntity, null when the answer has none. Errors as in ParseEntityFunc.
 */
public class ParseListEntityFunc<T> implements Func1<ResponseBody, List<T>> {

    private final String module;
    private final Class<T> classEntity;

    public ParseListEntityFunc(String module, Class<T> classEntity) {
        this.module = module;
        this.classEntity = classEntity;
    }

    @Override
    public List<T> call(ResponseBody responseBody) {
        String content = ParseEntityFunc.readBody(responseBody);
        // Same checks as ParseEntityFunc; the text is parsed once and only data is used.
        JSONObject data = ParseEntityFunc.checkState(JSON.parseObject(content), content);
        JSONArray array = data == null ? null : data.getJSONArray(module);
        // An empty array gives an empty list, not null.
        return array == null ? null : array.toJavaList(classEntity);
    }
}
