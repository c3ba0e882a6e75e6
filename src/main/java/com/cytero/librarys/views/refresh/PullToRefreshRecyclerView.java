/*
 * Wraps a RecyclerViewWithHeaderFooter in the pull-to-refresh container and puts the scroll-load
 * footer among the list's own footer rows.
 */
package com.cytero.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh around a RecyclerViewWithHeaderFooter; in scroll load the footer is the list's
 * last row.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBases<RecyclerViewWithHeaderFooter> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerViewWithHeaderFooter createRefreshableView(Context context, AttributeSet attrs) {
        return new RecyclerViewWithHeaderFooter(context);
    }

    @Override
    protected boolean addScrollLoadFooter(LoadingLayout footer) {
        // The footer is appended after any other footer rows, so it becomes the list's last row.
        // It shows only once setAdapter has wrapped an adapter together with the footer rows.
        getRefreshableView().addFooterView(footer);
        return true;
    }

    @Override
    protected void removeScrollLoadFooter(LoadingLayout footer) {
        getRefreshableView().removeFooterView(footer);
    }
}
