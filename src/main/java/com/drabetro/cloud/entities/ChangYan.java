/*
 * Holds comment-service settings: an on/off state plus an app id and app key, stored as given with
 * no checks.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class ChangYan implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * isCyanCommentsState() returns false until setCyanCommentsState(true) is called.
	 */
	private boolean cyanCommentsState;
	/**
	 * The id and key stay null until their setters run, and no getter substitutes a default.
	 */
	private String cyanCommentsCyappid;
	private String cyanCommentsCyappkey;

	public String getCyanCommentsCyappid() {
		return cyanCommentsCyappid;
	}

	public String getCyanCommentsCyappkey() {
		return cyanCommentsCyappkey;
	}

	public boolean isCyanCommentsState() {
		return cyanCommentsState;
	}

	public void setCyanCommentsCyappid(String cyanCommentsCyappid) {
		this.cyanCommentsCyappid = cyanCommentsCyappid;
	}

	public void setCyanCommentsCyappkey(String cyanCommentsCyappkey) {
		this.cyanCommentsCyappkey = cyanCommentsCyappkey;
	}

	public void setCyanCommentsState(boolean cyanCommentsState) {
		this.cyanCommentsState = cyanCommentsState;
	}

	@Override
	public String toString() {
		return "ChangYan [cyanCommentsState=" + cyanCommentsState + ", cyanCommentsCyappid=" + cyanCommentsCyappid + ", cyanCommentsCyappkey=" + cyanCommentsCyappkey + "]";
	}
}
