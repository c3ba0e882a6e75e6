/*
 * Reports player state back to the UI: the command type plus duration, buffer progress, position
 * and three status flags.
 */
package com.drabetro.cloud.entities;

import com.drabetro.cloud.listener.AudioPlayerType;

import java.io.Serializable;

public class EBAudioUIEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public AudioPlayerType cmdType;
	public int duration;// 当前音频总时长
	public int lastBufferPercent;// 当前音频缓存进度
	public int seekToPosition;// 播放进度
	public boolean isPlaying;// 是否正在播放
	public boolean isPrepared;// 是否准备完毕
	public boolean isOver;// 是否完成

	/**
	 * Only the command is set here; the ints stay 0 and isPlaying, isPrepared and isOver stay
	 * false.
	 */
	public EBAudioUIEntity(AudioPlayerType cmdType) {
		this.cmdType = cmdType;
	}

	/**
	 * Arguments are stored as given, and nothing checks that seekToPosition falls within duration.
	 */
	public EBAudioUIEntity(AudioPlayerType cmdType, int duration,int lastBufferPercent ,int seekToPosition,
						   boolean isPlaying, boolean isPrepared, boolean isOver) {
		this.cmdType = cmdType;
		this.duration = duration;
		this.lastBufferPercent = lastBufferPercent;
		this.seekToPosition = seekToPosition;
		this.isPlaying = isPlaying;
		this.isPrepared = isPrepared;
		this.isOver = isOver;
	}
}
