/*
 * Adds visibility flags to the data base class; the top and bottom flags have accessors, isVisible
 * is a public field, and all three default to true.
 */
package com.drabetro.ctmediacloud.base;

/**
 * 需要ViewHolding显示的数据
 * 
 */
public class BaseViewDataEntity extends BaseDataEntity {
	private boolean isTopVisible = true;//顶部是否显示
	private boolean isBottomVisible = true;//底部是否显示
	public boolean isVisible = true;
	
	public boolean isBottomVisible() {
		return isBottomVisible;
	}

	public boolean isTopVisible() {
		return isTopVisible;
	}

	public void setBottomVisible(boolean isBottomVisible) {
		this.isBottomVisible = isBottomVisible;
	}

	public void setTopVisible(boolean isTopVisible) {
		this.isTopVisible = isTopVisible;
	}

}
