/*
 * Declares no fields, so an instance carries no settings of its own.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 启动数据里的有料设置
 */
public class YouLiaoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

}
