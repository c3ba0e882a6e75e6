/*
 * Declares no fields, so an instance holds no data of its own.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 发送短信验证码的应答
 */
public class VerificationCodeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

}
