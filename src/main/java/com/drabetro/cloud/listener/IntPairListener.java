package com.drabetro.cloud.listener;

/**
 * The meaning of the two ints is set by each implementer.
 */
public interface IntPairListener {

  void onIntPairChanged(int i, int j);
}
