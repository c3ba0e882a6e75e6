/*
 * Serializable result pairing a LoginType with a success flag, built either empty or with both
 * values at once.
 */
package com.drabetro.cloud.entities;

import com.drabetro.cloud.listener.LoginType;

import java.io.Serializable;

/**
 * 登录账号的类型
 */
public class LoginAccountEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 登录是否成功
     */
    public boolean isSuccess;

    /**
     * 账号类型
     */
    public LoginType loginType;

    /**
     * The no-arg form leaves loginType null and isSuccess false.
     */
    public LoginAccountEntity() {
    }

    public LoginAccountEntity(LoginType loginType, boolean isSuccess) {
        this.isSuccess = isSuccess;
        this.loginType = loginType;
    }
}
