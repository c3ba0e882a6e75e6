/*
 * Describes a top-level menu entry: display fields, link, version, and optional channels in
 * submenu. Unlike MenuChildEntity, it carries no table or field annotations. The no-argument
 * constructor leaves every field at its default. The three-argument one builds menus the app adds
 * itself, setting menuid, name and the inherited page source. haschild and submenu are separate
 * fields, and nothing here checks that submenu is non-empty when haschild is true, so callers must
 * keep them consistent.
 */
package com.drabetro.cloud.entities;

import com.drabetro.ctmediacloud.base.BaseDataEntity;

import java.util.List;

/**
 * 一级菜单（栏目）；haschild 时 submenu 是它的频道
 */
public class MenuEntity extends BaseDataEntity {

    private static final long serialVersionUID = 1L;

    private int menuid;
    private String name;
    private String title;
    private String type;
    private String url;
    private String icon;
    private String iconcolor;
    private int appid;
    private int sort;
    private int listid;
    private String channelId;
    private String cohereType;
    private String channelBanner;
    private int version;
    /**
     * False unless set, even when submenu holds channels.
     */
    private boolean haschild;
    /**
     * Null unless set; check it before iterating rather than relying on haschild.
     */
    private List<MenuChildEntity> submenu;
    // 在首页标签栏里的位置
    private int tabID;

    public MenuEntity() {
    }

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconcolor() {
        return iconcolor;
    }

    public void setIconcolor(String iconcolor) {
        this.iconcolor = iconcolor;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getListid() {
        return listid;
    }

    public void setListid(int listid) {
        this.listid = listid;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getCohereType() {
        return cohereType;
    }

    public void setCohereType(String cohereType) {
        this.cohereType = cohereType;
    }

    public String getChannelBanner() {
        return channelBanner;
    }

    public void setChannelBanner(String channelBanner) {
        this.channelBanner = channelBanner;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isHaschild() {
        return haschild;
    }

    public void setHaschild(boolean haschild) {
        this.haschild = haschild;
    }

    public List<MenuChildEntity> getSubmenu() {
        return submenu;
    }

    public void setSubmenu(List<MenuChildEntity> submenu) {
        this.submenu = submenu;
    }

    public void setTabID(int tabID) {
        this.tabID = tabID;
    }

    /**
     * 程序自己加的菜单（发现、设置、天气），pageSource 是它所在的位置。
     */
    public MenuEntity(int menuid, String name, String pageSource) {
        // All other fields, including haschild and submenu, stay at their defaults of false and
        // null.
        this.menuid = menuid;
        this.name = name;
        // setPageSource is inherited, since this class declares no such field or method.
        setPageSource(pageSource);
    }
}
