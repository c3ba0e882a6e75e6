/*
 * Scrolls horizontally so that the right edge of a chosen child of its single inner ViewGroup
 * lands in the middle of the visible width, or scrolls back to the start when that edge is already
 * in the left half.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

public class AutoHorizontalScrollView extends HorizontalScrollView{
	public AutoHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sums the measured widths of children 0 through index to find the target's right edge, and an
	 * out-of-range index does nothing. Example: with width 400, an edge at 500 scrolls to 300,
	 * while an edge under 200 scrolls to 0.
	 */
	public void scrollToChild(int index) {
		ViewGroup mViewGroup = (ViewGroup) getChildAt(0);
		int len = mViewGroup.getChildCount();
		if (index >= 0 && index < len) {
			int left = 0;
			for (int i = 0; i < index; i++){
				View childView = mViewGroup.getChildAt(i);
				childView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				left += childView.getMeasuredWidth();
			}
			View childView = mViewGroup.getChildAt(index);
			childView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			left += childView.getMeasuredWidth();
			if (left < getWidth() / 2) {
				smoothScrollTo(0, 0);
			} else {
				smoothScrollTo(left - getWidth() / 2, 0);
			}
		}
	}

}
