/*
 * Holds one exchanged item of an exchange record as plain fields, each with a getter and setter.
 * Nothing is checked or derived, so every value is what the deserializer or caller put in. Amounts
 * such as consume_integral and limit_integral are kept as strings and must be parsed before any
 * arithmetic. The int fields islimit and state read 0 when the source leaves them out.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 兑换记录里的一件商品
 */
public class ExchangeRecordGood implements Serializable {

    /**
     * Fixed at 1 so Java serialization accepts copies written by other builds, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String goods_id;
    private String goods_name;
    private String goods_thumb;
    /**
     * This is text, not a number; code that adds or compares points must parse it and handle null
     * or non-numeric input.
     */
    private String consume_integral;
    /**
     * An int flag with no meaning given here; it is 0 when never set.
     */
    private int islimit;
    private String limit_integral;
    /**
     * Kept as the raw string; this class neither parses nor formats the time.
     */
    private String order_time;
    private String ordersn;
    private String sn;
    // 1 为已使用
    private int state;
    /**
     * member_name, phone and address are stored exactly as given, with no format checks.
     */
    private String member_name;
    private String phone;
    private String address;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }

    public String getConsume_integral() {
        return consume_integral;
    }

    public void setConsume_integral(String consume_integral) {
        this.consume_integral = consume_integral;
    }

    public int getIslimit() {
        return islimit;
    }

    public void setIslimit(int islimit) {
        this.islimit = islimit;
    }

    public String getLimit_integral() {
        return limit_integral;
    }

    public void setLimit_integral(String limit_integral) {
        this.limit_integral = limit_integral;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getOrdersn() {
        return ordersn;
    }

    public void setOrdersn(String ordersn) {
        this.ordersn = ordersn;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
