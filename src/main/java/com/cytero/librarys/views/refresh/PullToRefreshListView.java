/*
 * Wraps a ListView in the pull-to-refresh container and puts the scroll-load footer in the list as
 * its last row. setFooterHint sets the end-of-data text. The other added public methods only
 * forward to the base class's calls that start or end a refresh or a next-page load.
 */
package com.cytero.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView; in scroll load the footer is the list's last row.
 */
public class PullToRefreshListView extends PullToRefreshBases<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    protected boolean addScrollLoadFooter(LoadingLayout footer) {
        // The row is not selectable. Returning true keeps it as the footer that the base class
        // loads into.
        getRefreshableView().addFooterView(footer, null, false);
        return true;
    }

    @Override
    protected void removeScrollLoadFooter(LoadingLayout footer) {
        getRefreshableView().removeFooterView(footer);
    }

    /**
     * Shows hint in the footer when there is no more to load, e.g. a note under a complete list.
     */
    public void setFooterHint(boolean hasMoreData, String hint) {
        // This is the footer in use now: the in-list one in scroll load, else the one below the
        // list. A footer made later keeps its default text.
        LoadingLayout footer = getFooterLoadingLayout();
        if (footer instanceof FooterLoadingLayout) {
            ((FooterLoadingLayout) footer).setNoMoreDataText(hint);
        }
        setHasMoreData(hasMoreData);
    }

    public void startRefreshing(boolean smoothScroll, int delayMillis) {
        doPullRefreshing(smoothScroll, delayMillis);
    }

    public void refresh(boolean smoothScroll, int delayMillis) {
        doPullRefreshing(smoothScroll, delayMillis);
    }

    public void startPullRefresh(boolean smoothScroll, long delayMillis) {
        doPullRefreshing(smoothScroll, delayMillis);
    }

    public void finishPullDownRefresh() {
        onPullDownRefreshComplete();
    }

    public void finishPullUpRefresh() {
        onPullUpRefreshComplete();
    }

    public void completePullDownRefresh() {
        onPullDownRefreshComplete();
    }

    public void completePullUpRefresh() {
        onPullUpRefreshComplete();
    }

    /**
     * Ends both a refresh and a next-page load.
     */
    public void onRefreshComplete() {
        // Each call leaves alone a state that is not loading, but the second always sets the
        // footer to RESET or NO_MORE_DATA according to hasMoreData.
        onPullDownRefreshComplete();
        onPullUpRefreshComplete();
    }
}
