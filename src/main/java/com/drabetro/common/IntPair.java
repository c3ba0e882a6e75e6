/*
 * Mutable holder for two ints, both exposed as public fields.
 */
package com.drabetro.common;

public class IntPair {
	public int first;
	public int second;

	public IntPair(int first, int second) {
		this.first = first;
		this.second = second;
	}
}
