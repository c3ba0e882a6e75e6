/*
 * A LinearLayout holding a TextView reference for callers to set and read; it stays null until
 * setTextView runs, and the layout never uses it.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CmsLinearLayout extends LinearLayout {

	TextView textView;
	public CmsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TextView getTextView() {
		return textView;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public CmsLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
