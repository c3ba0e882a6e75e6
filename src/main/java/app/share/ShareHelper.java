/*
 * Sends news content to social platforms through ShareSDK and shows each outcome as a toast.
 * shareByType maps a numeric target code to a per-platform method. Each of those builds fresh
 * ShareParams, optionally sets a share type, and calls share, which fills in the title, text,
 * links and image and attaches a listener. The listener turns every callback into a Message for
 * the handler created in the constructor, and that handler calls showShareResult to choose the
 * string resource. Codes that match no platform open a share dialog instead of sharing directly.
 */
package app.share;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.comment.NewsShareDialogs;
import app.crypto.ZmyAnalytics;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.ShareSDKUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.mob.tools.utils.ResHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * The lint warning is silenced because the only Handler here is the static nested
 * ShareMessageHandler, which reaches the helper through a WeakReference.
 */
@SuppressLint("HandlerLeak")
public class ShareHelper {
    /**
     * Used for string resource lookups, toasts and the template, analytics and dialog calls, and
     * held strongly for the helper's whole lifetime.
     */
    private Context context;
    /**
     * May be null. When it is set, shareByType takes its content id for reporting if the caller
     * passes a null or "0" content id.
     */
    private NewItem newsItem;

    private Handler handler;

    public ShareHelper(Context ctx, NewItem newsItem) {
        this.context = ctx;
        this.newsItem = newsItem;
        // Handler() without a Looper binds to the constructing thread's Looper. The helper must
        // therefore be built on a thread that has one, and every result toast is shown on that
        // thread.
        handler = new ShareMessageHandler(this);
    }

    /**
     * Dispatches on msg.what. A value of 1 is a share result, where arg1 is 1 for completed, 2 for
     * error (with the Throwable in obj) and 3 for cancel. A value of 2 cancels the notification
     * whose id is in arg1, using the NotificationManager in obj. Any other what or arg1 value is
     * ignored.
     */
    private void showShareResult(Message msg) {
        switch (msg.what) {
            case 1: {
                final int showId;
                switch (msg.arg1) {
                    case 1: {
                        // 成功
                        showId = ResHelper.getStringRes(context, "share_completed");
                        if (showId > 0) {
                            ToastUtils.show(context, showId);
                        }
                    }
                    break;
                    case 2: {
                        // 失败
                        String expName = msg.obj.getClass().getSimpleName();
                        if ("WechatClientNotExistException".equals(expName)
                                || "WechatTimelineNotSupportedException".equals(expName)
                                || "WechatFavoriteNotSupportedException".equals(expName)) {
                            showId = ResHelper.getStringRes(context, "wechat_client_inavailable");
                            if (showId > 0) {
                                ToastUtils.show(context, showId);
                            }
                        } else if ("GooglePlusClientNotExistException".equals(expName)) {
                            showId = ResHelper.getStringRes(context, "google_plus_client_inavailable");
                            if (showId > 0) {
                                ToastUtils.show(context, showId);
                            }
                        } else if ("QQClientNotExistException".equals(expName)) {
                            showId = ResHelper.getStringRes(context, "qq_client_inavailable");
                            if (showId > 0) {
                                ToastUtils.show(context, showId);
                            }
                        } else if ("YixinClientNotExistException".equals(expName)
                                || "YixinTimelineNotSupportedException".equals(expName)) {
                            showId = ResHelper.getStringRes(context, "yixin_client_inavailable");
                            if (showId > 0) {
                                ToastUtils.show(context, showId);
                            }
                        } else if ("KakaoTalkClientNotExistException".equals(expName)) {
                            showId = ResHelper.getStringRes(context, "kakaotalk_client_inavailable");
                            if (showId > 0) {
                                ToastUtils.show(context, showId);
                            }
                        } else if ("KakaoStoryClientNotExistException".equals(expName)) {
                            showId = ResHelper.getStringRes(context, "kakaostory_client_inavailable");
                            if (showId > 0) {
                                ToastUtils.show(context, showId);
                            }
                        } else if ("WhatsAppClientNotExistException".equals(expName)) {
                            showId = ResHelper.getStringRes(context, "whatsapp_client_inavailable");
                            if (showId > 0) {
                                ToastUtils.show(context, showId);
                            }
                        } else {
                            showId = ResHelper.getStringRes(context, "share_failed");
                            if (showId > 0) {
                                ToastUtils.show(context, showId);
                            }
                        }
                    }
                    break;
                    case 3: {
                        // 取消
                        showId = ResHelper.getStringRes(context, "share_canceled");
                        if (showId > 0) {
                            ToastUtils.show(context, showId);
                        }
                    }
                    break;
                }
            }
            break;
            case 2: {
                //取消通知显示
                NotificationManager nm = (NotificationManager) msg.obj;
                if (nm != null) {
                    nm.cancel(msg.arg1);
                }
            }
            break;
        }
    }

    /**
     * 执行图文分享
     *
     */
    public void share(Platform platform, Platform.ShareParams paramsToShare, String shareUrl, String shareImage,
                      String title, String content) {
        // Returns before setting any parameter or attaching a listener, so the user sees no toast
        // at all.
        if (platform == null) {
            return;
        }

        // paramsToShare must be non-null; the caller's object is changed in place.
        paramsToShare.setTitle(title);
        paramsToShare.setText(content);
        paramsToShare.setTitleUrl(shareUrl); // 标题的超链接
        //分享图标自定义
        if (!TextUtils.isEmpty(TemplateManager.getBackiconUrl(context))) {
            // When the template gives a non-empty back icon URL, the image comes from getBackIcon
            // and shareImage is ignored.
            paramsToShare.setImageUrl(TemplateManager.getBackIcon(context));
        } else {
            if (!TextUtils.isEmpty(shareImage) && (shareImage.contains("http://") || shareImage.contains("https://"))) {
                paramsToShare.setImageUrl(shareImage);
            } else {
                if (!TextUtils.isEmpty(shareImage)) {
                    paramsToShare.setImagePath(shareImage);
                } else {
                    paramsToShare.setImagePath(ShareSDKUtils.copyImage2Data(R.drawable.ic_launcher, context));
                }
            }
        }
        // The same link serves as both the title link and the share URL.
        paramsToShare.setUrl(shareUrl);

        // 分享结果通过handler回到主线程提示
        platform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onCancel(Platform sharePlatform, int action) {
                // Every callback packs a what=1 message: arg1 holds the outcome code read by
                // showShareResult and arg2 holds the ShareSDK action. For cancel and complete, obj
                // holds the platform, which showShareResult does not read.
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 3;
                msg.arg2 = action;
                msg.obj = sharePlatform;
                handler.sendMessage(msg);
            }

            @Override
            public void onComplete(Platform sharePlatform, int action, HashMap<String, Object> arg2) {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 1;
                msg.arg2 = action;
                msg.obj = sharePlatform;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Platform sharePlatform, int action, Throwable throwable) {
                throwable.printStackTrace();
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 2;
                msg.arg2 = action;
                // obj must be the Throwable, because showShareResult chooses the message from its
                // class name. Any other object here would change which message is chosen.
                msg.obj = throwable;
                handler.sendMessage(msg);

                ShareSDK.logDemoEvent(4, sharePlatform);
            }

        });
        // The listener is attached before share is called so the result callbacks go to it.
        platform.share(paramsToShare);
    }

    /**
     * Routes a share by target code: 1 is Weibo, 6 is QZone, 22 is WeChat, 23 is Moments and 24 is
     * QQ. Each direct case reports the share, calls ActivityUtils.getIntegarl with "SYS_SHARE",
     * and then shares. Any other code opens a share dialog and skips getIntegarl.
     */
    public void shareByType(int from, String shareUrl, String shareImage, String title, String summary, int appId, String contentId) {
        String moduleId = contentId;
        // A null or "0" contentId is replaced by the news item's id if a news item exists; with no
        // news item it stays as passed. Only cases 22 and 23 report this id; the others report the
        // title.
        if ((moduleId == null || "0".equals(contentId)) && newsItem != null) {
            moduleId = newsItem.getContentid();
        }
        switch (from) {
            case 1:
                //分享微博
                ZmyAnalytics.reportShare(context, title, "3");
                ActivityUtils.getIntegarl(context, "SYS_SHARE");
                shareToWeibo(shareUrl, shareImage, title, summary);
                break;
            case 6:
                // 分享到QZone
                ZmyAnalytics.reportShare(context, title, "4");
                ActivityUtils.getIntegarl(context, "SYS_SHARE");
                shareToQZone(shareUrl, shareImage, title, summary);
                break;
            case 22:
                //分享微信
                ZmyAnalytics.reportShare(context, moduleId, "1");
                ActivityUtils.getIntegarl(context, "SYS_SHARE");
                shareToWechat(shareUrl, shareImage, title, summary);
                break;
            case 23:
                //分享朋友圈
                ZmyAnalytics.reportShare(context, moduleId, "2");
                ActivityUtils.getIntegarl(context, "SYS_SHARE");
                shareToMoments(shareUrl, shareImage, title, summary);
                break;
            case 24:
                //分享QQ
                ZmyAnalytics.reportShare(context, title, "4");
                ActivityUtils.getIntegarl(context, "SYS_SHARE");
                shareToQQ(shareUrl, shareImage, title, summary);
                break;
            default:
                ZmyAnalytics.reportShare(context, title, "-1");
                NewsDetailEntity bean = new NewsDetailEntity();
                bean.setTitle(title);
                bean.setShare_url(shareUrl);
                bean.setSummary(summary);
                bean.setShare_image(shareImage);
                //导航类型为5时使用自定义分享窗口
                if (TemplateManager.getNavType(context) == 5) {
                    bean.appId = appId;
                    NewsShareDialogs.showShareDialog(context, bean, null);
                } else {
                    ShareSDKUtils.showShare(context, appId, null, summary, shareUrl, shareImage, title);
                }
                break;
        }
    }

    /**
     * 分享到QQ
     *
     * @param shareUrl    分享链接
     * @param imageurl    图片路径
     * @param title       分享的title
     * @param content     分享内容
     */
    public void shareToQQ(String shareUrl, String imageurl, String title, String content) {
        // -1 is not 2, so the platform's default share type is kept. The other four-argument
        // wrappers rely on the same rule.
        shareToQQWithType(shareUrl, imageurl, title, content, -1);
    }
    /**
     * 分享到QQ
     *
     * @param type       为2时设置为该分享类型，否则使用默认类型
     */
    public void shareToQQWithType(String shareUrl, String imageurl, String title, String content,
                                  int type) {
        // A new ShareParams on every call keeps settings from earlier shares from carrying over.
        Platform.ShareParams sp = new Platform.ShareParams();
        // The platform is looked up by name; if the lookup yields null, share returns without
        // doing anything.
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        if(type == 2){
            sp.setShareType(type);
        }
        share(qq, sp, shareUrl, imageurl, title, content);
    }

    /**
     * 分享到QZone
     *
     * @param shareUrl    分享链接
     * @param imageurl    图片路径
     * @param title       分享的title
     * @param content     分享内容
     */
    public void shareToQZone(String shareUrl, String imageurl, String title, String content) {
        shareToQZoneWithType(shareUrl, imageurl, title, content, -1);
    }

    /**
     * 分享到QZone
     *
     * @param type       为2时设置为该分享类型，否则使用默认类型
     */
    public void shareToQZoneWithType(String shareUrl, String imageurl, String title, String content,
                                     int type) {
        Platform.ShareParams sp = new Platform.ShareParams();
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        if(type == 2){
            sp.setShareType(type);
        }
        share(qzone, sp, shareUrl, imageurl, title, content);
    }


    /**
     * 分享到微博
     *
     * @param shareUrl    分享链接
     * @param imageurl    图片路径
     * @param title       分享的title
     * @param content     分享内容
     */
    public void shareToWeibo(String shareUrl, String imageurl, String title, String content) {
        shareToWeiboWithType(shareUrl, imageurl, title, content, -1);
    }

    /**
     * 分享到微博
     *
     * @param type       为2时设置为该分享类型，否则使用默认类型
     */
    public void shareToWeiboWithType(String shareUrl, String imageurl, String title, String content,
                                     int type) {
        Platform.ShareParams sp = new Platform.ShareParams();
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        if(type == 2){
            sp.setShareType(type);
        }
        share(weibo, sp, shareUrl, imageurl, title, content);
    }

    /**
     * 分享到微信
     *
     * @param shareUrl    分享链接
     * @param imageurl    图片路径
     * @param title       分享的title
     * @param content     分享内容
     */
    public void shareToWechat(String shareUrl, String imageurl, String title, String content) {
        shareToWechatWithType(shareUrl, imageurl, title, content, -1);
    }

    /**
     * 分享到微信
     *
     * @param type       为2时设置为该分享类型，否则使用类型4
     */
    public void shareToWechatWithType(String shareUrl, String imageurl, String title, String content,
                                      int type) {
        Platform.ShareParams sp = new Platform.ShareParams();
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if(type == 2){
            sp.setShareType(type);
        } else {
            sp.setShareType(4);
        }
        share(wechat, sp, shareUrl, imageurl, title, content);
    }

    /**
     * 分享到朋友圈
     *
     * @param shareUrl    分享链接
     * @param imageurl    图片路径
     * @param title       分享的title
     * @param content     分享内容
     */
    public void shareToMoments(String shareUrl, String imageurl, String title, String content) {
        shareToMomentsWithType(shareUrl, imageurl, title, content, -1);
    }

    /**
     * 分享到朋友圈
     *
     * @param type       为2时设置为该分享类型，否则使用类型4
     */
    public void shareToMomentsWithType(String shareUrl, String imageurl, String title, String content,
                                       int type) {
        Platform.ShareParams sp = new Platform.ShareParams();
        Platform wechatMomends = ShareSDK.getPlatform(WechatMoments.NAME);

        if(type == 2){
            sp.setShareType(type);
        } else {
            sp.setShareType(4);
        }
        share(wechatMomends, sp, shareUrl, imageurl, title, content);
    }

    /**
     * Being static, it holds no hidden reference to ShareHelper, and the WeakReference lets the
     * helper and its Context be collected while messages are still queued.
     */
    private static class ShareMessageHandler extends Handler {
        private WeakReference<ShareHelper> helper;

        public ShareMessageHandler(ShareHelper helper) {
            this.helper = new WeakReference<ShareHelper>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ShareHelper theHelper = helper.get();
            // If the helper has already been collected, the result is dropped with no toast.
            if (theHelper == null) {
                return;
            }

            theHelper.showShareResult(msg);
        }
    }

}
