/*
 * Holds the endpoint path strings for the app's backend requests, one constant per feature such as
 * start-page ads, lists, detail pages, search, weather, uploads, members, comments and politics.
 * Each value is a whole path string. Some include an app/ segment while others do not.
 */
package com.drabetro.ctmediacloud.config;

/**
 * 接口配置文件
 */
public class APIConfig {

    public static final String API_BASE_URL = "";
    public static final String API_START = "start"; //启动页广告相关
    public static final String API_SLIDE_NEWS = "contentslide";//幻灯接口
    public static final String API_NEWS_LIST = "menudata"; //列表新闻数据
    public static final String API_ARTICLE_DETAIL = "article"; //文章详情
    public static final String API_GALLERY_DETAIL = "gallery"; //组图详情
    public static final String API_VIDEO_DETAIL = "video";       //视频正文接口
    public static final String API_SPECIAL_DETAIL = "special";    //专题类正文接口
    public static final String API_LIVE_DETAIL = "live";//直播
    public static final String API_AUDIO_DETAIL = "audio"; //音频直播
    public static final String API_SEARCHA = "search"; //搜索
    public static final String API_WEATHER = "weather"; //获取所有城市天气数据
    public static final String API_CITY = "weathercity"; //获取所有城市列表
    public static final String API_START_CACHE = "cache"; //获取缓存的启动页
    public static final String API_UPLOADQUERY = "uploadquery"; //判断文件是否已存在
    public static final String API_JSSDK_UPLOAD = "upload"; //js接口文件上传
    public static final String API_FEEDBACK = "feedback"; //意见反馈
    /**
     * The app/ values here (invited, mall, politics, subscribe, twowei, govaffairs) differ from
     * their unprefixed neighbours. For example, API_POLITICS is "app/politics" while API_POLITICAL
     * is the separate "political".
     */
    public static final String API_INVITE = "app/invited"; //邀请测试码
    public static final String API_MEMBER = "member"; //用户登录注册、找回密码等
    public static final String API_POSTER = "poster"; //发布讨论
    public static final String API_CTMEDIA = "ctmedia"; //用户互动相关接口
    public static final String API_REPORT = "report";
    public static final String API_LINK_DETAIL = "link"; //链接详情
    /**
     * Several values here also appear in ModuleConfig (start, share, comment, search, weather,
     * service, digg, cache, stat, suspension, related). They are separate constants, so changing
     * one leaves the other as it was.
     */
    public static final String API_NEWS_DIGG = "digg"; //新闻点赞
    public static final String API_INTEFARLMALL = "app/mall"; //我的积分详情
    public static final String API_SHARE = "share"; //统计分享数量
    public static final String API_COMMENT = "comment";  //评论列表
    public static final String API_POLITICS = "app/politics"; //政务类接口
    public static final String API_POLITICAL = "political"; //政务类接口
    public static final String API_SERVICE = "service"; //现场服务
    public static final String API_YOULIAO = "youliao";                    //有料
    public static final String API_RELATED = "related";                    //相关新闻
    public static final String API_CREDIT = "credit";
    /**
     * This path is "app/subscribe", while ModuleConfig.MODULE_SUBSCRIBE is the bare "subscribe".
     */
    public static final String API_SUBSCRIBE = "app/subscribe";//订阅
    public static final String API_SUSPENSION = "suspension";                //焦点图
    public static final String API_IMPORTANT_NEWS_PUSH = "pushlog";          //重要新闻提醒
    public static final String API_STREAM = "stream";
    public static final String API_TWOWEI = "app/twowei";                    //二维码
    public static final String API_GOVERMENT_GETMENU = "app/govaffairs";
    public static final String API_TV_BROADCAST = "streamradio";        //广电直播
    public static final String API_PLAYER = "player";                   //视频直播
    public static final String API_CONTRIBUTE = "contribute";             //纠错
    public static final String API_GOVMEDIA = "govmedia";     //县级界面
    public static final String API_STAT = "stat";               //统计

}
