/*
 * Pairs a check value with a message, both plain strings held as received, with no validation or
 * parsing here.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class CheckCodeEntity implements Serializable{
	private String check;
	private String message;
	public String getCheck() {
		return check;
	}
	public String getMessage() {
		return message;
	}
	public void setCheck(String check) {
		this.check = check;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
