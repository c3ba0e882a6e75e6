// Stand-in for ShareSDK's entry point: holds one Platform per share target the app imports.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShareSDK {
    private static Map<String, Platform> platforms;

    public static synchronized void initSDK(Context context) {
        if (platforms != null) {
            return;
        }
        platforms = new LinkedHashMap<String, Platform>();
        Platform[] all = {new Wechat(), new WechatMoments(), new SinaWeibo(), new QQ(), new QZone(),
                new TencentWeibo(), new Email()};
        for (Platform platform : all) {
            platforms.put(platform.getName(), platform);
        }
    }

    /**
     * Nothing is held open between shares, so there is nothing to release.
     */
    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        initSDK(null);
        return platforms.get(name);
    }

    public static Platform[] getPlatformList() {
        initSDK(null);
        return platforms.values().toArray(new Platform[0]);
    }

    /**
     * The event went to the vendor's statistics server, which is not here.
     */
    public static void logDemoEvent(int type, Platform platform) {
    }
}
