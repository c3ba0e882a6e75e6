package com.drabetro.swipelistview.refresh.listener;

/**
 * Hears a pull-down refresh and a request for the next page at the end of the list.
 */
public interface XListViewListener {
    /**
     * A refresh ends with stopRefresh.
     */
    void onRefresh();

    /**
     * Until stopLoadMore, no further page is asked for.
     */
    void onLoadMore();
}
