/*
 * Reads and writes single app preferences through XmlUtils, using one fixed key per setting. Each
 * getter supplies the default returned when its key was never saved. Setters and getters pair up
 * on the same key string, so a key must be changed in both places. The rate-time entry is the only
 * compound value: it is stored as a comma-joined string and split back into two longs.
 */
package com.drabetro.cloud.base;

import android.content.Context;

import com.cytero.librarys.utils.XmlUtils;

/**
 * SharePreference帮助类
 */
public class SharePreferenceHelper {

    public static void setLastRateTimeAndVersionCode(Context context) {
        XmlUtils xmlUtils = XmlUtils.getInstance(context);
        StringBuilder builder = new StringBuilder();
        // Stores the current epoch milliseconds and the fixed number 623 as text, for example
        // "1500,623", which the getter turns back into {1500, 623}.
        builder.append(System.currentTimeMillis());
        builder.append(',');
        builder.append(623);
        xmlUtils.saveKey("LAST_RATE_TIME_AND_VERSION_CODE", builder.toString());
    }

    public static long[] getLastRateTimeAndVersionCode(Context context) {
        // When nothing is saved, the default is the current time with 0 as the second field, so a
        // first call returns {now, 0}. A saved value that is not two comma-separated longs makes
        // parseLong or the array index throw.
        long currentTime = System.currentTimeMillis();
        StringBuilder buffer = new StringBuilder();
        buffer.append(currentTime);
        buffer.append(",0");

        XmlUtils xmlUtils = XmlUtils.getInstance(context);
        String timeAndVersion = xmlUtils.getKeyStringValue("LAST_RATE_TIME_AND_VERSION_CODE",
                buffer.toString());
        String[] array = timeAndVersion.split(",");
        long[] longs = new long[2];
        longs[0] = Long.parseLong(array[0]);
        longs[1] = Long.parseLong(array[1]);
        return longs;
    }

    public static boolean hasShowDetailNewsGuide(Context context){
        XmlUtils xmlUtils = XmlUtils.getInstance(context);
        return xmlUtils.getKeyBooleanValue("DETAIL_NEWS__GUIDE_SHOW",false);
    }

    public static void setShowDetailNewsGuide(Context context, boolean isFirst) {
        XmlUtils xmlUtils = XmlUtils.getInstance(context);
        // hasShowDetailNewsGuide reads the flag written here, so the key, with its double
        // underscore, must stay identical in both.
        xmlUtils.saveKey("DETAIL_NEWS__GUIDE_SHOW", isFirst);
    }

    public static long getPushListStartDate(Context context) {
        XmlUtils xmlUtils = XmlUtils.getInstance(context);
        // The default is the current time in seconds, not milliseconds, unlike the rate-time
        // entry. The setter stores whatever unit it is given.
        return  xmlUtils.getKeyLongValue("PUSH_LIST_START_TIME",  System.currentTimeMillis()/1000);
    }

    public static void setPushListStartDate(Context context, long startDate) {
        XmlUtils xmlUtils = XmlUtils.getInstance(context);
        xmlUtils.saveKey("PUSH_LIST_START_TIME", startDate);
    }

    public static boolean getPushListReaded(Context context) {
        XmlUtils xmlUtils = XmlUtils.getInstance(context);
        // Defaults to true, so push items count as read until something saves false.
        return xmlUtils.getKeyBooleanValue("PUSH_LIST_READED", true);
    }

    public static void setPushListReaded(Context context,boolean isReaded) {
        XmlUtils xmlUtils = XmlUtils.getInstance(context);
        xmlUtils.saveKey("PUSH_LIST_READED", isReaded);
    }

    public static void setLastIgnoreUpdateVersionCode(Context context, int versionCode) {
        XmlUtils xmlUtils = XmlUtils.getInstance(context);
        xmlUtils.saveKey("LAST_IGNORE_UPDATE_VERSION_CODE", versionCode);
    }


    public static int getLastIgnoreUpdateVersionCode(Context context) {
        XmlUtils xmlUtils = XmlUtils.getInstance(context);
        return xmlUtils.getKeyIntValue("LAST_IGNORE_UPDATE_VERSION_CODE", 0);
    }

    public static void setNewsDetailFontSize(Context context, int size) {
        XmlUtils xmlUtils = XmlUtils.getInstance(context);
        xmlUtils.saveKey("FIVE_TEXT_SIZE", size);
    }

    public static void setNoMoreWarningShortcutPerm(Context context, boolean isChecked) {
        XmlUtils xmlUtils = XmlUtils.getInstance(context);
        xmlUtils.saveKey("NO_MORE_WARNING_SHORTCUT_PERM", isChecked);
    }

    public static int getNewsDetailFontSize(Context context) {
        XmlUtils xmlUtils = XmlUtils.getInstance(context);
        // Both font-size methods use the key FIVE_TEXT_SIZE. When no size is saved, the size is 1.
        return xmlUtils.getKeyIntValue("FIVE_TEXT_SIZE", 1);
    }

    public static boolean getNoMoreWarningShortcutPerm(Context context){
        XmlUtils xmlUtils = XmlUtils.getInstance(context);
        return xmlUtils.getKeyBooleanValue("NO_MORE_WARNING_SHORTCUT_PERM", false);
    }

    public static void setRead(Context context, boolean read) {
        XmlUtils xmlUtils = XmlUtils.getInstance(context);
        xmlUtils.saveKey("USER_AGREEMENT_PRIVACY_READ", read);
    }

    public static boolean getRead(Context context){
        XmlUtils xmlUtils = XmlUtils.getInstance(context);
        return xmlUtils.getKeyBooleanValue("USER_AGREEMENT_PRIVACY_READ", false);
    }

    public static void setDetailNewsVoiceExpanded(Context context, boolean expand){
        XmlUtils xmlUtils = XmlUtils.getInstance(context);
        xmlUtils.saveKey("DETAIL_NEWS_AUDIO_VOICE_EXPAND", expand);
    }

    public static boolean hasDetailNewsVoiceExpanded(Context context){
        XmlUtils xmlUtils = XmlUtils.getInstance(context);
        return xmlUtils.getKeyBooleanValue("DETAIL_NEWS_AUDIO_VOICE_EXPAND", false);
    }

}
