/*
 * Has no fields or methods beyond its serialVersionUID.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 会员接口的应答，没有要读的内容
 */
public class BaseMemberEntity implements Serializable {

    private static final long serialVersionUID = 1L;

}
