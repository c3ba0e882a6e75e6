package com.drabetro.ctmediacloud.parsefunc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.ctmediacloud.base.CmsException;
import com.drabetro.ctmediacloud.base.ResultEntity;

import java.io.IOException;

import okhttp3.ResponseBody;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

/**
 * Parses the server's answer {"state": true, "data": {module: {...}}, "error": "..."}: the entry
 * under data named by module becomes classEntity. A String class gets the whole answer text, and a
 * ResultEntity class the whole envelope. Text that is no JSON throws JSONException; state false
 * throws CmsException with the server's error text.
 */
public class ParseEntityFunc<T> implements Func1<ResponseBody, T> {

    private final String module;
    private final Class<T> classEntity;

    public ParseEntityFunc(String module, Class<T> classEntity) {
        this.module = module;
        this.classEntity = classEntity;
    }

    @Override
    public T call(ResponseBody responseBody) {
        // Reads and closes the body before parsing.
        return call(readBody(responseBody));
    }

    @SuppressWarnings("unchecked")
    public T call(String content) {
        JSONObject object = JSON.parseObject(content);
        JSONObject data = checkState(object, content);
        // Checked after checkState, so a String caller still gets CmsException on state false.
        if (classEntity == String.class) {
            return (T) content;
        }
        // Parsed from the text, not cast from the parsed map: only the text parser can create
        // entities' non-static inner classes (IndicatorEntity.Indicator, BaseResultEntity's data).
        if (ResultEntity.class.isAssignableFrom(classEntity)) {
            return JSON.parseObject(content, classEntity);
        }
        // Null when the answer has no data object.
        return data == null ? null : JSON.parseObject(data.getString(module), classEntity);
    }

    static String readBody(ResponseBody responseBody) {
        try {
            return responseBody.string();
        } catch (IOException e) {
            // Wraps the checked IOException in an unchecked one so it can leave the Func1.
            throw Exceptions.propagate(e);
        } finally {
            responseBody.close();
        }
    }

    /**
     * Returns the answer's data after checking that it is an object with state true.
     */
    static JSONObject checkState(JSONObject object, String content) {
        if (object == null) {
            throw new JSONException("empty answer");
        }
        // A missing state reads as false, so such an answer also throws CmsException.
        if (!object.getBooleanValue("state")) {
            // A missing error gives an exception with no message.
            throw new CmsException(new Throwable(object.getString("error")), content);
        }
        return object.getJSONObject("data");
    }
}
