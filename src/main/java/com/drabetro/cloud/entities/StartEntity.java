/*
 * Gathers startup settings into one serializable bean: an app update entry, two menu lists, a
 * splash entry, an invite setting, a back icon, cache time and version strings, share flags and
 * one more nested entry. The class only stores and returns what its setters receive, and nothing
 * checks or derives values. Serializing it succeeds only if each nested object and list element is
 * serializable too; otherwise Java throws NotSerializableException.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class StartEntity implements Serializable {
    private static final long serialVersionUID = 1;
    private UpdateAppEntity app;
    /**
     * apps and menu share the MenuEntity element type but are stored and set independently, so
     * setting one leaves the other unchanged.
     */
    private List<MenuEntity> apps;
    private String backicon;
    private String cachetime;
    private InviteSettingEntity invited;
    private boolean localdata;
    private List<MenuEntity> menu;
    private boolean share;
    /**
     * shareUseBackicon is kept as an int while share and localdata are booleans, so its accessors
     * use get rather than is.
     */
    private int shareUseBackicon;
    private SplashStartEntity start;
    private String version;
    private YouLiaoEntity youliao;

    public UpdateAppEntity getApp() {
        return this.app;
    }

    public List<MenuEntity> getApps() {
        return this.apps;
    }

    public String getBackicon() {
        return this.backicon;
    }

    public String getCachetime() {
        return this.cachetime;
    }

    public InviteSettingEntity getInvited() {
        return this.invited;
    }

    public List<MenuEntity> getMenu() {
        return this.menu;
    }

    public int getShareUseBackicon() {
        return this.shareUseBackicon;
    }

    public SplashStartEntity getStart() {
        return this.start;
    }

    public String getVersion() {
        return this.version;
    }

    public YouLiaoEntity getYouliao() {
        return this.youliao;
    }

    public boolean isLocaldata() {
        return this.localdata;
    }

    public boolean isShare() {
        return this.share;
    }

    public void setApp(UpdateAppEntity app) {
        this.app = app;
    }

    public void setApps(List<MenuEntity> apps) {
        this.apps = apps;
    }

    public void setBackicon(String backicon) {
        this.backicon = backicon;
    }

    public void setCachetime(String cachetime) {
        this.cachetime = cachetime;
    }

    public void setInvited(InviteSettingEntity invited) {
        this.invited = invited;
    }

    public void setLocaldata(boolean localdata) {
        this.localdata = localdata;
    }

    public void setMenu(List<MenuEntity> menu) {
        this.menu = menu;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public void setShareUseBackicon(int shareUseBackicon) {
        this.shareUseBackicon = shareUseBackicon;
    }

    public void setStart(SplashStartEntity start) {
        this.start = start;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setYouliao(YouLiaoEntity youliao) {
        this.youliao = youliao;
    }
}
