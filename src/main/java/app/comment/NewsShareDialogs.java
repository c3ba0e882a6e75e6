/*
 * Builds the share dialogs of the news detail screens and carries out what their buttons pick.
 * showShareDialog and showOldShareDialog both go through showBottomShareDialog, which fills a grid
 * of share items. showShareMoreDialog adds copy-link, a screen-brightness slider and four
 * font-size buttons to the platform buttons. showFullVideoShareDialog lays platform buttons over a
 * half-transparent full-screen window. Each platform share goes through shareToPlatform, which
 * picks a ShareHelper method by a numeric type and then calls reportShare.
 */
package app.comment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import app.adapter.ShareGridAdapter;
import app.crypto.ZmyAnalytics;
import app.share.ShareHelper;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ShareModuleEntity;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.FiveNewsDetailTopView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.views.PosterShareDialog;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import app.track.PageTrackManager;

/**
 * 新闻分享中弹窗相关
 */
public class NewsShareDialogs {
    /**
     * Below API 23 no runtime grant is needed, so the check passes. From API 23 on, the result
     * depends on the user having granted this app the "modify system settings" permission, which
     * Settings.System.canWrite reports.
     */
    private static boolean canWriteSystemSettings(Context context) {
        return Build.VERSION.SDK_INT < 23 || Build.VERSION.SDK_INT >= 23 && Settings.System.canWrite(context);
    }

    /**
     * An external http(s) page open in the web view wins over the entity's share URL. A null
     * newsDetailEntity leaves the fallback with nothing to copy. The "copied" toast is shown
     * in every case, including when nothing was put on the clipboard.
     */
    public static void copyShareUrl(Context context, NewsDetailEntity newsDetailEntity, CmsWebView webView) {
        ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (webView!= null) {
            if (webView.isExternalPage() && !TextUtils.isEmpty(webView.getUrl()) && (webView.getUrl().startsWith("http://") || webView.getUrl().startsWith("https://"))) {
                cm.setText(webView.getUrl());
            }else if (newsDetailEntity != null)
            cm.setText(newsDetailEntity.getShare_url());
        }else{
            if (newsDetailEntity != null) {
                cm.setText(newsDetailEntity.getShare_url());
            }
        }
        ToastUtils.show(context, context.getString(R.string.copyto));
    }

    /**
     * Prefers the single thumb and, when it is empty, falls back to the first entry of the thumbs
     * list. Example: thumb "" with thumbs [a, b] gives a; thumb "" with an empty or null list
     * gives null, as does a null entity.
     */
    public static String getThumbnail(NewItem entity) {
        if (entity == null) {
            return null;
        }
        if (!TextUtils.isEmpty(entity.getThumb())) {
            return entity.getThumb();
        } else {
            List<String> thumbs = entity.getThumbs();
            if (thumbs != null && thumbs.size() != 0) {
                return thumbs.get(0);
            }
        }
        return null;
    }

    /**
     * Levels 0 to 3 go to small, middle, big and huge in that order. It runs at open and after
     * each change, so only the button matching the stored level is filled.
     */
    private static void styleFontSizeButtons(Context context, TextView small, TextView middle, TextView big, TextView huge) {
        styleFontSizeButton(context, small, 0);
        styleFontSizeButton(context, middle, 1);
        styleFontSizeButton(context, big, 2);
        styleFontSizeButton(context, huge, 3);
    }

    /**
     * Wires the platform and poster buttons of either layout; each lookup is null-checked, so a
     * layout lacking a button just skips it. A platform button is hidden when ShareSDK has no
     * platform under that name. The type passed to shareToPlatform is 1 Weibo, 2 QQ, 3 WeChat, 4
     * QZone and 5 Moments. With a null entity nothing is bound, so the buttons do nothing.
     */
    private static void bindShareButtons(View parentView, final Dialog dialog, final Context context, final NewsDetailEntity newsDetailEntity) {
        if (newsDetailEntity == null) {
            return;
        }
        View posterShareView = parentView.findViewById(R.id.poster_share);
        // The poster button is hidden for appId 10016 and -4, but it still gets its listener
        // below.
        if (posterShareView != null && (newsDetailEntity.appId == 10016 || newsDetailEntity.appId == -4)) {
            posterShareView.setVisibility(View.GONE);
        }
        if (posterShareView != null) {
            posterShareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    sharePoster(context, newsDetailEntity);
                }
            });
        }
        View weiboShare = parentView.findViewById(R.id.weibo_share);
        if (weiboShare != null) {
            weiboShare.setVisibility(ShareSDK.getPlatform(SinaWeibo.NAME) == null ? View.GONE : View.VISIBLE);
            weiboShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToPlatform(context, newsDetailEntity, 1);
                    dialog.dismiss();
                }
            });
        }
        View qqShare = parentView.findViewById(R.id.qq_share);
        if (qqShare != null) {
            qqShare.setVisibility(ShareSDK.getPlatform(QQ.NAME) == null ? View.GONE : View.VISIBLE);
            qqShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToPlatform(context, newsDetailEntity, 2);
                    dialog.dismiss();
                }
            });
        }
        View wxShare = parentView.findViewById(R.id.wechat_share);
        if (wxShare != null) {
            wxShare.setVisibility(ShareSDK.getPlatform(Wechat.NAME) == null ? View.GONE : View.VISIBLE);
            wxShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToPlatform(context, newsDetailEntity, 3);
                    dialog.dismiss();
                }
            });
        }
        View momentsShare = parentView.findViewById(R.id.wechat_moments_share);
        if (momentsShare != null) {
            momentsShare.setVisibility(ShareSDK.getPlatform(WechatMoments.NAME) == null ? View.GONE : View.VISIBLE);
            momentsShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToPlatform(context, newsDetailEntity, 5);
                    dialog.dismiss();
                }
            });
        }
        View qzoneShare = parentView.findViewById(R.id.qq_zone_share);
        if (qzoneShare != null) {
            qzoneShare.setVisibility(ShareSDK.getPlatform(QZone.NAME) == null ? View.GONE : View.VISIBLE);
            qzoneShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToPlatform(context, newsDetailEntity, 4);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Reads the stored level on every call. The matching button gets a theme-colored fill with
     * white text, the others a white fill with theme-colored text, and each gets a 1dp
     * theme-colored stroke. The button background must be a GradientDrawable or the cast throws.
     */
    private static void styleFontSizeButton(Context context, TextView textView, int level) {
        int themeColor = ActivityUtils.getThemeColor(context);
        int strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        int initialLevel = SharePreferenceHelper.getNewsDetailFontSize(context);
        GradientDrawable drawable = (GradientDrawable) textView.getBackground();
        drawable.setStroke(strokeWidth, themeColor);
        drawable.setColor(initialLevel == level ? themeColor : Color.WHITE);
        textView.setTextColor(initialLevel == level ? Color.WHITE : themeColor);
    }

    /**
     * Only the content id and title go into the NewItem; the URL, image, title and summary are
     * passed to each ShareHelper call directly. The string sent to ZmyAnalytics.reportShare
     * differs by platform, with QQ and QZone both sending "4". A type outside 1 to 5 shares
     * nothing, but reportShare still runs.
     */
    public static void shareToPlatform(Context context, NewsDetailEntity newsDetailEntity, int type) {
        if (newsDetailEntity == null) {
            return;
        }

        NewItem newItem = new NewItem();
        newItem.setContentid(newsDetailEntity.getContentid());
        newItem.setTitle(newsDetailEntity.getTitle());
        ShareHelper shareHelper = new ShareHelper(context, newItem);
        switch (type) {
            case 1:
                ZmyAnalytics.reportShare(context, newsDetailEntity.getContentid(), "3");
                shareHelper.shareToWeibo(newsDetailEntity.getShare_url(), newsDetailEntity.getShare_image(), newsDetailEntity.getTitle(), newsDetailEntity.getSummary());
                break;
            case 2:
                ZmyAnalytics.reportShare(context, newsDetailEntity.getContentid(), "4");
                shareHelper.shareToQQ(newsDetailEntity.getShare_url(), newsDetailEntity.getShare_image(), newsDetailEntity.getTitle(), newsDetailEntity.getSummary());
                break;
            case 3:
                ZmyAnalytics.reportShare(context, newsDetailEntity.getContentid(), "1");
                shareHelper.shareToWechat(newsDetailEntity.getShare_url(), newsDetailEntity.getShare_image(), newsDetailEntity.getTitle(), newsDetailEntity.getSummary());
                break;
            case 4:
                ZmyAnalytics.reportShare(context, newsDetailEntity.getContentid(), "4");
                shareHelper.shareToQZone(newsDetailEntity.getShare_url(), newsDetailEntity.getShare_image(), newsDetailEntity.getTitle(), newsDetailEntity.getSummary());
                break;
            case 5:
                ZmyAnalytics.reportShare(context, newsDetailEntity.getContentid(), "2");
                shareHelper.shareToMoments(newsDetailEntity.getShare_url(), newsDetailEntity.getShare_image(), newsDetailEntity.getTitle(), newsDetailEntity.getSummary());
                break;
            default:
                break;
        }
        // 分享统计
        reportShare(context, newsDetailEntity);
    }

    /**
     * The copy button fetches the entity and web view from topView at click time, so it uses
     * whatever topView holds then. The share buttons are instead bound to the entity held when the
     * dialog opens, and a null entity leaves them unbound.
     */
    public static void showShareMoreDialog(final Context context, final FiveNewsDetailTopView topView) {
        final int corner = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.five_share_more_action_layout, null);
        dialog.setContentView(layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        layout.setBackground(ShapeUtils.createRectangleGradientDrawable(new float[]{
                corner, corner, corner, corner,0,0,0,0}, Color.WHITE));
        // The layout was inflated without a parent, so its layout params exist only after
        // setContentView has attached it. Width is then forced to the screen width and height to
        // the content.
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.width = DeviceUtils.getScreenWidth(context);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layout.setLayoutParams(params);
        bindShareButtons(layout, dialog, context, topView.getNewsDetailEntity());

        View copyUrlView = layout.findViewById(R.id.copy_link);
        copyUrlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                copyShareUrl(context, topView.getNewsDetailEntity(), topView.getWebView());
            }
        });

        int themeColor = ActivityUtils.getThemeColor(context);
        int unselectColor = context.getResources().getColor(R.color.color_dedede);
        SeekBar lightSeekBar = (SeekBar) layout.findViewById(R.id.light_seek_bar);
        // The cast assumes the progress drawable is a LayerDrawable with at least three layers;
        // layer 0 is tinted grey and layers 1 and 2 the theme color.
        LayerDrawable layerDrawable = (LayerDrawable)lightSeekBar.getProgressDrawable();
        layerDrawable.getDrawable(0).setColorFilter(unselectColor, PorterDuff.Mode.SRC_ATOP);
        layerDrawable.getDrawable(1).setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        layerDrawable.getDrawable(2).setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        lightSeekBar.invalidate();
        try {
            // Starts the slider at the current system brightness; if the setting is missing, the
            // slider keeps its layout default and the exception is only printed.
            int currentLight = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            lightSeekBar.setProgress(currentLight);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // The listener is attached after setProgress, so the initial value read from Settings is
        // not written back.
        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each movement writes straight to the system brightness, but only with write
                // permission; without it, a move changes only the slider.
                if (canWriteSystemSettings(context)) {
                    Settings.System.putInt(context.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the slider without permission opens the system page for granting it;
                // writes happen only on drags after the grant.
                if (!canWriteSystemSettings(context)) {
                    openWriteSettings(context);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        if (topView.getNewsDetailEntity() != null) {
            int appId = topView.getNewsDetailEntity().appId;
            // The whole font-size row is hidden for appId 2, 308 and 700.
            if (appId == 2 || appId == 308 || appId == 700) {
                layout.findViewById(R.id.font_layout).setVisibility(View.GONE);
            }
        }

        final TextView smallFontSizeView = (TextView)layout.findViewById(R.id.small_font_size);
        final TextView middleFontSizeView = (TextView)layout.findViewById(R.id.middle_font_size);
        final TextView bigFontSizeView = (TextView)layout.findViewById(R.id.big_font_size);
        final TextView hugeFontSizeView = (TextView)layout.findViewById(R.id.huge_font_size);

        styleFontSizeButtons(context, smallFontSizeView, middleFontSizeView, bigFontSizeView, hugeFontSizeView);

        View.OnClickListener onFontSizeClickListener= new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The level starts at the stored value, so a click on the already selected size,
                // or on an unlisted id, returns without saving or restyling. Example: stored 1 and
                // tap big, so level becomes 2, is saved, the four buttons are restyled and topView
                // re-applies the font size.
                int initialLevel = SharePreferenceHelper.getNewsDetailFontSize(context);
                int level = initialLevel;
                switch (v.getId()) {
                    case R.id.small_font_size:
                        level = 0;
                        break;
                    case R.id.middle_font_size:
                        level = 1;
                        break;
                    case R.id.big_font_size:
                        level = 2;
                        break;
                    case R.id.huge_font_size:
                        level = 3;
                        break;
                }
                if (initialLevel == level) {
                    return;
                }
                SharePreferenceHelper.setNewsDetailFontSize(context, level);
                styleFontSizeButtons(context, smallFontSizeView, middleFontSizeView, bigFontSizeView, hugeFontSizeView);
                topView.applyFontSize();
            }
        };
        smallFontSizeView.setOnClickListener(onFontSizeClickListener);
        middleFontSizeView.setOnClickListener(onFontSizeClickListener);
        bigFontSizeView.setOnClickListener(onFontSizeClickListener);
        hugeFontSizeView.setOnClickListener(onFontSizeClickListener);

        // Bottom gravity and a transparent window background leave only the layout's own white
        // background visible.
        Window w = dialog.getWindow();
        w.setGravity(Gravity.BOTTOM);
        w.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /**
     * Needs a non-null entity; shareToPlatform checks for null before calling. The "SYS_SHARE"
     * points request is sent only when appId is non-zero, while the requestTj statistics call and
     * the "share" track event are sent every time. The tracked URL is the entity's url, or its
     * share URL when url is empty.
     */
    private static void reportShare(Context context, NewsDetailEntity newsDetailEntity) {
        // 分享统计
        if (newsDetailEntity.appId != 0) {
            ActivityUtils.getIntegarl(context, "SYS_SHARE");
        }
        CTMediaCloudRequest.getInstance().requestTj(
                newsDetailEntity.getContentid(), newsDetailEntity.appId, AppConfig.TJs[1]);
        PageTrackManager.getInstance().trackEvent(context, "share", "" + newsDetailEntity.getContentid(), newsDetailEntity.getSharesiteId(),
                TextUtils.isEmpty(newsDetailEntity.getUrl()) ? newsDetailEntity.getShare_url() : newsDetailEntity.getUrl(), "", newsDetailEntity.appId, null);
    }

    /**
     * The layout fills the screen, and a tap on it outside a child that handles clicks dismisses
     * the dialog. Window alpha 0.5 makes the whole dialog, buttons included, half transparent.
     */
    public static void showFullVideoShareDialog(final Activity activity, final NewsDetailEntity newsDetailEntity) {
        if (newsDetailEntity == null) {
            return;
        }

        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View layout = LayoutInflater.from(activity).inflate(R.layout.five_fullvideo_share_dialog_layout, null);
        dialog.setContentView(layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layout.setLayoutParams(params);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bindShareButtons(layout, dialog, activity, newsDetailEntity);
        Window w = dialog.getWindow();
        WindowManager.LayoutParams windowParams = w.getAttributes();
        windowParams.alpha = 0.5f;
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        w.setAttributes(windowParams);
        w.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /**
     * Shows a progress dialog while the entity's thumb image loads. Failure and cancel only close
     * it; only a finished load opens PosterShareDialog with the loaded bitmap.
     */
    private static void sharePoster(Context context, NewsDetailEntity newsDetailEntity) {
        Dialog loadingDialog = DialogUtils.getInstance(context).createProgressDialog("");
        loadingDialog.show();
        ImageLoader.getInstance().loadImage(newsDetailEntity.getThumb(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                loadingDialog.dismiss();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                loadingDialog.dismiss();
                new PosterShareDialog(context, newsDetailEntity, loadedImage).show();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Uses the newer bottom view; the shared method gets null for the old one.
     */
    public static void showShareDialog(Context context, NewsDetailEntity newsDetailEntity, FiveNewsDetailBottomView bottomView) {
        showBottomShareDialog(context, newsDetailEntity, bottomView, null);
    }

    /**
     * Either bottom view may be given, and the new one wins when both are. With neither, there is
     * no web view, the item shows as not collected and hasCollect is false. hasCollect also needs
     * an appId other than -3, 10016 and -4, and it tells ShareGridAdapter whether to offer the
     * collect item.
     */
    private static void showBottomShareDialog(final Context context, final NewsDetailEntity newsDetailEntity,
                                       final FiveNewsDetailBottomView bottomView, final OldNewsDetailBottomView oldBottomView) {
        if (newsDetailEntity == null) {
            return;
        }
        final CmsWebView webView = bottomView == null ? (oldBottomView == null ? null : oldBottomView.getWebView()) : bottomView.getWebView();
        boolean collected = bottomView == null ? oldBottomView != null && oldBottomView.isCollected() : bottomView.isCollected();
        final boolean hasCollect = (bottomView != null || oldBottomView != null) && (newsDetailEntity.appId != -3)
                && (newsDetailEntity.appId != -3) && (newsDetailEntity.appId != 10016)
                && (newsDetailEntity.appId != -4);
        final int corner = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        // Snapshot of the collected state when the dialog opened, captured as final for the
        // item-click listener.
        final boolean collectedFinal = collected;
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.five_share_action_dialog_layout, null);
        layout.setBackground(ShapeUtils.createRectangleGradientDrawable(new float[]{
                corner, corner, corner, corner,0,0,0,0}, Color.WHITE));
        dialog.setContentView(layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.width = DeviceUtils.getScreenWidth(context);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layout.setLayoutParams(params);
        GridView shareGridView = (GridView)layout.findViewById(R.id.share_gridview);
        final ShareGridAdapter shareAdapter = new ShareGridAdapter(context, hasCollect);
        shareAdapter.setCollected(collected);
        shareGridView.setAdapter(shareAdapter);
        shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                ShareModuleEntity entity = shareAdapter.getItem(position);
                // Grid types map to shareToPlatform types as 1 WeChat (3), 2 Moments (5), 3 Weibo
                // (1), 4 QQ (2) and 5 QZone (4). Type 6 copies the link, 7 toggles collect and 8
                // shares a poster; any other type only closes the dialog.
                switch (entity.type) {
                    case 1:
                        shareToPlatform(context, newsDetailEntity, 3);
                        break;
                    case 2:
                        shareToPlatform(context, newsDetailEntity, 5);
                        break;
                    case 3:
                        shareToPlatform(context, newsDetailEntity, 1);
                        break;
                    case 4:
                        shareToPlatform(context, newsDetailEntity, 2);
                        break;
                    case 5:
                        shareToPlatform(context, newsDetailEntity, 4);
                        break;
                    case 6:
                        copyShareUrl(context, newsDetailEntity, webView);
                        break;
                    case 7:
                        // The adapter is flipped to the opposite of the opening state, then the
                        // bottom view performs the actual collect change.
                        shareAdapter.setCollected(!collectedFinal);
                        if (bottomView != null) {
                            bottomView.onCollectClick();
                        } else if (oldBottomView != null) {
                            oldBottomView.onCollectClick();
                        }
                        break;
                    case 8:
                        sharePoster(context, newsDetailEntity);
                        break;
                }
            }
        });
        Window w = dialog.getWindow();
        w.setGravity(Gravity.BOTTOM);
        w.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /**
     * Same bottom dialog, driven by the older bottom view type.
     */
    public static void showOldShareDialog(Context context, NewsDetailEntity newsDetailEntity, OldNewsDetailBottomView bottomView) {
        showBottomShareDialog(context, newsDetailEntity, null, bottomView);
    }

    /**
     * Opens the system screen where the user grants this package permission to modify system
     * settings.
     */
    private static void openWriteSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }
}
