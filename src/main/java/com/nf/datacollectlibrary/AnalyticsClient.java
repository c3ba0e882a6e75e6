/*
 * Sends analytics records by HTTP POST through one shared static HttpClient whose headers describe
 * the device and app. The singleton is built on the first getInstance call through a holder class.
 * Its constructor creates httpClient, registers an https scheme on port 443, and adds
 * Base64-encoded headers plus an escaped User-Agent. putHeader and logEvent use the static
 * httpClient, so getInstance must have run first; before that the field is null. getDeviceId keeps
 * its id in a static field and in shared preferences. Each post's result goes to an
 * AnalyticsCallback, which only logs it.
 */
package com.nf.datacollectlibrary;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.drabetro.ctmediacloud.util.MD5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class AnalyticsClient {
    /**
     * Assigned only in the constructor, so it stays null until InstanceHolder is initialized.
     */
    static HttpClient httpClient;

    /**
     * logEvent reads this on every post, so a later setHost call redirects the records sent after
     * it.
     */
    static String endpointUrl = "https://api.client-a.example/maker-analytics-api/analytics/sendRecord";
    /**
     * In-memory copy of the device id, set at the end of every getDeviceId call.
     */
    private static String deviceUuid;

    public static void setHost(String host) {
        if (host.contains(".client-b.example")) {
            endpointUrl = "https://" + host + "/client-b-analytics-api/analytics/sendRecord";
        } else if (TextUtils.isEmpty(host)) {
            endpointUrl = "https://api.maker.example/maker-analytics-api/analytics/sendRecord";
        } else {
            endpointUrl = "https://" + host + "/maker-analytics-api/analytics/sendRecord";
        }
    }

    /**
     * Removes any earlier entry for the key before adding the new pair, so putting the same key
     * twice leaves the later value.
     */
    public static void putHeader(String key , String value) {
        httpClient.headers.remove(key);
        httpClient.addHeader(key, value);
    }

    private AnalyticsClient() {
        httpClient = new HttpClient();

        SslConfig sslConfig = SslConfig.getInstance();
        // The https scheme uses the SslConfig singleton and is added to the connection's default
        // registry before any header is set.
        httpClient.connection.getRegistry().getDefault().add(new ConnectionScheme("https", sslConfig , 443));
        httpClient.addHeader("os", encodeBase64("android"));
        // The device id is computed once here and fixed as a header for the life of the client.
        httpClient.addHeader("deviceId", encodeBase64(getDeviceId()));
        httpClient.addHeader("Content-Type", "application/x-www-form-urlencoded");

        /* 版本信息 */
        httpClient.addHeader("version", encodeBase64(getVersionName(ZMYDataCollection.getInstance().getDataCollectionApp())));
        // The version code falls back to 0, and is turned into a string before encoding.
        httpClient.addHeader("versionCode", encodeBase64(getVersionCode(ZMYDataCollection.getInstance().getDataCollectionApp()) + ""));
        // Sends width x height in pixels, for example "1080x2340", before Base64 encoding.
        httpClient.addHeader("screen", encodeBase64(ZMYDataCollection.getInstance().getDataCollectionApp().getResources().getDisplayMetrics().widthPixels + "x" + ZMYDataCollection.getInstance().getDataCollectionApp().getResources().getDisplayMetrics().heightPixels));
        httpClient.addHeader("brand", encodeBase64(Build.BRAND));
        // Spaces are stripped, so a model "A B 1" is sent as "AB1".
        httpClient.addHeader("model", encodeBase64(Build.MODEL.replaceAll(" ", "")));
        // Stays empty when there is no connectivity service, no active network, or a type other
        // than Wi-Fi or mobile; encodeBase64 then yields an empty value.
        String networkType = "";
        final ConnectivityManager connectivityManager = (ConnectivityManager) ZMYDataCollection.getInstance().getDataCollectionApp().getSystemService(Context.CONNECTIVITY_SERVICE);

        if(null != connectivityManager){
            //表示当前的网络连接可用
            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (null != networkInfo) {
                //表示当前是wifi
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = "WIFI";
                    //        返回MOBILE类型
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Maps the mobile subtype constant to a generation label: 2G, 3G, 4G (LTE) or
                    // 5G (NR).
                    int subtype = networkInfo.getSubtype();
                    switch (subtype){
                        // 2G
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            networkType = "2G";
                            break;
                        // 3G
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            networkType = "3G";
                            break;
                        //5G
                        case TelephonyManager.NETWORK_TYPE_NR:
                            networkType = "5G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            networkType = "4G";
                            break;
                        default:
                            // 中国移动 联通 电信 三种3G制式
                            String subtypeName = networkInfo.getSubtypeName();
                            if ("TD-SCDMA".equals(subtypeName)
                                    || "WCDMA".equals(subtypeName)
                                    || "CDMA2000".equals(subtypeName)) {
                                networkType = "3G";
                            } else {
                                networkType = subtypeName;
                            }
                            break;
                    }
                }
            }
        }

        // Normalizes the label casing to "WiFi". The network is checked only once, so later
        // network changes never update this header.
        if ("WIFI".equalsIgnoreCase(networkType)){
            networkType = "WiFi";
        }
        httpClient.addHeader("networkType", encodeBase64(networkType));
        httpClient.addHeader("manufacturer", encodeBase64(Build.MANUFACTURER.replaceAll(" ", "")));
        httpClient.addHeader("operator", encodeBase64(getOperatorName()));
        // The only header not Base64-encoded; getUserAgent escapes unsafe characters instead.
        httpClient.addHeader("User-Agent", (getUserAgent(ZMYDataCollection.getInstance().getDataCollectionApp())));
    }

    /**
     * The JVM initializes this class, and so runs the constructor, once on first access from
     * getInstance.
     */
    static final class InstanceHolder {
        private static AnalyticsClient instance = new AnalyticsClient();
    }

    public static AnalyticsClient getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns "1.0" only when the lookup throws. A null versionName is returned as is, and
     * encodeBase64 turns it into an empty string.
     */
    private static String getVersionName(Context context) {
        String version = "1.0";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
        }
        return version;
    }

    private static int getVersionCode(Context context) {
        int version = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (Exception e) {
        }
        return version;
    }

    @SuppressLint({"NewApi", "MissingPermission"})
    static String getDeviceId() {
        String uniqueId = deviceUuid;
        String serial = "";
        boolean needSave = TextUtils.isEmpty(uniqueId);
        if (needSave) {
            final Context context = ZMYDataCollection.getInstance().getDataCollectionApp();
            if (context != null) {
                SharedPreferences sp = context.getSharedPreferences("SP_DATA_COLLECT", Context.MODE_PRIVATE);
                if (sp != null) {
                    uniqueId = sp.getString("SP_KEY_UUID", "");
                }
            }
        }
        // Recomputed after the preferences read, so only an id missing from both memory and
        // storage is written back. A stored id replaced because of the suffix check below updates
        // the cache but is not saved.
        needSave = TextUtils.isEmpty(uniqueId);
        // Also regenerates any stored id that ends with this fixed suffix.
        if (TextUtils.isEmpty(uniqueId) || uniqueId.endsWith("ffff-ffffca01fdf4")) {
            List<String> liDeviceInfo = new ArrayList<>();
            // 主板
            liDeviceInfo.add(Build.BOARD + "");
            // android系统定制商
            liDeviceInfo.add(Build.BRAND + "");
            // cpu指令集
            liDeviceInfo.add(Build.CPU_ABI + "");
            // 设备参数
            liDeviceInfo.add(Build.DEVICE + "");
            // 系统版本显示标识
            liDeviceInfo.add(Build.DISPLAY + "");
            // 编译主机
            liDeviceInfo.add(Build.HOST + "");
            // 版本标识
            liDeviceInfo.add(Build.ID + "");
            // 硬件制造商
            liDeviceInfo.add(Build.MANUFACTURER + "");
            // 机型
            liDeviceInfo.add(Build.MODEL + "");
            // 产品名
            liDeviceInfo.add(Build.PRODUCT + "");
            // 编译类型
            liDeviceInfo.add(Build.TYPE + "");
            // TAGS
            liDeviceInfo.add(Build.TAGS + "");
            // 编译用户
            liDeviceInfo.add(Build.USER + "");
            // The timestamp and the shuffle make each generated value differ between calls on the
            // same device, so only the saved preference keeps the id stable.
            liDeviceInfo.add(System.currentTimeMillis() + "");
            // 随机打乱数组
            Collections.shuffle(liDeviceInfo);
            StringBuilder sbDeviceId = new StringBuilder();
            for (int i = 0; i < liDeviceInfo.size(); i++) {
                sbDeviceId.append(liDeviceInfo.get(i));
            }
            try {
                // Build.getSerial is tried only on API 26 to 28 with READ_PHONE_STATE granted;
                // otherwise serial stays empty.
                if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 29) {
                    // 仅在8.0至9.0读取序列号
                    boolean hasReadPermission =
                            ZMYDataCollection.getInstance().getDataCollectionApp().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
                    if (hasReadPermission) {
                        serial = Build.getSerial();
                    }
                }
                if (TextUtils.isEmpty(serial) || "UNKNOWN".equals(serial)) {
                    try {
                        // Falls back to the static Build.SERIAL field by reflection; any failure
                        // leaves serial unchanged.
                        serial = Build.class.getField("SERIAL").get(null).toString();
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs in finally, so an id is assigned even if the serial lookup threw. The
                // digest is cut at [0,8), [8,12), [12,16), [16,20) and the rest, giving five
                // groups joined by dashes.
                if (!TextUtils.isEmpty(serial) && !"UNKNOWN".equalsIgnoreCase(serial)) {
                    sbDeviceId.append(serial);
                    String info = sbDeviceId.toString();
                    info = "1.0" + info;
                    String md5Result = MD5.md5(info);
                    uniqueId = new StringBuilder().append(md5Result.substring(0, 8))
                            .append("-").append(md5Result.substring(8, 12))
                            .append("-").append(md5Result.substring(12, 16))
                            .append("-").append(md5Result.substring(16, 20))
                            .append("-").append(md5Result.substring(20)).toString();
                } else {
                    // Without a usable serial the id is random, so it stays stable only through
                    // the saved preference.
                    uniqueId = String.valueOf(UUID.randomUUID());
                }
            }
            if (needSave) {
                final Context context = ZMYDataCollection.getInstance().getDataCollectionApp();
                if (context != null) {
                    SharedPreferences sp = context.getSharedPreferences("SP_DATA_COLLECT", Context.MODE_PRIVATE);
                    if (sp != null) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("SP_KEY_UUID", uniqueId);
                        // commit writes synchronously, so the id is stored before the method
                        // returns.
                        editor.commit();
                    }
                }
            }
        }
        deviceUuid = uniqueId;
        return uniqueId;
    }

    public static String encodeBase64(String to_code) {
        // Null or empty input yields ""; otherwise the default-charset bytes are encoded without
        // line breaks, for example "android" becomes "YW5kcm9pZA==".
        return TextUtils.isEmpty(to_code) ? "" : android.util.Base64.encodeToString(to_code.getBytes(), android.util.Base64.NO_WRAP);
    }

    /**
     * Sends one record to the analytics endpoint; the outcome is only logged.
     */
    void logEvent(String eventId, String eventSource, RequestParams2 params) {
        // Nothing is returned to the caller. The callback keeps the event id and source so its log
        // line can carry the event label.
        httpClient.post(endpointUrl, params, new AnalyticsCallback(this, eventId, eventSource));
    }

    // 埋点事件对应的描述
    static String getEventLabel(String eventId, String eventSource) {
        // A null eventId throws in the switch. For 1000012 and 1000093 the label also depends on
        // eventSource, which must then be non-null. Any other id gives "".
        switch (eventId) {
            case "1000002":
                return "点赞稿件";
            case "1000005":
                return "打开稿件";
            case "1000009":
                return "分享稿件";
            case "1000012":
                return eventSource.equals("app") ? "打开应用" : "进入前台";
            case "1000013":
                return "评论稿件";
            case "1000093":
                return eventSource.equals("1") ? "退出应用" : "进入后台";
            default:
                return "";
        }
    }

    private static String getOperatorName() {
        String operatorName = "";
        TelephonyManager telManager;
        try {
            // Maps the SIM operator code from getSimOperator to one of three carrier names. An
            // unlisted code, a missing service or any exception leaves the result empty.
            telManager = (TelephonyManager) ZMYDataCollection.getInstance().getDataCollectionApp().getSystemService(Context.TELEPHONY_SERVICE);
            if (telManager != null) {
                String operator = telManager.getSimOperator();
                if (operator != null) {
                    switch (operator) {
                        case "46000":
                        case "46002":
                        case "46007":
                        case "46008":
                        case "46020":// 中国移动
                            operatorName = "中国移动";
                            break;
                        case "46001":
                        case "46006":
                        case "46009":// 中国联通
                            operatorName = "中国联通";
                            break;
                        case "46003":
                        case "46005":
                        case "46011":// 中国电信
                            operatorName = "中国电信";
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return operatorName;
    }

    private static String getUserAgent(Context context) {
        StringBuilder result = new StringBuilder();
        try {
            String userAgent = null;
            // Uses the WebView default agent on API 17 and later, falling back to the http.agent
            // property if that call throws or on older levels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    userAgent = WebSettings.getDefaultUserAgent(context);
                } catch (Exception e) {
                    userAgent = System.getProperty("http.agent");
                }
            } else {
                userAgent = System.getProperty("http.agent");
            }
            if (userAgent != null) {
                int length = userAgent.length();
                for (int i = 0; i < length; i++) {
                    char c = userAgent.charAt(i);
                    if (c <= '\u001f' || c >= '\u007f') {
                        result.append(String.format("\\u%04x", (int) c));
                    } else {
                        result.append(c);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure yields an empty agent rather than a partial one.
            return "";
        }
        return result.toString();
    }
}

/*
 * END OF FILE
 */
