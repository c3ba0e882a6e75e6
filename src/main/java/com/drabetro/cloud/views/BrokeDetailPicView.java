/*
 * Holds slots for a video view and two web views, exposes them through getters, and passes numeric
 * play-state commands to the video view.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BrokeDetailPicView extends LinearLayout {
	
	private VideoDetailView videoView;
	private ArticleWebView videoDescribe;
	private ArticleWebView ykVideoview;
	
	public BrokeDetailPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	public LinearLayout getParentView() {
		return this;
	}
	public ArticleWebView getVideoDescribe() {
		return videoDescribe;
	}
	public ArticleWebView getYKVideoview() {
		return ykVideoview;
	}
	public VideoDetailView getVideoView() {
		return videoView;
	}
	
	/**
	 * 0 restores the position, 1 pauses and saves, and 2 releases. Any other value, or a null
	 * video view, does nothing.
	 */
	public void setVideoPlayState(int state){
		if(videoView!=null){
			if(state==0){
				videoView.restorePosition();
			}else if(state==1){
				videoView.pauseAndSave();
			}else if(state==2){
				videoView.release();
			}
		}
		
	}
	

}
