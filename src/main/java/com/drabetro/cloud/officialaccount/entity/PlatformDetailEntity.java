/*
 * Serializable bean that holds one account's profile as plain fields, with getters and setters and
 * no checks. In the shown code, OfficialAccountView.bindData reads it to fill its header.
 * PlatformAskBarEntity, PlatformListEntity, PlatformNewsEntity and PlatformEntity carry it as a
 * nested account or as a list item.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

public class PlatformDetailEntity implements Serializable {
    
    /**
     * A fixed serialVersionUID keeps stored serialized instances readable after compatible changes
     * to the class, so change it only when the field set changes incompatibly.
     */
    private static final long serialVersionUID = 1L;
    
    private String accountId;
    /**
     * bindData puts this straight into the name TextView with no null check.
     */
    private String accountName;
    private String areaId;
    /**
     * bindData passes this image address to ImageLoaderUtils.displayImage, using the
     * TYPE_POA_AVATAR list options.
     */
    private String avatar;
    private String bgimg;
    private int bgmode;
    private String contentTime;
    private String contentTitle;
    /**
     * desc and faqDes are two alternative descriptions. bindData shows faqDes when its isFaq
     * argument is true and desc otherwise. It falls back to the no_desc string only when both are
     * empty.
     */
    private String desc;
    private int dotnum;
    private String faqDes;
    private int isFaq;
    /**
     * bindData shows a badge only when is_verify is 1 and picks the badge by type: 0 gives the
     * personal image, 1 gives the organization image, and any other type hides the badge.
     */
    private int is_verify;
    private int isblack;
    /**
     * bindData hides the fan count when either this field or subscribeNum is 0. For example, with
     * subscribeNum 120 and this field 1, it shows the platform_fans text formatted with "120".
     */
    private int issubscribeNum;
    /**
     * bindData draws the followed button only for the value 1 and draws the follow button for any
     * other value.
     */
    private int issubscribed;
    private String member_id;
    private String platformName;
    private String siteid;
    private String station;
    private int subscribeNum;
    private int type;
    
    public String getAccountId() {
        return accountId;
    }
    
    public String getAccountName() {
        return accountName;
    }
    
    public String getAreaId() {
        return areaId;
    }
    
    public String getAvatar() {
        return avatar;
    }
    
    public String getBgimg() {
        return bgimg;
    }
    
    public int getBgmode() {
        return bgmode;
    }
    
    public String getContentTime() {
        return contentTime;
    }
    
    public String getContentTitle() {
        return contentTitle;
    }
    
    public String getDesc() {
        return desc;
    }
    
    public int getDotnum() {
        return dotnum;
    }
    
    public String getFaqDes() {
        return faqDes;
    }
    
    public int getIsFaq() {
        return isFaq;
    }
    
    public int getIs_verify() {
        return is_verify;
    }
    
    public int getIsblack() {
        return isblack;
    }
    
    public int getIssubscribeNum() {
        return issubscribeNum;
    }
    
    public int getIssubscribed() {
        return issubscribed;
    }
    
    public String getMember_id() {
        return member_id;
    }
    
    public String getPlatformName() {
        return platformName;
    }
    
    public String getSiteid() {
        return siteid;
    }
    
    public String getStation() {
        return station;
    }
    
    public int getSubscribeNum() {
        return subscribeNum;
    }
    
    public int getType() {
        return type;
    }
    
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
    
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
    
    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
    
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    
    public void setBgimg(String bgimg) {
        this.bgimg = bgimg;
    }
    
    public void setBgmode(int bgmode) {
        this.bgmode = bgmode;
    }
    
    public void setContentTime(String contentTime) {
        this.contentTime = contentTime;
    }
    
    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }
    
    public void setDesc(String desc) {
        this.desc = desc;
    }
    
    public void setDotnum(int dotnum) {
        this.dotnum = dotnum;
    }
    
    public void setFaqDes(String faqDes) {
        this.faqDes = faqDes;
    }
    
    public void setIsFaq(int isFaq) {
        this.isFaq = isFaq;
    }
    
    public void setIs_verify(int is_verify) {
        this.is_verify = is_verify;
    }
    
    public void setIsblack(int isblack) {
        this.isblack = isblack;
    }
    
    public void setIssubscribeNum(int issubscribeNum) {
        this.issubscribeNum = issubscribeNum;
    }
    
    public void setIssubscribed(int issubscribed) {
        this.issubscribed = issubscribed;
    }
    
    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }
    
    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }
    
    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }
    
    public void setStation(String station) {
        this.station = station;
    }
    
    public void setSubscribeNum(int subscribeNum) {
        this.subscribeNum = subscribeNum;
    }
    
    public void setType(int type) {
        this.type = type;
    }
}
