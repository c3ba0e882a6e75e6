/*
 * Holds the app's shared constants: mostly string keys under which other classes save and load
 * local data, plus storage folder paths, app-id numbers and a few mutable static settings.
 * ACCOUNT_INFO is used for the XmlUtils account record. START_ENTITY_DATA, Update_menuMap,
 * Update_SubHash, Update_Sub, BROKE_MENU and Audio_Data are used with AppUtil.saveDataToLocate and
 * loadDataFromLocate. Because each key names a stored slot, changing a key's text leaves data
 * already saved under the old text unreachable.
 */
package com.drabetro.cloud.base;

import com.cytero.librarys.utils.FileUtlis;

/**
 * Every member is static, so values are read as AppConfig.NAME with no instance. The non-final
 * ones (the folder paths, TJ_FIRST, TJs, WEBMAPURL and commentCountEnabled) are shared mutable
 * state that every reader sees.
 */
public class AppConfig {

    //系统主题的二级目录(设置主题)
    public final static String THEME_HTTP_PATH = "theme_http_path";
    //系统广告的二级目录
    public final static String AD_HTTP_PATH = "ad_http_path";
    //系统启动logo的二级目录
    public final static String APPICON_HTTP_PATH = "appicon_http_path";
    //客户端登录信息(本地存储的关键字)
    public final static String ACCOUNT_INFO = "account_info";
    //缓存时间
    public final static String CACHETIME = "cachetime";
    //是否是第一次进入应用
    public final static String FirstInApp = "first_in_app";
    //是否是第一次进入应用请求权限
    public final static String FirstRequestPerm = "first_request_perm";
    //系统启动logo的存储名
    public final static String LOGO_NAME = "logo";
    //系统彩色logo的存储名
    public final static String COLORFULL_LOGO_NAME = "color_full_logo";
    //系统主题的存储名
    public final static String THEME_BG_NAME = "theme_bg";
    //文章缓存图片的文件目录
    public static String IMAGE_FLODER_PATH = FileUtlis.sd_card + FileUtlis.localFildPathImage;
    /**
     * Like the image path above, the audio and video paths are concatenated once, when the class
     * loads, from FileUtlis.sd_card and a subfolder field. Because they are non-final statics, a
     * later assignment changes them for every reader.
     */
    public static String AUDIO_FLODER_PATH = FileUtlis.sd_card + FileUtlis.localFildPathAudio;
    public static String VIDEO_FLODER_PATH = FileUtlis.sd_card + FileUtlis.localFildPathVideo;

    //标题前缀
    public static final String CONTENT_PREFIX = "#";

    public static final String USER_AGREEMENT_PRIVACY = "USER_AGREEMENT_PRIVACY";
    //用户协议
    public static final String USER_AGREEMENT_PRIVACY_READ = "USER_AGREEMENT_PRIVACY_READ";
    //用户开启通知栏权限
    public static final String USER_PERMISSION_NOTIFICATION = "USER_PERMISSION_NOTIFICATION";
    /**
     * This is an int menu id for the weather entry rather than a storage key. Its negative value
     * sets it apart from the positive APPID_* numbers below.
     */
    public static final int WEATHER_MENUID = -100;//天气的menuid
    /**
     * 接口统计的标识
     */
    public static String TJ_FIRST = "tj_first";
    //新闻正文字体大小偏好设置关键字
    public static final String TEXTSIZE = "FIVE_TEXT_SIZE";
    //系统是否第一次使用  --- 安装以后第一次启动统计接口标识
    public static final String FIRST_INSTALL_TJ = "first_install_tj";

    /**
     * AudioHelper saves the NewsDetailEntity of the next queued track under this key through
     * AppUtil.saveDataToLocate.
     */
    public static final String Audio_Data = "audiodata";
    //是否加载图片
    public final static String ISLOADIMAGE = "isloadimage";
    //来自个性设置
    public final static String INDIVIDUATION_ENTITY = "individuation_entity";
    //个性化数据缓存key值
    public final static String Update_menuMap = "menuMap";
    /**
     * This key holds AppData's two-level menu map, from an id to a map of int to child-menu lists.
     * setMenusHashMap reads and rewrites that map as a whole.
     */
    public final static String Update_SubHash = "subHash";
    /**
     * This key holds the first-level IndicatorEntity. AppData keeps that entity in memory and
     * writes it to storage on a background thread.
     */
    public final static String Update_Sub = "appsub";
    //推送通知的开关
    public final static String PUSHNOTIFICATION = "pushnotification";
    // 推送列表最新一篇文章的时间
    public final static String PUSH_LIST_START_TIME = "PUSH_LIST_START_TIME";

    //城市代码
    public final static String CITYCODE = "citycode";
    /**
     * Keys from here on mix upper-case, lower-case and camel-case text. The stored text, not the
     * Java name, is what identifies saved data.
     */
    public final static String CONSULT_SEARCH_HISTORY = "CONSULT_SEARCH_HISTORY";
    public final static String DETAIL_NEWS_AUDIO_VOICE_EXPAND = "DETAIL_NEWS_AUDIO_VOICE_EXPAND";
    public final static String DESTROY_NOTICE_DATA = "destroy_notice_data";
    //系统启动参数
    public final static String START_ENTITY_DATA = "start_entity_data";
    //默认城市代码
    public final static String DEFAULT_CITY_CODE = "CHBJ000000";
    //服务首页指定菜单
    public static final String BROKE_MENU = "brokeMenu";
    //移动优化提示指引标识
    public static final String DETAIL_NEWS__GUIDE_SHOW = "DETAIL_NEWS__GUIDE_SHOW";
    //推送列表已读列表
    public static final String PUSH_LIST_READED = "PUSH_LIST_READED";
    /**
     * The stored text differs from the field name, so search by the value when tracing data saved
     * under this key.
     */
    public final static String FIRST_CONSULT = "isfirstconsult";
    //后台开关打开 app内添加message push，阅读了之后添加已读列表标识
    public final static String SYS_READ = "SYS_READ";
    //后台开关打开 app内添加message push，评论了之后添加已读列表标识
    public final static String SYS_COMMENT = "SYS_COMMENT";
    //后台开关打开 app内添加message push，点赞了之后添加已读列表标识
    public final static String SYS_LIKE = "SYS_LIKE";
    //后台开关打开 app内添加message push，登录了之后添加已读列表标识
    public final static String SYS_LOGIN = "SYS_LOGIN";
    //后台开关打开 app内添加message push，注册了之后添加已读列表标识
    public final static String SYS_REGISTER = "SYS_REGISTER";
    //后台开关打开 app内添加message push，收藏了之后添加已读列表标识
    public final static String SYS_COLLECT = "SYS_COLLECT";
    //后台开关打开 app内添加message push，分享了之后添加已读列表标识
    public final static String SYS_SHARE = "SYS_SHARE";
    //最后忽略的版本号key
    public final static String LAST_IGNORE_UPDATE_VERSION_CODE = "LAST_IGNORE_UPDATE_VERSION_CODE";
    //提醒更新时间和版本号key
    public static final String LAST_RATE_TIME_AND_VERSION_CODE = "LAST_RATE_TIME_AND_VERSION_CODE";
    //统计类型
    public static String TJs[] = {"like", "share", "comment", "pv"};
    //不再提醒桌面快捷键key
    public final static String NO_MORE_WARNING_SHORTCUT_PERM = "NO_MORE_WARNING_SHORTCUT_PERM";
    //已读说明
    public final static String README_ENTITY = "readme_entity";
    //已读说明newsid列表
    public final static String README_READID_LIST = "readme_readid_list";
    //appid判断：抽奖
    public final static int APPID_PRICE_DRAW = 10004;
    //积分商城
    public final static int APPID_INTEGARLMALL = 10010;
    //投稿
    public final static int APPID_CONTRIBUTE = 1010;
    //邀请好友
    public final static int APPID_INVITED = 10016;
    //地图页面地址（启动时取自设置 cms_map_url）
    public static String WEBMAPURL;
    //FileProvider的authority
    public final static String FILE_PROVIDER = "com.drabetro.meizhou.fileprovider";

    //启用X5内核
    public static final String isUsingX5WebView = "isUsingX5WebView";
    //视频详情显示评论数
    public static boolean commentCountEnabled = true;
}
