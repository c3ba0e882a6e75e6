/*
 * Loads and converts images for the app, and keeps no state, since every method is static. Most
 * methods pass an address to the shared Universal Image Loader instance and either display it
 * directly in a view or receive the bitmap in a listener and act on it. displayAppLogo reads the
 * logo address from the stored splash configuration and switches between a logo image and a text
 * title. Other helpers scale a local video frame to a thumbnail and convert bitmaps to and from
 * Base64 strings.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytero.librarys.utils.ImageLoaderUtil;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.meizhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.crypto.ImageLoaderUtils;

/**
 * 图片加载与转换：列表缩略图（遵守"仅 Wi-Fi 加载图片"）、应用 logo、头像、保存图集图片、视频缩略图、Base64。
 */
public class AppImageUtils {

    /**
     * 列表缩略图；仅 Wi-Fi 加载图片且不在 Wi-Fi 时显示 defaultResId
     */
    public static void setNewsItemImage(Context context, String url, ImageView imageView, DisplayImageOptions options, int defaultResId) {
        // ImageLoaderUtils.displayImage does all the work, including the default image;
        // defaultResId and options are passed through unchanged.
        ImageLoaderUtils.displayImage(context, url, imageView, defaultResId, options);
    }

    /**
     * 首页标题栏 logo：有 logo 地址时显示图片、隐藏标题文字，否则显示标题文字。
     * 返回 true 表示 logo 已从内存缓存显示出来，否则加载完成时回调 listener。
     */
    public static boolean displayAppLogo(Context context, ImageView logoView, TextView titleView, ImageLoadingListener listener) {
        String logo = null;
        SplashStartEntity start = AppData.getInstance().getSplashStartEntity(context);
        // Any level of the splash configuration can be missing, so the chain is checked one step
        // at a time. Any gap leaves logo null and falls back to the text title.
        if (start != null && start.getConfig() != null && start.getConfig().getGlobal() != null
                && start.getConfig().getGlobal().getNav() != null) {
            SplashStartEntity.Config.Global.Nav nav = start.getConfig().getGlobal().getNav();
            // The colorful logo wins when it is set. For example, colorful "" with logo "a.png"
            // gives "a.png", while colorful "b.png" gives "b.png" whatever logo holds.
            logo = TextUtils.isEmpty(nav.getColorfulLogo()) ? nav.getLogo() : nav.getColorfulLogo();
        }
        if (TextUtils.isEmpty(logo)) {
            if (logoView != null) {
                logoView.setVisibility(View.GONE);
            }
            if (titleView != null) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(TemplateManager.getTitle(context));
            }
            return false;
        }
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
        // Without a view to load into, nothing is displayed and false is returned.
        if (logoView == null) {
            return false;
        }
        logoView.setVisibility(View.VISIBLE);
        // The memory cache is checked before displayImage runs, so the result shows whether the
        // logo was already in memory. It says nothing about what this call loads, so a caller that
        // gets false must wait for the listener.
        boolean cached = !MemoryCacheUtils.findCachedBitmapsForImageUri(logo,
                ImageLoader.getInstance().getMemoryCache()).isEmpty();
        ImageLoader.getInstance().displayImage(logo, logoView, listener);
        return cached;
    }

    /**
     * 把图集图片保存到本地图片目录
     */
    public static void loadGalleryPic(Context context, String url) {
        loadGalleryPic(context, url, null, null);
    }

    /**
     * 把图集图片保存到本地图片目录，文件名取稿件 id 与时间
     */
    public static void loadGalleryPic(final Context context, String url, final String contentId, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // The name is the content id, an underscore, then the current milliseconds. For
                // example, contentId "123" gives "123_" followed by the time, and an empty or null
                // id gives only the time, so repeated saves get distinct names.
                String name = (TextUtils.isEmpty(contentId) ? "" : contentId + "_") + System.currentTimeMillis();
                try {
                    ImageLoaderUtil.saveBitmapToFile(context, bitmap, name);
                    ToastUtils.show(context, R.string.save_success);
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.show(context, R.string.save_fail);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Only completion and failure are overridden, so a cancelled load shows no toast
                // at all.
                ToastUtils.show(context, R.string.save_fail);
            }
        });
    }

    /**
     * 显示资源图片（uid 为图片资源 id）
     */
    public static void setLocalSourceImg(Context context, int resId, ImageView imageView) {
        imageView.setImageResource(resId);
    }

    /**
     * 当前登录账户的头像
     */
    public static void setAccountIcon(Context context, ImageView imageView) {
        AccountEntity account = AccountUtils.getAccountEntity(context);
        // When no account is stored, a null uri is passed, so what appears is left to the account
        // display options.
        ImageLoader.getInstance().displayImage(account == null ? null : account.getThumb(), imageView,
                ImageOptionsUtils.getAccountOptions());
    }

    /**
     * 把网络图片设为任意 View 的背景
     */
    public static void setImageForView(final View view, String url, DisplayImageOptions options) {
        ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
                // A null bitmap leaves the view's existing background untouched.
                if (bitmap != null) {
                    view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
                }
            }
        });
    }

    /**
     * 本地视频第一帧缩略图，缩放到 width x height
     */
    public static Bitmap getVideoBitmap(Context context, String path, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        // setDataSource and getFrameAtTime throw RuntimeException on an unreadable path or file;
        // it is caught and bitmap stays null.
        try {
            retriever.setDataSource(path);
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // Release runs in finally, so the retriever's native resources are freed on both
                // success and failure. Its own exceptions are only logged.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null) {
            return null;
        }
        // extractThumbnail scales and center-crops the frame to exactly width x height.
        // OPTIONS_RECYCLE_INPUT recycles the full-size frame, so only the returned thumbnail stays
        // usable.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80 drops any alpha channel, and a null bitmap throws
        // NullPointerException here.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // NO_WRAP yields one line with no line breaks, ready to embed in a request field or data
        // URI.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Base64 图片（可带 "data:image/...;base64," 前缀）转 Bitmap
     */
    public static Bitmap stringToBitmap(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // Everything up to and including "base64," is dropped. For example,
        // "data:image/png;base64,XYZ" finds the marker at index 15 and keeps substring(22), "XYZ";
        // strings without the marker are decoded whole.
        int comma = data.indexOf("base64,");
        if (comma >= 0) {
            data = data.substring(comma + 7);
        }
        try {
            // Malformed Base64 throws IllegalArgumentException and yields null. Bytes that decode
            // but are not an image also make decodeByteArray return null.
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
