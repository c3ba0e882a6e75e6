/*
 * Sets up process-wide services once per process start. onCreate reads the Wi-Fi-only image
 * setting and configures the CMS request client from string resources. It then stores the map
 * address, initializes the image loader and registers the foreground monitor. The saved language
 * is applied to application resources and again to every activity as it is created. The share and
 * push SDKs start only through initThirdSDK, called here when the privacy agreement flag is
 * already saved and otherwise left for a later call; a synchronized flag keeps them from starting
 * twice.
 */
package com.drabetro.cloud.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.cytero.librarys.utils.XmlUtils;
import com.drabetro.ctmediacloud.CTMediaCloudConfig;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.meizhou.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.Locale;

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
        // Defaults to false when the setting has never been saved.
        isOnlyWifiLoadImage = XmlUtils.getInstance(this).getKeyBooleanValue(AppConfig.ISLOADIMAGE, false);
        // The request client is configured before any activity exists, so every request can use
        // this base address, CDN, site id and signing value.
        CTMediaCloudRequest.getInstance().init(new CTMediaCloudConfig.Builder(this)
                .baseUrl(getString(R.string.cms_base_url))
                .cdn(getString(R.string.cms_cdn_url))
                .siteId(getString(R.string.cms_site_id))
                .secretSign(getString(R.string.cms_secret_sign))
                .build());
        AppConfig.WEBMAPURL = getString(R.string.cms_map_url);
        // Guarded so an image loader already initialized in this process is not initialized again.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        registerActivityLifecycleCallbacks(ForegroundMonitor.getInstance().getLifecycleCallbacks());
        // Applied to the application's own resources at start, before any activity exists.
        applyLanguage(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // 在页面设置布局之前，语言切换后重启的页面也用上所选语言
                applyLanguage(CmsCloudApplication.this);
                // Each activity has its own Resources, so the locale must be set there as well as
                // on the application.
                applyLanguage(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // 已同意过隐私政策时直接建立第三方 SDK
        if (XmlUtils.getInstance(this).getKeyBooleanValue(AppConfig.USER_AGREEMENT_PRIVACY, false)) {
            initThirdSDK();
        }
    }

    /**
     * 语言设置（键 "language"：0 中文，1 韩文，LanguageActivity 保存）设为资源的语言；未设置时保持系统语言
     */
    private static void applyLanguage(Context context) {
        // -1 means the setting was never saved. Any value other than 0 or 1 returns early and
        // keeps the system language; for example, 1 selects Locale.KOREAN and 2 changes nothing.
        int language = XmlUtils.getInstance(context).getKeyIntValue("language", -1);
        if (language != 0 && language != 1) {
            return;
        }
        Locale locale = language == 0 ? Locale.SIMPLIFIED_CHINESE : Locale.KOREAN;
        // Also sets the JVM default locale, so formatting done outside resources follows the
        // choice.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // The change is made on a copy of the current configuration, which is then applied through
        // updateConfiguration.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * 同意隐私政策后建立分享与推送 SDK，只做一次
     */
    public synchronized void initThirdSDK() {
        if (thirdSdkReady) {
            return;
        }
        // With synchronized and this flag, a second caller on any thread returns without
        // initializing again.
        thirdSdkReady = true;
        ShareSDK.initSDK(this);
        JPushInterface.init(this);
    }

    /**
     * 已读稿件 id（从数据库读取一次后缓存在内存）
     */
    public List<String> getAllReadStrings() {
        // Delegates to the ReadedItemUtils singleton, using the application as context.
        return ReadedItemUtils.getInstance().getAllReadStrings(this);
    }
}
