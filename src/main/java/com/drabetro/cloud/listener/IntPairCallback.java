/*
 * Callback delivering a result made of two integers, a and b.
 */
package com.drabetro.cloud.listener;

public interface IntPairCallback {

  void onResult(int a, int b);
}
