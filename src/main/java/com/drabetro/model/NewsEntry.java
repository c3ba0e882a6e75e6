package com.drabetro.model;

import java.io.Serializable;

/**
 * 新闻列表表 newsList 的一行的基类，AppConfig 继承它
 */
public class NewsEntry implements Serializable {

    /**
     * Has no fields of its own. AppConfig inherits Serializable through it.
     */
    private static final long serialVersionUID = 1L;

}
