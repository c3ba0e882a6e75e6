/*
 * Static helpers that open the app's screens and read switches from the start data. Every path
 * that opens an article ends in openDetail. The startNewsDetailActivity overloads first store a
 * NewsItemEntity in the NewsCache singleton, either a one-item list or the caller's list with a
 * position. openDetail then adds the item under "newItem", picks the detail screen from the item's
 * appid and the home template number, and starts it. The theme colour, comment switches and
 * background apps are read from AppData's start data on every call, so they follow whatever start
 * data is cached at that moment. The other methods build intents, drawables and dialogs, or
 * forward calls to the comment, points, ad-statistics, sharing and speech services.
 */
package com.drabetro.cloud.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.FastJsonTools;
import com.cytero.librarys.utils.XmlUtils;
import com.drabetro.cloud.activities.CommentFloorListFiveActivity;
import com.drabetro.cloud.activities.CommentFloorListFourActivity;
import com.drabetro.cloud.activities.DetailLinkItemActivity;
import com.drabetro.cloud.activities.DetailLiveActivity;
import com.drabetro.cloud.activities.PoliticianDetailActivity;
import com.drabetro.cloud.activities.DetailNNFNewsItemActivity;
import com.drabetro.cloud.activities.DetailNNFNewsItemFiveActivity;
import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.activities.DetailNewsAudioFiveActivity;
import com.drabetro.cloud.activities.DetailNewsAudioFourActivity;
import com.drabetro.cloud.activities.DetailNewsItemActivity;
import com.drabetro.cloud.activities.DetailNewsItemFiveActivity;
import com.drabetro.cloud.activities.DetailNewsItemFourActivity;
import com.drabetro.cloud.activities.DetailNewsVideoActivity;
import com.drabetro.cloud.activities.DetailNewsVideoFiveActivity;
import com.drabetro.cloud.activities.DetailPicItemActivity;
import com.drabetro.cloud.activities.DetailPicItemFiveActivity;
import com.drabetro.cloud.activities.EditVerifiedActivity;
import com.drabetro.cloud.activities.FindNewsContainersActivity;
import com.drabetro.cloud.activities.FiveScannerActivity;
import com.drabetro.cloud.activities.FiveSearchNewsActivity;
import com.drabetro.cloud.activities.HomeAppGridActivity;
import com.drabetro.cloud.activities.HomeAppSlidingActivity;
import com.drabetro.cloud.activities.HomeBaseActivity;
import com.drabetro.cloud.activities.LoginCloudActivity;
import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.activities.SearchNewsActivity;
import com.drabetro.cloud.activities.ServerActivity;
import com.drabetro.cloud.activities.SpecialItemActivity;
import com.drabetro.cloud.activities.VerifiedEndingActivity;
import com.drabetro.cloud.activities.WeatherActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.PushNotificationEntity;
import com.drabetro.cloud.entities.SlideNewItem;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.UpdateAppEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.meizhou.R;
import com.iflytek.cloud.SpeechRecognizer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;

import java.util.ArrayList;
import java.util.List;

import app.comment.NewsCache;
import cn.sharesdk.framework.ShareSDK;

/**
 * 页面跳转与界面公共方法：按稿件类型打开详情页、登录页、菜单页，读取启动数据中的主题色和评论开关，
 * 积分、广告统计等。
 */
public class ActivityUtils {
    /**
     * 启动数据未配置主题色时使用的颜色
     */
    private static final int DEFAULT_THEME_COLOR = 0xFFD81E06;
    /**
     * Fully opaque ARGB colours for the column-edit buttons: this one is the outline of an idle
     * button.
     */
    private static final int DRAG_IDLE_COLOR = 0xFFDDDDDD;
    /**
     * Text colour used when a column is neither pressed nor selected.
     */
    private static final int DRAG_TEXT_COLOR = 0xFF333333;
    /**
     * Fill of a column that cannot be edited.
     */
    private static final int DRAG_DISABLED_COLOR = 0xFFF2F2F2;
    /**
     * The same key is used as an intent extra and as a stored preference for a pending push
     * article; startActivityFromNotification removes it from whichever place it was read.
     */
    private static final String PUSH_NOTIFICATION_KEY = "pushnotification";

    /**
     * 主题色（启动数据 display.style.theme.color）
     */
    public static int getThemeColor(Context context) {
        String color = TemplateManager.getThemeColorString(context);
        // An empty or missing colour string skips parsing and goes straight to the default.
        if (!TextUtils.isEmpty(color)) {
            try {
                // Surrounding spaces are trimmed, so " #FF0000 " parses. A malformed value such as
                // "#12345" (five digits) makes parseColor throw, and the method falls through to
                // 0xFFD81E06.
                return Color.parseColor(color.trim());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return DEFAULT_THEME_COLOR;
    }

    // ------------------------------------------------------------------ 稿件详情

    /**
     * 打开单条稿件的详情页，animate 为 true 且 context 是 Activity 时播放进入动画
     */
    public static void startNewsDetailActivity(Context context, Intent intent, Bundle bundle, NewItem item, boolean animate) {
        // The cached list holds only this item, at position 0.
        cacheSingleItem(item);
        openDetail(context, intent, bundle, item, animate);
    }

    /**
     * 打开稿件详情页；bundle 中带 "entity"（NewsItemEntity）时，详情页可在该列表中左右切换
     */
    public static void startNewsDetailActivity(Context context, int modeID, Intent intent, Bundle bundle, NewItem item, boolean animate) {
        // bundle may be null. A list entity passed under "entity" replaces the single-item cache,
        // so the cache keeps the whole list and its position. The same bundle then also carries
        // "newItem".
        Object entity = bundle == null ? null : bundle.getSerializable("entity");
        if (entity instanceof NewsItemEntity) {
            NewsCache.getInstance().setNewsItemEntity((NewsItemEntity) entity);
        } else {
            cacheSingleItem(item);
        }
        openDetail(context, intent, bundle, item, animate);
    }

    /**
     * 打开单条稿件的详情页（newsType、position 仅供统计，不影响跳转）
     */
    public static void startNewsDetailActivity(Context context, Intent intent, Bundle bundle, NewItem item, int newsType, int position) {
        // This overload always asks for the enter animation; openDetail still plays it only for an
        // Activity context.
        cacheSingleItem(item);
        openDetail(context, intent, bundle, item, true);
    }

    /**
     * 打开列表中 position 处的稿件，详情页可在整个列表中左右切换
     */
    public static void startNewsDetailActivity(Context context, int position, List<NewItem> list) {
        // A null list or an out-of-range index returns before anything is cached, so NewsCache
        // keeps its previous entity. For example, position 3 in a 3-item list stops here.
        if (list == null || position < 0 || position >= list.size()) {
            return;
        }
        NewsItemEntity entity = new NewsItemEntity();
        // The caller's list is copied into a new ArrayList, so later adds or removes on it do not
        // change the cached list. The NewItem objects themselves are shared.
        entity.setLists(new ArrayList<NewItem>(list));
        entity.setPosition(position);
        NewsCache.getInstance().setNewsItemEntity(entity);
        // A fresh intent and bundle are used, so no caller extras travel with this overload.
        openDetail(context, new Intent(), new Bundle(), list.get(position), true);
    }

    /**
     * 同 {@link #startNewsDetailActivity(Context, int, List)}，op 为详情页的打开方式（目前只有 0）
     */
    public static void startNewsDetailActivity(Context context, int position, List<NewItem> list, int op) {
        startNewsDetailActivity(context, position, list);
    }

    /**
     * Replaces NewsCache's entity with a one-element list at position 0, the same shape the list
     * overload builds. It runs before openDetail's null checks.
     */
    private static void cacheSingleItem(NewItem item) {
        NewsItemEntity entity = new NewsItemEntity();
        List<NewItem> lists = new ArrayList<>();
        lists.add(item);
        entity.setLists(lists);
        entity.setPosition(0);
        NewsCache.getInstance().setNewsItemEntity(entity);
    }

    /**
     * Returns without starting anything when context or item is null. Intents and bundles from the
     * caller are reused, so extras they already hold travel along with "newItem".
     */
    private static void openDetail(Context context, Intent intent, Bundle bundle, NewItem item, boolean animate) {
        if (context == null || item == null) {
            return;
        }
        if (intent == null) {
            intent = new Intent();
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The item must go into the bundle before putExtras, because putExtras copies the bundle's
        // current contents into the intent.
        bundle.putSerializable("newItem", item);
        intent.putExtras(bundle);
        // setClass runs after the extras are set and replaces any target component the caller's
        // intent had.
        intent.setClass(context, getDetailActivityClass(context, item));
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (animate && context instanceof Activity) {
            // Template 4 uses transition 6 and every other template uses 0. The animation is
            // applied right after startActivity so it covers this transition.
            AnimationUtil.setActivityAnimation(context, TemplateManager.getTemplates(context) == 4 ? 6 : 0);
        }
    }

    /**
     * 按稿件类型（appid）和首页模板选详情页：2 图集，3/8/12/13 链接类，4 视频，5 音频，10 专题，
     * 11 直播，-11 政务，其余为文章；网易有料的稿件用有料详情页
     */
    private static Class<?> getDetailActivityClass(Context context, NewItem item) {
        // Home template number; templates 5 and above share the "Five" screens. For example, appid
        // 4 gives DetailNewsVideoFiveActivity under template 6 and DetailNewsVideoActivity under
        // template 4.
        int template = TemplateManager.getTemplates(context);
        boolean five = template >= 5;
        // An item carrying NNF news info opens the NNF screen whatever its appid is.
        if (item.getNnfNewsInfo() != null) {
            return five ? DetailNNFNewsItemFiveActivity.class : DetailNNFNewsItemActivity.class;
        }
        switch (item.getAppid()) {
            case 2:
                return five ? DetailPicItemFiveActivity.class : DetailPicItemActivity.class;
            case 3:
            case 8:
            case 12:
            case 13:
                // Link-type items open the same screen under every template.
                return DetailLinkItemActivity.class;
            case 4:
                return five ? DetailNewsVideoFiveActivity.class : DetailNewsVideoActivity.class;
            case 5:
                if (five) {
                    return DetailNewsAudioFiveActivity.class;
                }
                // Only audio and plain articles have a template-4 screen. Templates below 4 get
                // DetailNewsAudioActivity.
                return template == 4 ? DetailNewsAudioFourActivity.class : DetailNewsAudioActivity.class;
            case 10:
                return SpecialItemActivity.class;
            case 11:
                return DetailLiveActivity.class;
            case -11:
                // 政务列表（PoliticianFragment）给稿件标上 -11
                return PoliticianDetailActivity.class;
            // Any unlisted appid lands here, including 1 and 308. For example, appid 1 under
            // template 4 gives DetailNewsItemFourActivity.
            default:
                if (five) {
                    return DetailNewsItemFiveActivity.class;
                }
                return template == 4 ? DetailNewsItemFourActivity.class : DetailNewsItemActivity.class;
        }
    }

    /**
     * 轮播图稿件作为普通稿件打开
     */
    public static NewItem slideNewItemToNewItem(SlideNewItem item) {
        // Returns the same object, which compiles only because SlideNewItem is a NewItem; no
        // fields are copied.
        return item;
    }

    /**
     * 评论楼层页，调用方再放入 app_id、topicSourceId 等参数
     */
    public static Intent getCommentFloorIntent(Context context) {
        // Only the class depends on the template (5 or above versus below 5); the caller adds the
        // topic extras afterwards.
        return new Intent(context, TemplateManager.getTemplates(context) >= 5
                ? CommentFloorListFiveActivity.class : CommentFloorListFourActivity.class);
    }

    // ------------------------------------------------------------------ 菜单与其他页面

    /**
     * 打开菜单页面：新闻栏目在 FindNewsContainersActivity 的栏目容器中，服务、应用、链接等在 ServerActivity 中
     */
    public static void startActivity(Context context, MenuEntity entity) {
        if (entity == null) {
            return;
        }
        // "news".equals keeps a null type from throwing; any other type, including null, opens
        // ServerActivity. The whole MenuEntity is passed under "MenuEntity".
        Intent intent = new Intent(context, "news".equals(entity.getType()) ? FindNewsContainersActivity.class : ServerActivity.class);
        intent.putExtra("MenuEntity", entity);
        context.startActivity(intent);
        AnimationUtil.setActivityAnimation(context, 0);
    }

    /**
     * 打开工具入口：1 搜索，2 扫一扫，-100 天气
     */
    public static void startActivityForMenu(Context context, int menuid) {
        Intent intent;
        // Unknown ids return without starting anything. The weather case label needs
        // AppConfig.WEATHER_MENUID to be a compile-time constant.
        switch (menuid) {
            case 1:
                intent = new Intent(context, TemplateManager.getTemplates(context) >= 5
                        ? FiveSearchNewsActivity.class : SearchNewsActivity.class);
                break;
            case 2:
                intent = new Intent(context, FiveScannerActivity.class);
                break;
            case AppConfig.WEATHER_MENUID:
                intent = new Intent(context, WeatherActivity.class);
                break;
            default:
                return;
        }
        context.startActivity(intent);
        AnimationUtil.setActivityAnimation(context, 0);
    }

    /**
     * 登录页
     */
    public static void startLoginActivity(Activity activity, LoginType loginType) {
        Intent intent = new Intent(activity, LoginCloudActivity.class);
        intent.putExtra("LoginType", loginType);
        activity.startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /**
     * 实名认证：未提交过时进入填写页，否则进入认证结果页
     */
    public static void startVerifiedActivity(Activity activity) {
        AccountEntity account = AccountUtils.getAccountEntity(activity);
        // A missing account is treated like cert_state 0, so a user with no account also lands on
        // the form. Any nonzero state, whatever its value, shows the result page.
        Class<?> target = account == null || account.getCert_state() == 0
                ? EditVerifiedActivity.class : VerifiedEndingActivity.class;
        activity.startActivity(new Intent(activity, target));
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /**
     * 从相册选图，已选的图片带过去
     */
    public static void startSelectImageActivity(Activity activity, ArrayList<String> selectedPhotos, int requestCode) {
        Intent intent = new Intent(activity, PicGalleryActivity.class);
        // selectedPhotos may be null. The pick comes back through the caller's onActivityResult
        // under requestCode.
        intent.putStringArrayListExtra("selectPhotos", selectedPhotos);
        activity.startActivityForResult(intent, requestCode);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /**
     * 本应用的系统设置页（在那里打开权限）
     */
    public static void startApplicationMannager(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The app-details screen is addressed by a package: URI built from this app's package
        // name.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 首页被推送冷启动时，打开推送保存的稿件（NotificationReceiver 存于 "pushnotification"）
     */
    public static void startActivityFromNotification(Activity activity, Intent intent) {
        PushNotificationEntity entity = null;
        // The intent extra takes priority over the stored copy.
        if (intent != null && intent.getSerializableExtra(PUSH_NOTIFICATION_KEY) instanceof PushNotificationEntity) {
            entity = (PushNotificationEntity) intent.getSerializableExtra(PUSH_NOTIFICATION_KEY);
            // The extra is removed so that handling the same intent again does not reopen the
            // article.
            intent.removeExtra(PUSH_NOTIFICATION_KEY);
        } else {
            XmlUtils xmlUtils = XmlUtils.getInstance(activity);
            String json = xmlUtils.getKeyStringValue(PUSH_NOTIFICATION_KEY, "");
            if (!TextUtils.isEmpty(json)) {
                // The stored key is removed before parsing, so malformed JSON is dropped once
                // instead of failing on every launch.
                xmlUtils.removeKey(PUSH_NOTIFICATION_KEY);
                try {
                    entity = FastJsonTools.createJsonBean(json, PushNotificationEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Without a content id there is nothing to open, so a parse failure or an empty entity
        // ends here.
        if (entity == null || TextUtils.isEmpty(entity.getContentid())) {
            return;
        }
        // The push entity is opened as a NewItem, tagged with the notification page source. It
        // goes through the single-item overload with animation.
        entity.setPageSource(activity.getString(R.string.notification));
        startNewsDetailActivity(activity, new Intent(), new Bundle(), entity, true);
    }

    /**
     * 首页创建时的公共设置：接口 CDN 地址取自启动数据，读取"仅 Wi-Fi 加载图片"设置
     */
    public static void initActivity(Activity activity) {
        String cdn = TemplateManager.getCdnUrl(activity);
        // Without a CDN in the start data, CTMediaCloudRequest keeps its current base address.
        if (!TextUtils.isEmpty(cdn)) {
            CTMediaCloudRequest.getInstance().setCdn(cdn);
        }
        // Reads a static flag shared app-wide; it is false when the setting was never saved.
        CmsCloudApplication.isOnlyWifiLoadImage = XmlUtils.getInstance(activity).getKeyBooleanValue(AppConfig.ISLOADIMAGE, false);
    }

    /**
     * 有新版本且用户未忽略该版本时弹出更新对话框，返回是否弹出
     */
    public static boolean createUpdateDialog(final Activity activity) {
        final UpdateAppEntity update = AppData.getInstance().getUpdateAppEntity(activity);
        // Nothing is shown when there is no update, no URL, no newer version, or the offered
        // version is the one last dismissed. For example, with installed 20, offered 21 and
        // ignored 21 the result is false; a later offer of 22 prompts again.
        if (update == null || TextUtils.isEmpty(update.getUrl()) || update.getVersion_code() <= getVersionCode(activity)
                || update.getVersion_code() == SharePreferenceHelper.getLastIgnoreUpdateVersionCode(activity)) {
            return false;
        }
        Dialog dialog = DialogUtils.getInstance(activity).createAlertDialog(activity.getString(R.string.update_title),
                update.getDescription(), activity.getString(R.string.update_now), activity.getString(R.string.update_later),
                new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        // Saving the dismissed version code suppresses the dialog for that version
                        // only.
                        SharePreferenceHelper.setLastIgnoreUpdateVersionCode(activity, update.getVersion_code());
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        try {
                            // The download URL is opened by whatever app handles ACTION_VIEW; if
                            // none exists, the exception is logged.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getUrl())));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Reports whether DialogUtils produced a dialog.
        return dialog != null;
    }

    private static int getVersionCode(Context context) {
        try {
            // versionCode is the integer from the manifest. When the package is not found, 0 is
            // returned, and any positive offered version then counts as newer.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 是否是首页（首页上不显示关闭按钮）
     */
    public static boolean isHomeActivity(Context activity) {
        return activity instanceof HomeBaseActivity || activity instanceof HomeAppGridActivity
                || activity instanceof HomeAppSlidingActivity;
    }

    /**
     * 指定页面是否在本应用的任务栈中
     */
    public static boolean isActivityRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Only this app's own tasks are searched. Each task is matched by full class name against
        // its top or base activity only, so an activity in the middle of a stack is not found.
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if ((info.topActivity != null && className.equals(info.topActivity.getClassName()))
                    || (info.baseActivity != null && className.equals(info.baseActivity.getClassName()))) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ 账户、评论、积分

    public static boolean isLogin(Context context) {
        return AccountUtils.isLogin(context);
    }

    private static SplashStartEntity.SysComment getSysComment(Context context) {
        SplashStartEntity start = AppData.getInstance().getSplashStartEntity(context);
        // The comment section may be absent; every SysComment switch below then reads as off.
        return start == null ? null : start.getSysComment();
    }

    /**
     * 是否开启系统评论
     */
    public static boolean isOpenSysComment(Context context) {
        SplashStartEntity.SysComment sysComment = getSysComment(context);
        return sysComment != null && sysComment.isOn_comment();
    }

    /**
     * 是否开启畅言评论
     */
    public static boolean isOpenChangYan(Context context) {
        SplashStartEntity start = AppData.getInstance().getSplashStartEntity(context);
        // A missing start data object or Changyan section also counts as off.
        return start != null && start.getChangyan() != null && start.getChangyan().isCyanCommentsState();
    }

    /**
     * 系统评论或畅言评论开启时可以评论
     */
    public static boolean isCanComment(Context context) {
        // Either service being on is enough.
        return isOpenSysComment(context) || isOpenChangYan(context);
    }

    /**
     * 系统评论是否要求登录
     */
    public static boolean isLoginToSysComment(Context context) {
        SplashStartEntity.SysComment sysComment = getSysComment(context);
        return sysComment != null && sysComment.isLogin();
    }

    /**
     * 评论是否要求实名认证
     */
    public static boolean isOpenMemberCert(Context context) {
        SplashStartEntity.SysComment sysComment = getSysComment(context);
        return sysComment != null && sysComment.isMember_cert();
    }

    /**
     * 评论是否要求绑定手机号
     */
    public static boolean isOpenMemberMobile(Context context) {
        SplashStartEntity.SysComment sysComment = getSysComment(context);
        return sysComment != null && sysComment.getMobile();
    }

    /**
     * 评论接口使用的模块 appid：政务号稿件（308）按文章（1）评论
     */
    public static int getModuleAppId(int appId) {
        // For example, 308 maps to 1 and 4 stays 4.
        return appId == 308 ? 1 : appId;
    }

    /**
     * 用当前账户登录畅言
     */
    public static void loginCyanSDK(Context context, CallBack callBack) {
        AccountEntity account = AccountUtils.getAccountEntity(context);
        // With no account, callBack is never called.
        if (account == null) {
            return;
        }
        AccountInfo info = new AccountInfo();
        // The member id is sent as isv_refer_id and the nickname as the display name.
        info.isv_refer_id = account.getMemberid();
        info.nickname = account.getNickname();
        try {
            CyanSdk.getInstance(context.getApplicationContext()).setAccountInfo(info, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户行为得积分（type 为积分类型，如 "SYS_READ"、"SYS_SHARE"，原样发给服务端），仅登录后
     */
    public static void getIntegarl(Context context, String type) {
        // The call is skipped when there is no context, the type is empty, or no user is logged
        // in. Nothing reports back to the caller.
        if (context == null || TextUtils.isEmpty(type) || !AccountUtils.isLogin(context)) {
            return;
        }
        CTMediaCloudRequest.getInstance().memberEarnIntegral(type, AccountUtils.getMemberId(context));
    }

    /**
     * 后台是否开启了该应用（邀请 10016、积分商城 10010、投稿 1010、抽奖 10004）
     */
    public static boolean addBackgroundSwitch(Context context, int appid) {
        List<MenuEntity> apps = AppData.getInstance().getStartAppsEntity(context);
        // A null app list, or null entries in it, count as the app being off.
        if (apps == null) {
            return false;
        }
        for (MenuEntity app : apps) {
            if (app != null && app.getAppid() == appid) {
                return true;
            }
        }
        return false;
    }

    /**
     * 广告统计：开屏广告记为 start，其他为 click
     */
    public static void getPoster(Context context, int posterId, boolean isStart) {
        // A poster id of 0 sends nothing.
        if (posterId == 0) {
            return;
        }
        // The response is requested as a String, and nothing here reads it.
        CTMediaCloudRequest.getInstance().adClickStatistics(posterId, isStart ? "start" : "click", String.class);
    }

    // ------------------------------------------------------------------ 分享、语音

    public static void initShareSDKData(Context context) {
        ShareSDK.initSDK(context);
    }

    /**
     * 语音识别器
     */
    public static SpeechRecognizer initAsr(Context context) {
        // Created with a null init listener.
        return SpeechRecognizer.createRecognizer(context, null);
    }

    /**
     * 讯飞听写结果（JSON：ws[].cw[].w）拼成文字
     */
    public static String parseGrammarResult(Context context, String json) {
        // Concatenates the first candidate word of each ws entry. For example,
        // {"ws":[{"cw":[{"w":"你"}]},{"cw":[{"w":"好"}]}]} gives "你好". Empty input gives "". A parse
        // error returns the words gathered so far.
        StringBuilder text = new StringBuilder();
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            JSONArray words = JSONObject.parseObject(json).getJSONArray("ws");
            for (int i = 0; words != null && i < words.size(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                if (candidates != null && candidates.size() > 0) {
                    text.append(candidates.getJSONObject(0).getString("w"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    /**
     * 去掉匹配 regex 的内容
     */
    public static String filterHtml(String content, String regex) {
        // regex is a Java regular expression applied with replaceAll, so "<[^>]+>" strips tags.
        // Null content stays null.
        return content == null ? null : content.replaceAll(regex, "");
    }

    // ------------------------------------------------------------------ 界面

    /**
     * 权限被拒且不再询问时的说明对话框
     */
    public static void showPermDialog(Activity activity, int msgId, DialogUtils.OnAlertDialogListener listener) {
        // Passes a null title and a null negative button, so only the positive button is offered.
        DialogUtils.getInstance(activity).createAlertDialog(null, activity.getString(msgId),
                activity.getString(R.string.storage_dialog_positive), null, listener);
    }

    /**
     * 列表项的类型标签（-2 广告，2 图集，3 链接，4 视频，5 音频，10 专题，11 直播，12 活动，13 投票），
     * 其他类型不显示标签
     */
    public static void setNewsItemTag(Context context, View tagLayout, TextView tagView, TextView iconView, int appid) {
        setNewsItemTag(context, tagLayout, tagView, iconView, appid, 0);
    }

    /**
     * colorRes 为 0 时使用主题色
     */
    public static void setNewsItemTag(Context context, View tagLayout, TextView tagView, TextView iconView, int appid, int colorRes) {
        // textRes is set in every listed case; iconRes stays 0 for text-only types, which later
        // hides the icon view.
        int textRes;
        int iconRes = 0;
        switch (appid) {
            case -2:
                textRes = R.string.ad;
                break;
            case 2:
                textRes = R.string.gallery;
                iconRes = R.string.text_icon_five_gallery;
                break;
            case 3:
                textRes = R.string.link;
                break;
            case 4:
                textRes = R.string.video;
                iconRes = R.string.text_icon_five_video;
                break;
            case 5:
                textRes = R.string.audio;
                iconRes = R.string.text_icon_five_audio;
                break;
            case 10:
                textRes = R.string.special;
                break;
            case 11:
                textRes = R.string.live;
                iconRes = R.string.text_icon_five_live;
                break;
            case 12:
                textRes = R.string.activity;
                break;
            case 13:
                textRes = R.string.vote;
                break;
            default:
                // Unlisted types hide all three views and return before any colour lookup.
                if (tagLayout != null) {
                    tagLayout.setVisibility(View.GONE);
                }
                if (tagView != null) {
                    tagView.setVisibility(View.GONE);
                }
                if (iconView != null) {
                    iconView.setVisibility(View.GONE);
                }
                return;
        }
        // colorRes is a colour resource id, not a colour value.
        int color = colorRes == 0 ? getThemeColor(context) : context.getResources().getColor(colorRes);
        if (tagLayout != null) {
            tagLayout.setVisibility(View.VISIBLE);
        }
        if (tagView != null) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(textRes);
            tagView.setTextColor(color);
        }
        if (iconView != null) {
            // Types without an icon, such as ad or link, hide only the icon view and still show
            // the text tag.
            if (iconRes == 0) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                iconView.setText(iconRes);
                iconView.setTextColor(color);
            }
        }
    }

    /**
     * 状态栏透明，内容延伸到状态栏下
     */
    public static void setStatusBarTransparent(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Window window = ((Activity) context).getWindow();
        // setStatusBarColor takes effect only when the window draws system bar backgrounds and
        // FLAG_TRANSLUCENT_STATUS is not set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The layout flags let content extend under the status bar; getStatusBarHeight gives the
        // space it may need to leave free.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimen; returns 0 when the resource is absent.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 图标着色
     */
    public static void setViewPictureColor(Context context, ImageView imageView, int color) {
        if (imageView != null) {
            // SRC_ATOP keeps the icon's transparency and replaces its colour.
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * 背景着色（非图片视图，如搜索框布局）
     */
    public static void setViewPictureColor(Context context, View view, int color) {
        // Views without a background are left unchanged.
        if (view != null && view.getBackground() != null) {
            view.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * 菜单图标：有图标地址时加载，否则隐藏
     */
    public static void setMenuIcon(ImageView imageView, MenuEntity entity) {
        if (imageView == null) {
            return;
        }
        // A null entity or an empty icon address hides the view rather than leaving an old image.
        if (entity == null || TextUtils.isEmpty(entity.getIcon())) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(entity.getIcon(), imageView);
    }

    /**
     * 菜单图标的圆形底色；未配置颜色时用主题色
     */
    public static GradientDrawable getMenuColorBg(Context context, String iconColor) {
        int color = getThemeColor(context);
        // iconColor overrides the theme colour only if it parses. "#00AAFF" and named colours such
        // as "blue" work; "xyz" keeps the theme colour.
        if (!TextUtils.isEmpty(iconColor)) {
            try {
                color = Color.parseColor(iconColor.trim());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * 侧滑菜单背景图：启动数据中的主题背景图
     */
    public static void setThemeBg(Context context, SplashStartEntity start, ImageView imageView) {
        // Any missing link in the display, style and theme chain, or an empty image address,
        // leaves the view as it is.
        if (imageView == null || start == null || start.getDisplay() == null || start.getDisplay().getStyle() == null
                || start.getDisplay().getStyle().getTheme() == null
                || TextUtils.isEmpty(start.getDisplay().getStyle().getTheme().getBgimage())) {
            return;
        }
        ImageLoader.getInstance().displayImage(start.getDisplay().getStyle().getTheme().getBgimage(), imageView);
    }

    /**
     * WebView 的公共设置
     */
    public static void setWebViewSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        // JavaScript, DOM storage, database and file access are on and zoom is off. Media may play
        // without a user gesture.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets some HTTP content load inside HTTPS pages; the call is only
            // made from API 21.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * 圆角形状：fillColorRes 填充，strokeColorRes 描边
     */
    public static GradientDrawable createShape(Context context, int fillColorRes, int strokeColorRes, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        // radius is in pixels; both colour arguments are resource ids, and the stroke is 1 pixel
        // wide.
        drawable.setCornerRadius(radius);
        drawable.setColor(context.getResources().getColor(fillColorRes));
        drawable.setStroke(1, context.getResources().getColor(strokeColorRes));
        return drawable;
    }

    /**
     * 栏目编辑用的按钮形状：stroke 时以 color 描边，否则以 color 填充；solidColor 为描边时的填充色
     */
    public static GradientDrawable createDragShape(Context context, int color, boolean stroke, int solidColor, boolean rounded) {
        GradientDrawable drawable = new GradientDrawable();
        float density = context.getResources().getDisplayMetrics().density;
        // The corner radius is 4dp.
        drawable.setCornerRadius(rounded ? 4 * density : 0);
        if (stroke) {
            drawable.setColor(solidColor);
            // The stroke width is the screen density truncated to pixels, with a floor of 1. For
            // example, density 2.75 gives 2px and 0.75 gives 1px.
            drawable.setStroke(Math.max(1, (int) density), color);
        } else {
            drawable.setColor(color);
        }
        return drawable;
    }

    /**
     * 选中状态：主题色描边
     */
    public static GradientDrawable createActiveDragShape(Context context) {
        return createDragShape(context, getThemeColor(context), true, Color.WHITE, true);
    }

    /**
     * 普通状态：灰色描边
     */
    public static GradientDrawable createIdleDragShape(Context context) {
        return createDragShape(context, DRAG_IDLE_COLOR, true, Color.WHITE, true);
    }

    /**
     * 不可编辑状态：浅灰填充
     */
    public static GradientDrawable createDisabledDragShape(Context context) {
        // solidColor is read only for stroked shapes, so 0 here has no effect.
        return createDragShape(context, DRAG_DISABLED_COLOR, false, 0, true);
    }

    /**
     * 栏目文字颜色：按下或选中时为主题色
     */
    public static ColorStateList createDragColor(Context context) {
        int theme = getThemeColor(context);
        // ColorStateList takes the first state set that matches, so the empty set must come last
        // as the default; pressed or selected gives the theme colour.
        return new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{}
        }, new int[]{theme, theme, DRAG_TEXT_COLOR});
    }

    /**
     * 问政状态图标：0 待受理，1 处理中，其他已回复
     */
    public static int getConsultTwoTagIcon(String status) {
        // Any status other than "0" or "1", including null, counts as replied.
        if ("0".equals(status)) {
            return R.drawable.consult_status_wait;
        } else if ("1".equals(status)) {
            return R.drawable.consult_status_handling;
        }
        return R.drawable.consult_status_replied;
    }

    /**
     * 爆料/咨询状态图标，与问政状态相同
     */
    public static int getBaoLiaoTagIcon(String status, boolean consultMode) {
        return getConsultTwoTagIcon(status);
    }
}
