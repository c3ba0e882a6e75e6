/*
 * Mutable pair of an int and a String, both public fields.
 */
package com.drabetro.common;

public class IntStringPair {
	public int number;
	public String text;

	public IntStringPair(int number, String text) {
		this.number = number;
		this.text = text;
	}
}
