/*
 * Builds Universal Image Loader DisplayImageOptions presets that callers hand to the image loader.
 * Most presets share one base: memory and disk caching, EXIF-aware orientation, RGB_565 decoding,
 * a 100 ms delay before loading and a plain bitmap displayer. They differ in placeholder
 * drawables, scale type and caching. getListOptions picks its placeholders from an int type code;
 * the remaining methods either delegate with a fixed drawable or type, or build a fixed preset.
 * Every call builds a new options object, so no options instance is shared between callers.
 */
package com.drabetro.cloud.base;

import android.graphics.Bitmap;

import com.drabetro.meizhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ImageOptionsUtils {
    /**
     * Type codes accepted by getListOptions. They share one int space with the bare codes 0 to 13
     * used in its switch, so a new code must not reuse any of those values, or the duplicate case
     * label will not compile.
     */
    public static final int TYPE_SMALL_SQUARE = 7;//小方形缩略图
    public static final int TYPE_FOUR_THREE = 14;//4：3的正方形缩略图
    public static final int TYPE_SIXTEEN_NINE = 15;//16：9的正方形缩略图
    public static final int TYPE_POA_AVATAR = 16;//大V头像
    public static final int TYPE_SMALL_CIRCLE = 17;//小圆形缩略图
    public static final int TYPE_HORIZONTAL = 18;//横条通用占位图

    /**
     * Sets no loading, empty-URI or failure drawable and leaves resetViewBeforeLoading off, so the
     * view keeps whatever it showed until the image arrives. It caches on disk only and stretches
     * the decoded bitmap to the exact target size, scaling up if needed.
     */
    public static DisplayImageOptions getAccountOptions() {
        return new DisplayImageOptions.Builder().cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).resetViewBeforeLoading(false)
                .displayer(new SimpleBitmapDisplayer()).build();

    }

    /**
     * Uses the head icon as the loading, empty-URI and failure image. getListOptions(13) gives the
     * same drawables but scales with EXACTLY instead of EXACTLY_STRETCHED.
     */
    public static DisplayImageOptions getHeadOptions() {
        return getOptions(R.drawable.icon_head);
    }

    public static DisplayImageOptions getCommentIconOptions() {
        return getOptions(R.drawable.icon_comment);
    }

    /**
     * Uses the one resId for all three placeholders. RGB_565 takes two bytes per pixel instead of
     * four and has no alpha, which halves bitmap memory but drops transparency from the decoded
     * image.
     */
    public static DisplayImageOptions getOptions(int resId) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(resId) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) // 是否緩存都內存中
                .cacheOnDisc(true) // 是否緩存到sd卡上
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).resetViewBeforeLoading(false).delayBeforeLoading(100).displayer(new SimpleBitmapDisplayer()).build();
        return options;
    }

    public static DisplayImageOptions getListOptions(int type) {
        return getListOptions(type, false);
    }

    /**
     * Maps type to a loading drawable and a failure drawable, and the loading one also serves for
     * an empty URI. Codes with no case, such as 99 or a negative value, fall into default and get
     * the same pair as 0. For example, type 16 gives platform_default_img for all three states.
     */
    public static DisplayImageOptions getListOptions(int type, boolean isFirst) {
        int loadingImage;
        int failImage;
        switch (type) {
            case 0:
            default:
                loadingImage = R.drawable.loading_default_bg;
                failImage = R.drawable.loadfail_default_bg;
                break;
            case 1:
                loadingImage = R.drawable.loading_more_default_bg;
                failImage = R.drawable.loadfail_more_default_bg;
                break;
            case 2:
                loadingImage = R.drawable.loading_big_default_bg;
                failImage = R.drawable.loadfail_big_default_bg;
                break;
            case 3:
                loadingImage = R.drawable.loading_single_default_bg;
                failImage = R.drawable.loadfail_single_default_bg;
                break;
            case 4:
                loadingImage = R.drawable.loading_top_default_bg;
                failImage = R.drawable.loadfail_top_default_bg;
                break;
            case 5:
                loadingImage = R.drawable.album_bg;
                failImage = R.drawable.album_bg;
                break;
            case 6:
                loadingImage = R.drawable.album_turnbg;
                failImage = R.drawable.album_turnbg;
                break;
            case TYPE_SMALL_SQUARE:
                loadingImage = R.drawable.default_square_thumb;
                failImage = R.drawable.default_square_thumb;
                break;
            case 8:
                loadingImage = R.drawable.loading_default_bg;
                failImage = R.drawable.loading_default_bg;
                break;
            case 9:
                loadingImage = R.drawable.loading_default_bg_1v1;
                failImage = R.drawable.loading_default_bg_1v1;
                break;
            case 10:
                loadingImage = R.drawable.card_loading_default_bg;
                failImage = R.drawable.card_loading_default_bg;
                break;
            case 11:
                loadingImage = R.drawable.id_card_photo_positive;
                failImage = R.drawable.id_card_photo_positive;
                break;
            case 12:
                loadingImage = R.drawable.id_card_photo_negative;
                failImage = R.drawable.id_card_photo_negative;
                break;
            case 13:
                loadingImage = R.drawable.icon_head;
                failImage = R.drawable.icon_head;
                break;
            case TYPE_FOUR_THREE:
                loadingImage = R.drawable.default_four_three_big_pic;
                failImage = R.drawable.default_four_three_big_pic;
                break;
            case TYPE_SIXTEEN_NINE:
                loadingImage = R.drawable.default_sixteen_nine_big_pic;
                failImage = R.drawable.default_sixteen_nine_big_pic;
                break;
            case TYPE_POA_AVATAR:
                loadingImage = R.drawable.platform_default_img;
                failImage = R.drawable.platform_default_img;
                break;
            case TYPE_SMALL_CIRCLE:
                loadingImage = R.drawable.default_circular_thumb;
                failImage = R.drawable.default_circular_thumb;
                break;
            case TYPE_HORIZONTAL:
                loadingImage = R.drawable.horizontal;
                failImage = R.drawable.horizontal;
                break;
        }
        // When isFirst is true, ImageScaleType.NONE decodes at full size with no downsampling, so
        // callers that pass true pay more memory per image. When it is false, EXACTLY downsamples
        // the bitmap to the exact target size of the view.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingImage).showImageForEmptyUri(loadingImage) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(failImage) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) // 是否緩存都內存中
                .cacheOnDisc(true) // 是否緩存到sd卡上
                .considerExifParams(true)
                .imageScaleType(isFirst ? ImageScaleType.NONE : ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).resetViewBeforeLoading(false)
                .delayBeforeLoading(100)
                .displayer(new SimpleBitmapDisplayer()).build();
        return options;
    }


    /**
     * Produces the same settings as getListOptions(4, true): the top placeholders and no
     * downsampling.
     */
    public static DisplayImageOptions getBigSizeImageOptions() {
        return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_top_default_bg).showImageForEmptyUri(R.drawable.loading_top_default_bg) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.loadfail_top_default_bg) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) // 是否緩存都內存中
                .cacheOnDisc(true) // 是否緩存到sd卡上
                .considerExifParams(true).imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100).considerExifParams(true).resetViewBeforeLoading(false).displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * 获得没有磁盘缓存的配置
     */
    public static DisplayImageOptions getNoDiskCacheOption() {
        // Matches getListOptions(0) except that disk caching is off, so the image lives only in
        // the memory cache and is fetched again once evicted.
        return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_default_bg).showImageForEmptyUri(R.drawable.loading_default_bg).showImageOnFail(R.drawable.loadfail_default_bg).cacheInMemory(true).cacheOnDisc(false).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100).considerExifParams(true).resetViewBeforeLoading(false).displayer(new SimpleBitmapDisplayer()).build();
    }
}
