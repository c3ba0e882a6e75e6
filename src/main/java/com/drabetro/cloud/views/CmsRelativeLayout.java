/*
 * A RelativeLayout carrying a TextView reference that only setTextView assigns; getTextView
 * returns null before that, and the layout itself never reads it.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CmsRelativeLayout extends RelativeLayout {
	TextView textView;

	public CmsRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TextView getTextView() {
		return textView;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public CmsRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
