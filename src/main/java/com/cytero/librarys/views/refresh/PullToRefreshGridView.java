package com.cytero.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh around a grid; in scroll load the footer below the grid is shown while the next
 * page loads.
 */
public class PullToRefreshGridView extends PullToRefreshBases<GridViewWithHeaderAndFooter> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The grid is built from the context alone, so XML attributes set on this view are not passed
     * on to it.
     */
    @Override
    protected GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
        return new GridViewWithHeaderAndFooter(context);
    }
}
