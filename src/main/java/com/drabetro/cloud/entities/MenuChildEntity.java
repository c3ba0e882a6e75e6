/*
 * Describes one channel under a column, mapped to the menuchilds table through @Table. Every
 * instance field except slider and content carries a @DbField mark. Three constructors cover an
 * empty instance, one with only menuid, and one that fills the display and link fields. Every
 * other field starts at 0, false or null. parentid links the channel to its top-level column, and
 * isuse and position hold its selection state and place.
 */
package com.drabetro.cloud.entities;

import com.drabetro.ctmediacloud.base.BaseDataEntity;
import db.orm.annotation.DbField;
import db.orm.annotation.Table;

/**
 * 栏目下的一个频道（子菜单）；isuse 为 -1 时没有被选用，parentid 是它所在的一级栏目
 */
@Table("menuchilds")
public class MenuChildEntity extends BaseDataEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Passed to the single-argument constructor, which sets no other field.
     */
    @DbField
    private int menuid;
    @DbField
    private int parentid;
    @DbField
    private int categoryid;
    @DbField
    private int sort;
    @DbField
    private int listid;
    @DbField
    private String type;
    @DbField
    private String name;
    @DbField
    private String title;
    @DbField
    private String icon;
    @DbField
    private String iconcolor;
    @DbField
    private String desc;
    @DbField
    private String url;
    @DbField
    private int appid;
    @DbField
    private int siteid;
    @DbField
    private int contentId;
    @DbField
    private String channelId;
    @DbField
    private String cohereType;
    @DbField
    private String channelBanner;
    // 创建时间，秒
    @DbField
    private long created;
    /**
     * The class comment gives -1 for not selected, but a new instance starts at 0, so code
     * building channels must set -1 itself to mark them unselected.
     */
    @DbField
    private int isuse;
    @DbField
    private int position;
    /**
     * Boolean column, false unless set.
     */
    @DbField
    private boolean recommend;
    @DbField
    private int list_type;
    private NewItem slider;
    private NewItem content;

    public MenuChildEntity() {
    }

    /**
     * Sets only menuid; every other field keeps its default of 0, false or null.
     */
    public MenuChildEntity(int menuid) {
        this.menuid = menuid;
    }

    /**
     * Fills nine fields. parentid, categoryid, title, desc, url, siteid, contentId, isuse and the
     * rest keep their defaults, so isuse is 0 here, not -1.
     */
    public MenuChildEntity(int menuid, int sort, int listid, String type, String name, String icon, String iconcolor, int appid, String channelId) {
        this.menuid = menuid;
        this.sort = sort;
        this.listid = listid;
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.iconcolor = iconcolor;
        this.appid = appid;
        this.channelId = channelId;
    }

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public int getSiteid() {
        return siteid;
    }

    public void setSiteid(int siteid) {
        this.siteid = siteid;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setCohereType(String cohereType) {
        this.cohereType = cohereType;
    }

    public void setChannelBanner(String channelBanner) {
        this.channelBanner = channelBanner;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public int getIsuse() {
        return isuse;
    }

    public void setIsuse(int isuse) {
        this.isuse = isuse;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public void setList_type(int list_type) {
        this.list_type = list_type;
    }

    public NewItem getSlider() {
        return slider;
    }

    public void setSlider(NewItem slider) {
        this.slider = slider;
    }

    public NewItem getContent() {
        return content;
    }

    public void setContent(NewItem content) {
        this.content = content;
    }
}
