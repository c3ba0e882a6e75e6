/*
 * Callback for list state changes, selected-item updates and refresh requests.
 */
package com.drabetro.cloud.listener;

public interface ListUpdateListener {

  void onStateChanged(int state, boolean showEmpty);

  void onItemsUpdated(String[] selectedItems);

  void onRefresh();
}
