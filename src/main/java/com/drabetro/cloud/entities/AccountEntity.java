/*
 * Holds the signed-in member's profile as plain String and int fields with no validation, so every
 * value is kept exactly as given. The birth date is split into year, month and day strings, and
 * the location into province, city, area and address; nothing here combines them. Real-name
 * details (truename, id_card_number, cert_state, cert_html, member_reject_reason) sit beside the
 * profile, and each getter simply returns the stored value.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 登录会员的账户信息，登录或修改资料后由 AccountUtils 以 JSON 存到本地
 */
public class AccountEntity implements Serializable {

    /**
     * Fixed at 1; changing it makes copies written with Java serialization under the old value
     * fail to read back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A String, not a number, so comparisons must use equals rather than ==.
     */
    private String memberid;
    private String nickname;
    private String thumb;
    private String mobile;
    private String email;
    /**
     * gender is a String; no set of allowed values is enforced here.
     */
    private String gender;
    /**
     * year, month and day are separate strings, so a full date has to be assembled by the caller.
     */
    private String year;
    private String month;
    private String day;
    /**
     * The four location parts are independent; setting city does not clear or check province.
     */
    private String province;
    private String city;
    private String area;
    private String address;
    private String truename;
    /**
     * Stored as given; this class neither checks its format nor masks it.
     */
    private String id_card_number;
    // 实名认证状态，1 为已认证
    private int cert_state;
    /**
     * HTML kept as a plain String; nothing here renders or escapes it.
     */
    private String cert_html;
    /**
     * Null unless the setter is called.
     */
    private String member_reject_reason;
    // 加密的登录信息，新登录结果没有时 AccountUtils 从旧记录接过来
    private String encodeInfo;

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getId_card_number() {
        return id_card_number;
    }

    public void setId_card_number(String id_card_number) {
        this.id_card_number = id_card_number;
    }

    public int getCert_state() {
        return cert_state;
    }

    public void setCert_state(int cert_state) {
        this.cert_state = cert_state;
    }

    public String getCert_html() {
        return cert_html;
    }

    public void setCert_html(String cert_html) {
        this.cert_html = cert_html;
    }

    public String getMember_reject_reason() {
        return member_reject_reason;
    }

    public void setMember_reject_reason(String member_reject_reason) {
        this.member_reject_reason = member_reject_reason;
    }

    public String getEncodeInfo() {
        return encodeInfo;
    }

    /**
     * Plain assignment with no merging; any carry-over from an earlier record happens outside this
     * class.
     */
    public void setEncodeInfo(String encodeInfo) {
        this.encodeInfo = encodeInfo;
    }
}
