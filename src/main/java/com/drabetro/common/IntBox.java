package com.drabetro.common;

/**
 * A wrapper class to hold an int value.
 */
public class IntBox {
	/**
	 * Public and mutable, so every holder of this box sees in-place updates.
	 */
	public int value;

	public IntBox(int value) {
		this.value = value;
	}
}
