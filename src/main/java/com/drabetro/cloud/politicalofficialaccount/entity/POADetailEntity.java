/*
 * Holds the profile data of one account as plain fields, each with a getter and a setter, and has
 * no validation or derived values. Instances are Serializable and sit inside the page, list, home
 * and news holders in this package. Unset strings stay null and unset ints stay 0.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;

public class POADetailEntity implements Serializable {
    /**
     * Fixed at 1L, so Java serialization keeps accepting stored or passed instances across builds
     * as long as field changes stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * accountId is an int, while areaId, siteid and member_id are Strings; an unset accountId
     * reads as 0, the same value the Q&A screen treats as having no account.
     */
    private int accountId;
    private String accountName;
    private String areaId;
    private String avatar;
    private String bgimg;
    private int bgmode;
    private String contentTime;
    private String contentTitle;
    private String desc;
    private int dotnum;
    private String faqDes;
    /**
     * isFaq, is_verify, isblack and issubscribed are ints rather than booleans, and nothing here
     * limits their range.
     */
    private int isFaq;
    private int is_verify;
    private int isblack;
    /**
     * issubscribeNum and subscribeNum are separate fields with separate accessors, and neither is
     * computed from the other.
     */
    private int issubscribeNum;
    private int issubscribed;
    /**
     * member_id and is_verify keep their underscores, and their accessors mirror them
     * (getMember_id, setIs_verify), so renaming such a field means renaming its getter and setter
     * together.
     */
    private String member_id;
    private String platformName;
    private String siteid;
    private String station;
    private int subscribeNum;
    /**
     * type is an int with no constants defined here, so callers decide what each value means.
     */
    private int type;

    public int getAccountId() {
        return this.accountId;
    }

    public String getAccountName() {
        return this.accountName;
    }

    public String getAreaId() {
        return this.areaId;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getBgimg() {
        return this.bgimg;
    }

    public int getBgmode() {
        return this.bgmode;
    }

    public String getContentTime() {
        return this.contentTime;
    }

    public String getContentTitle() {
        return this.contentTitle;
    }

    public String getDesc() {
        return this.desc;
    }

    public int getDotnum() {
        return this.dotnum;
    }

    public String getFaqDes() {
        return this.faqDes;
    }

    public int getIsFaq() {
        return this.isFaq;
    }

    public int getIs_verify() {
        return this.is_verify;
    }

    public int getIsblack() {
        return this.isblack;
    }

    public int getIssubscribeNum() {
        return this.issubscribeNum;
    }

    public int getIssubscribed() {
        return this.issubscribed;
    }

    public String getMember_id() {
        return this.member_id;
    }

    public String getPlatformName() {
        return this.platformName;
    }

    public String getSiteid() {
        return this.siteid;
    }

    public String getStation() {
        return this.station;
    }

    public int getSubscribeNum() {
        return this.subscribeNum;
    }

    public int getType() {
        return this.type;
    }

    public void setAccountId(int accountId) {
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
