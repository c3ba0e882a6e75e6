/*
 * Serializable base for data objects; pageSource stays null until set.
 */
package com.drabetro.ctmediacloud.base;

import java.io.Serializable;

/**
 * 数据基类
 * 
 */
public class BaseDataEntity implements Serializable{
	private String pageSource;//来源

	public String getPageSource() {
		return pageSource;
	}

	public void setPageSource(String pageSource) {
		this.pageSource = pageSource;
	}
	
}
