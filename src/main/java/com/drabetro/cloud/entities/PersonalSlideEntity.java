/*
 * Adds no fields or methods; it only gives SlideNewsEntity a second type name.
 */
package com.drabetro.cloud.entities;

/**
 * 个人中心的焦点图，和新闻焦点图同一结构
 */
public class PersonalSlideEntity extends SlideNewsEntity {

    private static final long serialVersionUID = 1L;

}
