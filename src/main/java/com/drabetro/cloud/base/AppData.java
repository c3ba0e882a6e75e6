/*
 * Process-wide cache for startup settings, menus and audio views, reached through the lazily
 * created AppData.getInstance(). The start entity and first-level menu entity are loaded from
 * local storage on first request and then served from memory until cleanAllData or a setter
 * replaces them. Those setters update memory at once and persist on a new thread. Menu maps are
 * read from storage on every call and rewritten whole on every store. The player and audio-view
 * maps live only in memory, for callers to fill and clear.
 */
package com.drabetro.cloud.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;

import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.views.BrokeAudioPlayerView;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.InviteSettingEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.entities.UpdateAppEntity;
import com.drabetro.cloud.views.ConsultAudioView;
import com.cytero.librarys.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class AppData {

    /**
     * This field only mirrors the last map read or written by getMenus or setMenus; each of those
     * calls reloads it from storage first, so it does not act as a cache.
     */
    private HashMap<Integer, ArrayList<IndicatorEntity.Indicator>> indicatorMap;
    private HashMap<Integer, HashMap<Integer, List<MenuChildEntity>>> menuHM;
    private static AppData appData;
    private StartEntity startEntity;
    private IndicatorEntity subEntity;
    /**
     * The three maps below are in-memory registries keyed by item or audio id. Nothing here
     * persists them, and cleanAllData empties all three. The getters return the live maps, so
     * callers can change them directly.
     */
    private Map<String, MediaPlayer> mPlayerMap = new HashMap<>();
    private Map<String, BrokeAudioPlayerView> mBrokeDetailAudioViewMap = new HashMap<>();
    private Map<String, ConsultAudioView> mConsultTwoDetailAudioViewMap = new HashMap<>();

    private AppData() {
    }

    /**
     * Creates the single instance on the first call; later calls return the same object.
     */
    public static AppData getInstance() {
        if (appData == null) {
            appData = new AppData();
        }
        return appData;
    }

    public void addConsultTwoDetailAudioViewMap(String audioID, ConsultAudioView view) {
        mConsultTwoDetailAudioViewMap.put(audioID, view);
    }

    public void addPlayerMap(String itemId, MediaPlayer player) {
        mPlayerMap.put(itemId, player);
    }

    /**
     * Dropping startEntity and subEntity makes the next getStartEntity or getSubEntity reload from
     * storage; the stored data itself is left untouched.
     */
    public void cleanAllData() {
        subEntity = null;
        startEntity = null;
        clearPlayerMap();
        clearBrokeDetailAudioViewMap();
        clearConsultTwoDetailAudioViewMap();
    }

    public void clearBrokeDetailAudioViewMap() {
        mBrokeDetailAudioViewMap.clear();
    }

    public void clearConsultTwoDetailAudioViewMap() {
        mConsultTwoDetailAudioViewMap.clear();
    }

    public void clearPlayerMap() {
        mPlayerMap.clear();
    }

    public Map<String, BrokeAudioPlayerView> getBrokeDetailAudioViewMap() {
        return mBrokeDetailAudioViewMap;
    }

    /**
     * 获取服务首页指定菜单
     */
    public List<BrokeMenuEntity.BrokeMenuItem> getBrokeMenu(Context mContext) {
        // Reads storage on every call; unlike the start entity, nothing is kept in memory.
        return (List<BrokeMenuEntity.BrokeMenuItem>) AppUtil.loadDataFromLocate(mContext, AppConfig.BROKE_MENU);
    }

    public Map<String, ConsultAudioView> getConsultTwoDetailAudioViewMap() {
        return mConsultTwoDetailAudioViewMap;
    }

    /**
     * 邀请好友设置
     * @param mContext
     */
    public InviteSettingEntity getInviteSettingEntity(Context mContext){
        StartEntity mStartEntity = getStartEntity(mContext);
        if(mStartEntity != null){
           return mStartEntity.getInvited();
        }
        return null;
    }

    /**
     * 获取多栏目菜单数据
     *
     * @param menuid
     */
    public ArrayList<IndicatorEntity.Indicator> getMenus(Context mContext, int menuid) {
        indicatorMap = (HashMap<Integer, ArrayList<IndicatorEntity.Indicator>>) AppUtil.loadDataFromLocate(mContext,
                AppConfig.Update_menuMap);
        // The whole menu map is reloaded from storage on each call. For example, after
        // setMenus(ctx, list, 7), getMenus(ctx, 7) returns that list, while an id never stored
        // gives null.
        return indicatorMap == null ? null : indicatorMap.get(menuid);
    }

    /**
     * 获取二级菜单数据
     */
    @SuppressWarnings("unchecked")
    public HashMap<Integer, List<MenuChildEntity>> getMenusHashMap(Context mContext, int id) {
        menuHM = (HashMap<Integer, HashMap<Integer, List<MenuChildEntity>>>) AppUtil.loadDataFromLocate(mContext, AppConfig.Update_SubHash);
        if (menuHM != null && menuHM.get(id) != null) {
            // Unlike getMenus, a missing map or id yields a new empty HashMap rather than null, so
            // callers can iterate without a check.
            return menuHM.get(id);
        }
        return new HashMap<>();
    }

    /**
     * 获得所有播放音频的自定义播放器
     */
    public Map<String, MediaPlayer> getPlayerMap() {
        return mPlayerMap;
    }

    /**
     * 获取系统启动参数实体类 (包括跳转menu)
     */
    public SplashMenuEntity getSplashMenuEntity(Context context) {
        StartEntity startEntity = getStartEntity(context);
        if (startEntity != null) {
            // A new SplashMenuEntity is built around startEntity.getMenu() on each call. The
            // result is null only when no start entity exists in memory or in storage.
            return new SplashMenuEntity(startEntity.getMenu());
        }
        return null;
    }

    /**
     * 获取系统启动参数实体类
     */
    public SplashStartEntity getSplashStartEntity(Context context) {
        StartEntity startEntity = getStartEntity(context);
        return startEntity == null ? null : startEntity.getStart();
    }

    public List<MenuEntity> getStartAppsEntity(Context mContext) {
        StartEntity mStartEntity = getStartEntity(mContext);
        return mStartEntity == null ? null : mStartEntity.getApps();
    }

    /**
     * 系统启动参数
     */
    public StartEntity getStartEntity(Context mContext) {
        // Loads from storage only while the field is null. Once it is set, later changes in
        // storage are not re-read until cleanAllData clears it.
        if (startEntity == null)
            startEntity = (StartEntity) AppUtil.loadDataFromLocate(mContext, AppConfig.START_ENTITY_DATA);
        return startEntity;
    }

    /**
     * 一级菜单数据
     */
    public IndicatorEntity getSubEntity(Context mContext) {
        if (subEntity == null)
            subEntity = (IndicatorEntity) AppUtil.loadDataFromLocate(mContext, AppConfig.Update_Sub);
        return subEntity;
    }

    public UpdateAppEntity getUpdateAppEntity(Context context) {
        StartEntity startEntity = getStartEntity(context);
        return startEntity == null ? null : startEntity.getApp();
    }

    //保存服务首页指定菜单

    public void setBrokeMenu(Context mContext, List<BrokeMenuEntity.BrokeMenuItem> launchPath) {
        AppUtil.saveDataToLocate(mContext, AppConfig.BROKE_MENU, launchPath);
    }

    /**
     * 存储多栏目菜单数据
     *
     * @param menuid
     */
    public void setMenus(Context mContext, ArrayList<IndicatorEntity.Indicator> mIndicatorData, int menuid) {
        // This is a read-modify-write: the stored map is loaded, the entry for this menuid is
        // replaced, and the whole map is saved. Entries for other menu ids therefore survive.
        indicatorMap = (HashMap<Integer, ArrayList<IndicatorEntity.Indicator>>) AppUtil.loadDataFromLocate(mContext,
                AppConfig.Update_menuMap);
        if (indicatorMap == null)
            indicatorMap = new HashMap<>();
        indicatorMap.put(menuid, mIndicatorData);
        AppUtil.saveDataToLocate(mContext, AppConfig.Update_menuMap, indicatorMap);
    }

    /**
     * 存储二级菜单数据
     */
    public void setMenusHashMap(Context mContext, int id, HashMap<Integer, List<MenuChildEntity>> menuHashMap) {
        menuHM = (HashMap<Integer, HashMap<Integer, List<MenuChildEntity>>>) AppUtil.loadDataFromLocate(mContext, AppConfig.Update_SubHash);
        if (menuHM == null)
            menuHM = new HashMap<>();
        menuHM.put(id, menuHashMap);
        AppUtil.saveDataToLocate(mContext, AppConfig.Update_SubHash, menuHM);
    }

    public void setStartEntity(final StartEntity startEntity, final Context mContext) {
        this.startEntity = startEntity;
        // Memory is updated before the save thread starts, so getStartEntity returns the new value
        // at once, even while the disk write is still running.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppUtil.saveDataToLocate(mContext, AppConfig.START_ENTITY_DATA, startEntity);
            }
        }).start();
    }

    public void setSubEntity(final IndicatorEntity subEntity, final Context context) {
        this.subEntity = subEntity;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppUtil.saveDataToLocate(context, AppConfig.Update_Sub, subEntity);
            }
        }).start();
    }
}
