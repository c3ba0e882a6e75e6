package com.drabetro.cloud.base;

import android.app.Application;

import com.cytero.librarys.utils.XmlUtils;
import com.drabetro.ctmediacloud.CTMediaCloudConfig;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.meizhou.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import app.comment.ForegroundMonitor;
import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

/**
 * 应用入口：接口请求（地址、CDN、站点 id、签名取自资源中的设置）、图片加载和前后台监听在启动时建立；
 * 分享与推送 SDK 在用户同意隐私政策后由 initThirdSDK 建立。
 */
public class CmsCloudApplication extends Application {
    /**
     * 仅在 Wi-Fi 下加载图片（设置页修改，键 AppConfig.ISLOADIMAGE）
     */
    public static boolean isOnlyWifiLoadImage;
    private boolean thirdSdkReady;

    @Override
    public void onCreate() {
        super.onCreate();
        isOnlyWifiLoadImage = XmlUtils.getInstance(this).getKeyBooleanValue(AppConfig.ISLOADIMAGE, false);
        CTMediaCloudRequest.getInstance().init(new CTMediaCloudConfig.Builder(this)
                .baseUrl(getString(R.string.cms_base_url))
                .cdn(getString(R.string.cms_cdn_url))
                .siteId(getString(R.string.cms_site_id))
                .secretSign(getString(R.string.cms_secret_sign))
                .build());
        AppConfig.WEBMAPURL = getString(R.string.cms_map_url);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        registerActivityLifecycleCallbacks(ForegroundMonitor.getInstance().getLifecycleCallbacks());
        // 已同意过隐私政策时直接建立第三方 SDK
        if (XmlUtils.getInstance(this).getKeyBooleanValue(AppConfig.USER_AGREEMENT_PRIVACY, false)) {
            initThirdSDK();
        }
    }

    /**
     * 同意隐私政策后建立分享与推送 SDK，只做一次
     */
    public synchronized void initThirdSDK() {
        if (thirdSdkReady) {
            return;
        }
        thirdSdkReady = true;
        ShareSDK.initSDK(this);
        JPushInterface.init(this);
    }

    /**
     * 已读稿件 id（从数据库读取一次后缓存在内存）
     */
    public List<String> getAllReadStrings() {
        return ReadedItemUtils.getInstance().getAllReadStrings(this);
    }
}
