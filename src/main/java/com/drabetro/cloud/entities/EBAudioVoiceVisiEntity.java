/*
 * Carries a status code, from 1 for CLEAR up to 4 for PAUSE, and an optional NewItem.
 */
package com.drabetro.cloud.entities;

public class EBAudioVoiceVisiEntity {
	public final static  int PAUSE =4;
	public final static  int PLAY =3;
	public final static  int UPDATE =2;
	public final static  int CLEAR =1;
	public int status;
	public NewItem newItem;

	public EBAudioVoiceVisiEntity(int status,NewItem newItem) {
		this.status=status;
		this.newItem=newItem;
	}

	/**
	 * newItem stays null in this form.
	 */
	public EBAudioVoiceVisiEntity(int status) {
		this.status=status;
	}


}
