package com.drabetro.cloud.listener;

/**
 * A tap on a grid item: the grid's type and the item's position in it.
 */
public interface IntPairListener {

  void onGridItemClick(int type, int position);
}
