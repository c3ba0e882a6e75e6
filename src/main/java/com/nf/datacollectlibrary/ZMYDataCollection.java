/*
 * Records user-behaviour events for an Android app and sends each one to the analytics backend
 * through AnalyticsClient. init must run first. It registers the Application, the host and the
 * encoded tenant and key headers, and it enables collection only when both codes are non-empty.
 * Each lifecycle and article method builds a string map with dataType, userUuid and either an
 * origin or an articleID, then hands it to sendData, which posts it from a new thread when the
 * device has a connection. Static timestamps shared across calls turn launch, wake,
 * background-playback and exit calls into reading durations in seconds.
 */
package com.nf.datacollectlibrary;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

/**
 * @param dataType:事件类型 见事件类型枚举
 * @param origin：如果是退出行为，见origin行为类型
 * @param articleID：如果是行为事件
 * @param readingLength：app阅读时长（如果是退出行为需要
 */
public class ZMYDataCollection {

    /**
     * Playback timestamps are epoch milliseconds, and 0 means unset. playBackTime collects closed
     * intervals until applicationActive reports and clears it.
     */
    private static long playBackBeginTime;// 后台播放开始时间
    private static long playBackEndTime;// 后台播放结束时间
    private static long playBackTime;// 后台播放时间

    /**
     * Reset by each launch or wake. applicationBack and applicationExit read and clear it to
     * report readingLength.
     */
    private static long openAppTime;// 打开app时间 唤醒后打开
    /**
     * Set only by applicationLaunch, so readingLengthExt in applicationExit measures from the cold
     * start and ignores wakes.
     */
    private static long openAppTimeNotWakeUP;// 打开app时间 未唤醒打开
    /**
     * Share channel codes sent as shareChanel. shareArticle maps matching names such as
     * "ChannelQQ" to these values.
     */
    public static final String ChannelAlbum = "6";
    public static final String ChannelMeeTime = "5";
    public static final String ChannelQQ = "4";
    public static final String ChannelSina = "3";
    public static final String ChannelTimeLine = "2";
    public static final String ChannelWechat = "1";
    public static final String ChannelOther = "-1";
    private static Application sApplication;
    /**
     * False until init succeeds, and sendData drops every event while it is false.
     */
    private static boolean isCollectAble;
    public static String DATA_COLLECTION_TAG = "ZMYDataCollection";


    private ZMYDataCollection() {

    }

    /**
     * The JVM initializes this holder class, and so creates the instance, on the first getInstance
     * call.
     */
    static final class InstanceHolder {
        private static ZMYDataCollection instance = new ZMYDataCollection();
    }

    public static ZMYDataCollection getInstance() {
        return InstanceHolder.instance;
    }

    public static void init(Application mApplication, String tenantCode, String appkey, String baseUrl, String oaid) {
        getInstance().isCollectAble = true;
        getInstance().sApplication = mApplication;
        // Headers and host are set before validation, so they stay in place even when the checks
        // below disable collection.
        setTenantCode(tenantCode);
        setAppkey(appkey);
        AnalyticsClient.getInstance().setHost(baseUrl);
        // An empty tenant code or key leaves collection disabled and skips the oaid header.
        if (TextUtils.isEmpty(tenantCode)) {
            if (getInstance().isDebugEnable) {
                Log.d(DATA_COLLECTION_TAG, "__配置初始化tenant_code为必填项");
            }
            getInstance().isCollectAble = false;
            return;
        }
        if (TextUtils.isEmpty(appkey)) {
            if (getInstance().isDebugEnable) {
                Log.d(DATA_COLLECTION_TAG, "__配置初始化key为必填项");
            }
            getInstance().isCollectAble = false;
            return;
        }
        // Both failure paths have returned, so collection is enabled here. The oaid header is
        // optional and is added only when a value is given.
        if (isCollectAble && !TextUtils.isEmpty(oaid)) {
            setOaid(oaid);
        }
        // Logged whatever isDebugEnable is, unlike the other messages.
        Log.d(DATA_COLLECTION_TAG, "__初始化成功");

    }

    /**
     * 打开app
     */
    public static void applicationLaunch(String userUuid) {
        // A cold launch starts both clocks: the one that wakes reset and the one that only exit
        // reads.
        openAppTime = System.currentTimeMillis();
        openAppTimeNotWakeUP = System.currentTimeMillis();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("dataType", String.valueOf(ActionType.ACTION_OPEN_APP.code));
        params.put("origin", "app");
        params.put("userUuid", userUuid);
        getInstance().sendData(params, false);
    }

    /**
     * 后台播放开始
     */
    public static void applicationPlayBackBegin(String userUuid) {
        // Only the start is stored. applicationPlayBackEnd or applicationActive later turns it
        // into elapsed time.
        playBackBeginTime = System.currentTimeMillis();
    }

    /**
     * 后台播放结束
     */
    public static void applicationPlayBackEnd(String userUuid) {
        playBackEndTime = System.currentTimeMillis();
        // An end without a matching begin adds nothing. Example: a begin at 10000 ms and an end at
        // 70000 ms adds 60000 ms.
        if (playBackBeginTime != 0)
            playBackTime += (playBackEndTime - playBackBeginTime);
        // Clearing both marks the interval as closed, so a later end or wake does not count it
        // again.
        playBackBeginTime = 0;
        playBackEndTime = 0;

    }

    /**
     * application Back
     */
    public static void applicationBack(String userUuid) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("dataType", String.valueOf(ActionType.ACTION_EXIT.code));
        params.put("origin", String.valueOf(2));
        params.put("userUuid", userUuid);
        // The positive-difference check skips a clock that reads at or before the stored time.
        // Clearing openAppTime means a second back call sends no duration.
        if (openAppTime != 0 && (System.currentTimeMillis() - openAppTime) > 0) {
            // Milliseconds become fractional seconds, e.g. 3500 ms gives "3.5".
            params.put("readingLength", String.valueOf((System.currentTimeMillis() - openAppTime) / 1000.0));
            openAppTime = 0;
        }
        getInstance().sendData(params, false);
    }

    /**
     * application 唤醒进入
     */
    public static void applicationActive(String userUuid) {
        // Waking restarts the session clock but leaves openAppTimeNotWakeUP running.
        openAppTime = System.currentTimeMillis();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("dataType", String.valueOf(ActionType.ACTION_OPEN_APP.code));
        params.put("origin", "wakeUpAPP");
        params.put("userUuid", userUuid);
        if (playBackBeginTime != 0) {
            // An interval still open at wake time is counted up to now.
            playBackTime += ((playBackEndTime == 0 ? (System.currentTimeMillis()) : playBackEndTime) - playBackBeginTime);
            playBackEndTime = 0;
            playBackBeginTime = 0;
        }
        // Collected playback is reported once in seconds, e.g. 60000 ms as "60.0", and then
        // cleared.
        if (playBackTime != 0) {
            params.put("readingLength", String.valueOf(playBackTime / 1000.0));
            playBackTime = 0;
        }
        getInstance().sendData(params, false);
    }

    /**
     * app退出
     */
    public static void applicationExit(String userUuid) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("dataType", String.valueOf(ActionType.ACTION_EXIT.code));
        params.put("origin", "1");
        params.put("userUuid", userUuid);
        // Sends readingLengthExt since the cold launch and readingLength since the latest launch
        // or wake, each when its clock is set. Each clock is cleared only after it is reported.
        if (openAppTimeNotWakeUP != 0) {
            if ((System.currentTimeMillis() - openAppTimeNotWakeUP) > 0) {
                params.put("readingLengthExt", String.valueOf((System.currentTimeMillis() - openAppTimeNotWakeUP) / 1000.0));
                openAppTimeNotWakeUP = 0;
            }
        }
        if (openAppTime != 0) {
            if ((System.currentTimeMillis() - openAppTime) > 0) {
                params.put("readingLength", String.valueOf((System.currentTimeMillis() - openAppTime) / 1000.0));
                openAppTime = 0;
            }
        }
        getInstance().sendData(params, false);
    }

    /**
     * Gates the debug logs throughout, and setDebugEnable may be called before init.
     */
    public static boolean isDebugEnable;

    public static void setDebugEnable(boolean enable) {
        getInstance().isDebugEnable = enable;
    }

    /**
     * 打开文章
     */
    public static void openArticle(String articleId, String userUuid) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("dataType", String.valueOf(ActionType.ACTION_ARTICLE_LIST_CLICK.code));
        params.put("articleID", String.valueOf(articleId));
        params.put("userUuid", userUuid);
        getInstance().sendData(params, true);
    }

    /**
     * 文章评论
     */
    public static void commentArticle(String articleId, String userUuid) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("dataType", String.valueOf(ActionType.ACTION_ABOUT_COMMENT.code));
        params.put("articleID", String.valueOf(articleId));
        params.put("userUuid", userUuid);
        getInstance().sendData(params, true);
    }

    /**
     * 给文章点赞
     */
    public static void likeArticle(String articleId, String userUuid) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("dataType", String.valueOf(ActionType.ACTION_LIKE_ARTICLE.code));
        params.put("articleID", String.valueOf(articleId));
        params.put("userUuid", userUuid);
        getInstance().sendData(params, true);
    }

    /**
     * 分享文章
     */
    public static void shareArticle(String articleId, String userUuid, String channel) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("dataType", String.valueOf(ActionType.ACTION_SHARE.code));
        params.put("articleID", String.valueOf(articleId));
        params.put("userUuid", userUuid);

        /**
         * 分享渠道 1:微信好友 2:微信朋友圈 3:微博 4:qq 5:MeeTime 6:相册 -1:其他
         * 渠道名称（如 "ChannelWechat"）会转换为对应的渠道编号
         */
        if (channel != null && !channel.equals(ChannelOther) && !channel.equals("ChannelOther")) {
            // The switch has no default, so numeric codes like "1" and unknown strings pass
            // through unchanged. Null, "-1" and "ChannelOther" skip this block and leave
            // shareChanel out entirely.
            switch (channel) {
                case "ChannelWechat":
                    channel = ChannelWechat;
                    break;
                case "ChannelTimeLine":
                    channel = ChannelTimeLine;
                    break;
                case "ChannelSina":
                    channel = ChannelSina;
                    break;
                case "ChannelQQ":
                    channel = ChannelQQ;
                    break;
                case "ChannelMeeTime":
                    channel = ChannelMeeTime;
                    break;
                case "ChannelAlbum":
                    channel = ChannelAlbum;
                    break;
            }
            params.put("shareChanel", channel);
        }
        getInstance().sendData(params, true);
    }

    /**
     * Returns at once when collection is disabled. Otherwise each call starts its own thread, so
     * the caller never blocks or sees failures, and call order does not fix the order in which
     * events reach the server.
     */
    private static void sendData(ArrayMap<String, String> params, boolean requireArticleId) {
        if (!isCollectAble) {//未初始化SDK配置
            if (getInstance().isDebugEnable) {
                Log.d(DATA_COLLECTION_TAG, "__请使用ZMYDataCollection.init配置初始化信息tenantcode和appKey");
            }
            return;
        }
        if (params != null) {
            // A missing or empty articleID is only logged, and the event is still sent.
            if (requireArticleId && (!params.containsKey("articleID") || TextUtils.isEmpty(params.get("articleID")))) {
                if (getInstance().isDebugEnable) {
                    Log.d(DATA_COLLECTION_TAG, "__稿件阅读统计articleId为必填项");
                }
            }
            new Thread(() -> {
                try {
                    AnalyticsClient client = AnalyticsClient.getInstance();
                    String acttionCode = params.get("dataType");
                    String origin = params.get("origin");
                    RequestParams2 mParams = new RequestParams2(params);
                    // Without a registered Application the thread ends without sending.
                    if (getInstance().getDataCollectionApp() == null) {
                        return;
                    }
                    // Connectivity is checked through the Application's ConnectivityManager, and a
                    // missing manager counts as offline.
                    boolean networkAvailable;
                    ConnectivityManager cm =
                            (ConnectivityManager) getInstance().getDataCollectionApp().getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm != null) {
                        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                        networkAvailable = networkInfo != null && networkInfo.isConnected();
                    } else {
                        networkAvailable = false;
                    }
                    // Offline events are dropped, not queued. platform, deviceid and actionTime
                    // are added only here, so actionTime records when the thread ran rather than
                    // when the tracking method was called.
                    if (networkAvailable) {
                        mParams.addParam("platform", "1");//平台 1：安卓
                        mParams.addParam("deviceid", AnalyticsClient.getDeviceId());//设备ID
                        mParams.addExtraParam("actionTime", String.valueOf(System.currentTimeMillis()));//动作发生时间戳 单位ms
                        client.logEvent((acttionCode), origin, mParams);
                    }

                } catch (Exception e) {
                    // Any exception, from the network or elsewhere, ends this event silently
                    // unless debug logging is on.
                    if (getInstance().isDebugEnable) {
                        Log.d(DATA_COLLECTION_TAG, "__埋点统计失败：" + new String(e.toString()));
                    }
                }
            }).start();
        }
    }


    public static Application getDataCollectionApp() {
        return sApplication;
    }

    /**
     * Header values pass through AnalyticsClient.encodeBase64 before they are stored.
     */
    private static void setTenantCode(String tenantCode) {
        AnalyticsClient.getInstance().putHeader("Tenant-Code", AnalyticsClient.encodeBase64(tenantCode));
    }

    private static void setAppkey(String appkey) {
        AnalyticsClient.getInstance().putHeader("appKey", AnalyticsClient.encodeBase64(appkey));
    }

    private static void setOaid(String oaid) {
        AnalyticsClient.getInstance().putHeader("oaid", AnalyticsClient.encodeBase64(oaid));
    }

    /**
     * Each code is sent as dataType text, e.g. ACTION_EXIT as "1000093". Launch and wake share
     * ACTION_OPEN_APP and are told apart by origin.
     */
    public enum ActionType {
        ACTION_OPEN_APP(1000012),
        ACTION_ARTICLE_LIST_CLICK(1000005),
        ACTION_SHARE(1000009),
        ACTION_ABOUT_COMMENT(1000013),
        ACTION_LIKE_ARTICLE(1000002),
        ACTION_EXIT(1000093),
        ;

        int code;

        ActionType(int code) {
            this.code = code;
        }
    }
}
