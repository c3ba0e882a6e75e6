/*
 * Reads UI and template settings from the start data held by AppData. These include the home
 * template, the detail nav style, theme colours, list style, kit entries, domains, app keys and
 * the share icon. The private helpers walk down the nested SplashStartEntity and turn any missing
 * level into null. Each public getter then substitutes its own fallback: DEFAULT_TEMPLATE, 0, 1,
 * an empty string, null or a new empty list. Nothing is cached here, so every call reads whatever
 * AppData holds at that moment. The share-icon getters read StartEntity instead of
 * SplashStartEntity.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.StartEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 从启动数据（AppData 中的 StartEntity）读取模板与界面配置：首页模板、导航样式、主题色、列表样式、
 * 工具入口、域名和分享图标等。启动数据缺失时返回默认值。
 */
public class TemplateManager {
    /**
     * 默认首页模板：侧滑菜单
     */
    public static final int DEFAULT_TEMPLATE = 1;

    /**
     * Every lookup starts here. A null result is handled by each caller below, which returns its
     * fallback.
     */
    private static SplashStartEntity getStart(Context context) {
        return AppData.getInstance().getSplashStartEntity(context);
    }

    private static SplashStartEntity.Display.Style getStyle(Context context) {
        SplashStartEntity start = getStart(context);
        // Null means either the start data or its display section is absent. Callers treat that as
        // "not configured".
        return start == null || start.getDisplay() == null ? null : start.getDisplay().getStyle();
    }

    private static SplashStartEntity.Display.Layout getLayout(Context context) {
        SplashStartEntity start = getStart(context);
        return start == null || start.getDisplay() == null ? null : start.getDisplay().getLayout();
    }

    private static SplashStartEntity.Config getConfig(Context context) {
        SplashStartEntity start = getStart(context);
        return start == null ? null : start.getConfig();
    }

    /**
     * 首页模板：1 侧滑，2 标签，3 宫格，4 卡片，5 及以上为"五"模板
     */
    public static int getTemplates(Context context) {
        SplashStartEntity.Display.Style style = getStyle(context);
        // A key of 0 is treated like a missing one, so an unset template falls back to
        // DEFAULT_TEMPLATE. Any other key, negative ones included, is returned unchanged.
        if (style == null || style.getTemplates() == null || style.getTemplates().getKey() == 0) {
            return DEFAULT_TEMPLATE;
        }
        return style.getTemplates().getKey();
    }

    /**
     * 列表样式：调用方给定的样式优先，Integer.MAX_VALUE 表示使用启动数据中的 news_list_style
     */
    public static int getNewsItemStyle(Context context, int newsItemStyle) {
        // Only Integer.MAX_VALUE triggers the lookup. Any other argument, 0 included, wins as
        // given. A lookup with no style or templates gives 0.
        if (newsItemStyle != Integer.MAX_VALUE) {
            return newsItemStyle;
        }
        SplashStartEntity.Display.Style style = getStyle(context);
        return style == null || style.getTemplates() == null ? 0 : style.getTemplates().getNews_list_style();
    }

    /**
     * 各类稿件列表项的模板设置，可为 null
     */
    public static SplashStartEntity.Display.Layout.Model getAppModel(Context context) {
        SplashStartEntity.Display.Layout layout = getLayout(context);
        return layout == null ? null : layout.getModel();
    }

    /**
     * 详情页导航样式（4 为全屏、随滚动显示的工具栏）
     */
    public static int getNavType(Context context) {
        SplashStartEntity.Display.Layout layout = getLayout(context);
        return layout == null || layout.getNav() == null ? 0 : layout.getNav().getKey();
    }

    /**
     * 主题渐变色：[0] 起始色，[1] 结束色（主题色）
     */
    public static int[] getGradientThemeColor(Context context) {
        int end = ActivityUtils.getThemeColor(context);
        // begin starts equal to end, so with no begin colour configured the gradient is a single
        // flat colour.
        int begin = end;
        SplashStartEntity.Display.Style style = getStyle(context);
        if (style != null && style.getTheme() != null && !TextUtils.isEmpty(style.getTheme().getColor_begin())) {
            try {
                // Color.parseColor throws IllegalArgumentException for strings it cannot read. The
                // catch then keeps a flat gradient. For example, "#ff0000" with theme colour
                // 0xFF2196F3 gives {0xFFFF0000, 0xFF2196F3}.
                begin = Color.parseColor(style.getTheme().getColor_begin());
            } catch (IllegalArgumentException e) {
                begin = end;
            }
        }
        return new int[]{begin, end};
    }

    /**
     * 主题色字符串（如 "#d32f2f"），未配置时为 null
     */
    static String getThemeColorString(Context context) {
        SplashStartEntity.Display.Style style = getStyle(context);
        // May still be null when a theme exists but its color field is unset.
        return style == null || style.getTheme() == null ? null : style.getTheme().getColor();
    }

    /**
     * 工具入口（搜索 1、扫一扫 2 等），每次返回新的列表，调用方可以往里添加
     */
    public static List<MenuEntity> getKitConfiguration(Context context) {
        // A fresh list on every call, so callers can add to it without changing stored data. It is
        // empty when any level of config is missing.
        List<MenuEntity> menus = new ArrayList<>();
        SplashStartEntity.Config config = getConfig(context);
        if (config == null || config.getGlobal() == null || config.getGlobal().getKit() == null) {
            return menus;
        }
        for (SplashStartEntity.Config.Global.Kit kit : config.getGlobal().getKit()) {
            // One MenuEntity per kit, in config order, carrying the kit's key, name and icon.
            MenuEntity entity = new MenuEntity(kit.getKey(), kit.getName(), "");
            entity.setIcon(kit.getIcon());
            menus.add(entity);
        }
        return menus;
    }

    /**
     * 接口版本（上传等接口的 modules 版本号），启动数据里没有时为 1
     */
    public static int getApiVersion(Context context) {
        SplashStartEntity start = getStart(context);
        String version = start == null || start.getApi() == null ? null : start.getApi().getVersion();
        try {
            // trim lets " 2 " parse to 2. A missing value, or one that is not an integer such as
            // "v2", gives 1.
            return version == null ? 1 : Integer.parseInt(version.trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /**
     * 分享使用的固定图标地址；未开启"分享使用固定图标"时为空串
     */
    public static String getBackiconUrl(Context context) {
        StartEntity startEntity = AppData.getInstance().getStartEntity(context);
        // Returns the icon only when the share flag is exactly 1 and an icon is set. getBackIcon
        // below ignores the flag and returns null instead of an empty string.
        if (startEntity == null || startEntity.getShareUseBackicon() != 1 || startEntity.getBackicon() == null) {
            return "";
        }
        return startEntity.getBackicon();
    }

    /**
     * 分享固定图标
     */
    public static String getBackIcon(Context context) {
        StartEntity startEntity = AppData.getInstance().getStartEntity(context);
        return startEntity == null ? null : startEntity.getBackicon();
    }

    public static String getWapUrl(Context context) {
        SplashStartEntity.Config config = getConfig(context);
        // The empty string covers only a missing config or domain. A domain whose wapurl is unset
        // still yields null.
        return config == null || config.getDomain() == null ? "" : config.getDomain().getWapurl();
    }

    /**
     * 首页标题
     */
    public static String getTitle(Context context) {
        SplashStartEntity.Config config = getConfig(context);
        if (config == null || config.getGlobal() == null || config.getGlobal().getNav() == null) {
            return "";
        }
        // May return null when the nav section exists but has no title.
        return config.getGlobal().getNav().getTitle();
    }

    /**
     * 卡片模板的头部背景图
     */
    public static String getHeaderBgUrl(Context context) {
        SplashStartEntity.Display.Style style = getStyle(context);
        if (style == null || style.getTemplates() == null || style.getTemplates().getBg() == null) {
            return null;
        }
        return style.getTemplates().getBg().getUrl();
    }

    public static String getCdnUrl(Context context) {
        SplashStartEntity.Config config = getConfig(context);
        return config == null || config.getCdn() == null ? null : config.getCdn().getGateway();
    }

    /**
     * 第三方平台的 appkey 列表
     */
    public static List<SplashStartEntity.Config.Appkey> getAppKeys(Context context) {
        SplashStartEntity.Config config = getConfig(context);
        // Never returns null: a new empty list stands in when config or its appkey list is
        // missing, so callers can iterate directly.
        return config == null || config.getAppkey() == null
                ? new ArrayList<SplashStartEntity.Config.Appkey>() : config.getAppkey();
    }

    public static SplashStartEntity.About getAbout(Context context) {
        SplashStartEntity start = getStart(context);
        return start == null ? null : start.getAbout();
    }
}
