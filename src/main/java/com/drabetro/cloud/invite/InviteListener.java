package com.drabetro.cloud.invite;

/**
 * 邀请监听
 */
public interface InviteListener {

    /**
     * 展示我的邀请
     */
    void onShowMyInvite();

    /**
     * 邀请码更新
     *
     * @param inviteCode 邀请码
     */
    void onInviteCode(String inviteCode);

}
