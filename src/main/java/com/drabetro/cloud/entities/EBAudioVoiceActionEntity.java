/*
 * Pairs an action code with a type code: actions use the values 1 to 4 and types use 101 or 102.
 */
package com.drabetro.cloud.entities;

public class EBAudioVoiceActionEntity{
	public final static  int START =1;
	public final static int PLAY_PAUSE =2;
	public final static int PAUSE =3;
	public final static int STOP=4;
	public int action;

    public static final int TYPE_AUDIO =101;
    public static final int TYPE_VOICE =102;
	public int type;

	/**
	 * Neither code is checked against the constants.
	 */
	public EBAudioVoiceActionEntity(int action,int type) {
		this.action=action;
		this.type=type;
	}

}
