package com.drabetro.ctmediacloud.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * 接口签名
 */
public class SignUtil {

    /**
     * Signs a request: the params sorted by key and joined as k1=v1&k2=v2, then the secret and the
     * timestamp appended, all hashed with MD5. The server recomputes this from the same params,
     * leaving out sign and time, and compares.
     *
     * @param params     参与签名的参数
     * @param secretSign 签名密钥
     * @param time       与参数time相同的时间戳
     */
    public static String getSignStr(Map<String, String> params, String secretSign, String time) {
        StringBuilder text = new StringBuilder();
        // TreeMap orders keys by String comparison, so the caller's map order does not matter.
        // Example: {b=2, a=1} with secret s and time t hashes "a=1&b=2st".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // No separator goes before the secret. With empty params only the secret and the time are
        // hashed.
        text.append(secretSign).append(time);
        return MD5.md5(text.toString());
    }
}
