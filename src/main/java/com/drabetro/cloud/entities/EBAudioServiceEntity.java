/*
 * Carries a command for the audio player: the command type, an optional item and a seek position.
 */
package com.drabetro.cloud.entities;

import com.drabetro.cloud.listener.AudioPlayerType;

import java.io.Serializable;

public class EBAudioServiceEntity implements  Serializable  {
	private static final long serialVersionUID = 1L;
	public AudioPlayerType cmdType;

	public EBAudioItemEntity itementity;

	/**
	 * Starts at -1 and keeps that value in every constructor except the one taking seekTo. The
	 * initializer runs before the constructor body, so new EBAudioServiceEntity(t, 3000) ends with
	 * seekTo at 3000.
	 */
	public int seekTo = -1;

	public AudioPlayerType getCmdType() {
		return cmdType;
	}

	public EBAudioItemEntity getItementity() {
		return itementity;
	}

	public void setCmdType(AudioPlayerType cmdType) {
		this.cmdType = cmdType;
	}

	public void setItementity(EBAudioItemEntity itementity) {
		this.itementity = itementity;
	}

	public void setSeekTo(int seekTo) {
		this.seekTo = seekTo;
	}

	public EBAudioServiceEntity(AudioPlayerType cmdType) {
		this.cmdType = cmdType;
	}

	public EBAudioServiceEntity(AudioPlayerType cmdType, int seekTo) {
		this.cmdType = cmdType;
		this.seekTo = seekTo;
	}

	public EBAudioServiceEntity(AudioPlayerType cmdType,EBAudioItemEntity itementity) {
		this.cmdType = cmdType;
		this.itementity = itementity;
	}

	public EBAudioServiceEntity() {

	}
}
