/*
 * Holds the signed-in user and the account-wide settings as one serializable object. Only the user
 * and the two comment settings have setters. firstChannel starts as an empty ChannelItem rather
 * than null. shareSetting and commentSwitch start at 0, so a new object has comments closed until
 * setCommentSettings is called.
 */
package com.drabetro.model;

import java.io.Serializable;

/**
 * 当前账户和它的设置：登录用户、首个频道、分享和评论开关；由 AppUtils 读写
 */
public class AccountManager implements Serializable {

    private static final long serialVersionUID = 1L;

    private User user;
    private ChannelItem firstChannel = new ChannelItem();
    // 1 时评论后提示分享
    private int shareSetting;
    // 0 时关闭评论
    private int commentSwitch;
    private String commentType;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ChannelItem getFirstChannel() {
        return firstChannel;
    }

    public int getShareSetting() {
        return shareSetting;
    }

    public int getCommentSwitch() {
        return commentSwitch;
    }

    public String getCommentType() {
        return commentType;
    }

    /**
     * commentSwitch 0 closes comments; a non-empty commentType picks the Changyan comments.
     */
    public void setCommentSettings(int commentSwitch, String commentType) {
        this.commentSwitch = commentSwitch;
        this.commentType = commentType;
    }

    /**
     * Read-only view of the logged-in user: it has no setters or constructor parameters, so its
     * private fields can only be filled from outside by deserialization or reflection.
     */
    public static class User implements Serializable {

        private static final long serialVersionUID = 1L;

        private String userId;
        private String name;
        private String avatar;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
