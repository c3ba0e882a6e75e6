/*
 * Defines the lowercase module name strings for backend requests, one constant per action or
 * sub-resource. They cover start and menu, login, binding and SMS, captcha, comments, feedback,
 * collections, subscriptions, points, search, weather and broadcast control. Every value here is
 * distinct from every other, though many are short and close in spelling, so the exact string
 * matters. Some values also appear as APIConfig paths.
 */
package com.drabetro.ctmediacloud.config;

/**
 * 这里请设置你们后台的API模块名
 */
public class ModuleConfig {

    /**
     * The value matches APIConfig.API_START, yet the two are separate constants, so a change to
     * one does not reach the other.
     */
    public static final String MOUDLE_START = "start"; //启动页广告相关
    public static final String MODULE_MENU = "menu";
    public static final String MODULE_INDEX = "index";
    public static final String MODULE_SUBSCRIBE = "subscribe";
    public static final String MODULE_COMMON = "common";
    public static final String MODULE_CONFIG = "config";
    /**
     * captcha, needcaptcha and checkcaptcha are three different values, not aliases of one
     * another.
     */
    public static final String MODULE_CAPTCHA = "captcha";
    public static final String MODULE_PAGE = "page";
    public static final String MODULE_AREA = "area";
    public static final String MODULE_INSTALLATION = "installation";
    public static final String MODULE_SHARE = "share";
    /**
     * The value "timelist" does not appear in the constant's name, so search for both when tracing
     * its use.
     */
    public static final String MODULE_TIME_CHAIN = "timelist";
    public static final String MODULE_RELATED = "related";                    //相关新闻
    public static final String MODULE_SCORE = "score";              //我的积分
    public static final String MODULE_WB = "wb";
    public static final String MODULE_WX = "wx";
    public static final String MODULE_INTEGARL_CERTAPPEND = "certappend";
    public static final String MODULE_INTEGRAL = "integral";
    public static final String MODULE_ACCOUNT = "account";
    public static final String MODULE_CLOUDLOGIN = "cloudlogin";
    public static final String MODULE_CANCEL_COLLECTION = "cancelcollection"; //取消收藏
    public static final String MODULE_GETMEMBER = "getmember";
    public static final String MODULE_INCODE = "incode";
    /**
     * cloudlogin, quicklogin, sociallogin, bindlogin and bindquick are distinct login-related
     * values.
     */
    public static final String MODULE_QUICKLOGIN = "quicklogin";
    public static final String MODULE_INCHECK = "incheck";
    public static final String MODULE_SOCIALLOGIN = "sociallogin";
    public static final String MODULE_DESTROYNOTICE = "destroynotice";
    public static final String MODULE_SUSPENSION = "suspension";                //焦点图
    public static final String MODULE_RECORD = "record";
    public static final String MODULE_SENSITIVE = "sensitive";
    public static final String MODULE_CATEGORY_CONTENT_LIST = "categorycontentlist"; //二级导航列表接口
    public static final String MODULE_FQAPOST = "faqpost";//意见反馈提交
    public static final String MODULE_PUBLISH = "publish";
    /**
     * Unlike its name, the value is just "get", and the next constant's is just "type"; neither
     * string mentions feedback.
     */
    public static final String MODULE_MY_FEEDBACK = "get";//我的意见反馈
    public static final String MODULE_FEEDBACK_TYPE = "type";
    public static final String MODULE_CONTENT = "content";//我的一些操作等接口
    public static final String MODULE_CONTENT_LIST = "contentlist"; //内容列表
    public static final String MODULE_BINDSMS = "bindsms";  // 再次绑定手机第一步
    public static final String MODULE_BINDMOBILE = "bindmobile"; // 绑定手机
    public static final String MODULE_ADDORDER = "addorder";//购买积分商品
    public static final String MODULE_MYCODE = "mycode";//兑换码
    public static final String MODULE_INFO_COLLECTED = "infocollected";//收藏的文章
    public static final String MODULE_AGREEMENT = "agreement";//上传视频协议
    public static final String MODULE_REGIST = "regist";//用户注册
    public static final String MODULE_COLLECTED = "collected";//获取文章收藏状态
    public static final String MODULE_COMMENT = "comment"; // 评论列表
    /**
     * The comment actions reply, delete, report and support use short generic values. "report" is
     * also the value of APIConfig.API_REPORT.
     */
    public static final String MODULE_COMMENT_REPLY = "reply"; // 回复
    public static final String MODULE_COMMENT_DELETE = "delete"; // 删除某条评论
    public static final String MODULE_COMMENT_REPORT = "report"; // 举报某条评论
    public static final String MODULE_COMMENT_SUPPORT = "support"; // 赞一个评论
    public static final String MODULE_MY_COMMENT = "mycomment"; // 我的评论
    public static final String MODULE_LBS = "lbs";//获取LBS信息
    public static final String MODULE_WEATHER = "weather";//天气接口
    public static final String MODULE_SEARCH = "search";
    public static final String MODULE_SERVICE = "service";
    public static final String MODULE_VMS = "vms";
    public static final String MODULE_LOGINOUT = "loginout";
    /**
     * editpw, newpw and resetpw are three distinct password values, not aliases.
     */
    public static final String MODULE_EDITPW = "editpw";//修改密码
    public static final String MODULE_NEWPW = "newpw";//重置密码验证旧密码
    public static final String MODULE_RESETPW = "resetpw";//重置密码
    public static final String MODULE_RESENDSMS = "resendsms";
    public static final String MODULE_INTEGARL_CHECKGOODS = "checkgoods";
    public static final String MODULE_BRAND = "brand";//积分品牌
    public static final String MODULE_PRAISE = "praise";
    /**
     * faq, faqpost, faqdetail and faqdel are separate values.
     */
    public static final String MODULE_FAQ = "faq";//意见反馈
    public static final String MODULE_AREALIST = "arealist";
    public static final String MODULE_ADVDETAIL = "advdetail";//获取广告详情
    public static final String MODULE_MYLIST = "mylist";//我的关注列表
    public static final String MODULE_BLACKLIST = "blacklist";//黑名单列表
    public static final String MODULE_FOLLOW = "follow";//添加关注
    public static final String MODULE_POST = "post";//提交动态
    public static final String MODULE_CREATE = "create";//添加评论
    public static final String MODULE_DETAIL = "detail"; // 获取分组详情
    public static final String MODULE_DATALIST = "datalist";
    public static final String MODULE_FLASH = "flash";
    /**
     * subscribelist, unsubscribe and mysubscribe differ from MODULE_SUBSCRIBE and from APIConfig's
     * "app/subscribe".
     */
    public static final String MODULE_SUBSCRIBELIST = "subscribelist";//我的订阅
    public static final String MODULE_UNSUBSCRIBE = "unsubscribe";//取消订阅
    public static final String MODULE_FAQ_DETAIL = "faqdetail";//意见详情
    public static final String MODULE_BINDREGIST = "bindregist";
    public static final String MODULE_BINDLOGIN = "bindlogin";
    public static final String MODULE_BINDEMAIL = "bindemail";
    public static final String MODULE_NEED_CAPTCHA = "needcaptcha";
    public static final String MODULE_CHECK_CAPTCHA = "checkcaptcha";
    public static final String MODULE_VALIDSMS = "validsms";  //验证短信
    public static final String MODULE_RECOMMENDWORDS = "recommendwords";  //推荐搜索词
    /**
     * collection, mycollection, cancelcollection, collected and infocollected are five distinct
     * values.
     */
    public static final String MODULE_COLLECTION = "collection";  //收藏文章
    public static final String MODULE_MYSUBSCRIBE = "mysubscribe";  //我的订阅号
    public static final String MODULE_SIGN = "sign";  //签到
    public static final String MODULE_FAQDEL = "faqdel";  //用户删除问题
    public static final String MODULE_MYFOLLOW = "myfollow";  //我的关注
    public static final String MODULE_NEWCOM = "newcom";
    public static final String MODULE_MYCOLLECTION = "mycollection";
    public static final String MODULE_EDITBASIC = "editbasic";
    public static final String MODULE_GROUP = "group";
    public static final String MODULE_SETTING = "setting";
    public static final String MODULE_GROUPLIST = "grouplist";
    /**
     * mobileverify and verifymobile (MODULE_VERIFYMOBILE) use the same words in reverse order yet
     * are distinct values, as is mobileverifysms, so a mix-up yields a different module name.
     */
    public static final String MODULE_MOBILE_VERIFY = "mobileverify";  //短信验证码
    public static final String MODULE_MOBILE_VERIFY_SMS = "mobileverifysms";  //短信验证码
    public static final String MODULE_DIGG = "digg";  //点赞
    public static final String MODULE_CACHE = "cache";
    public static final String MODULE_VERIFYMOBILE = "verifymobile";
    public static final String MODULE_BINDQUICK = "bindquick";
    public static final String MODULE_STAT = "stat";
    /**
     * Along with MOUDLE_START, this name does not begin with MODULE_, so a search on that prefix
     * misses it.
     */
    public static final String POLITICIAN_HOME = "home";
    /**
     * The value "control" is distinct from every other value here and from all APIConfig paths.
     */
    public static final String MODULE_TV_BROADCAST_CONTROL = "control";

}
