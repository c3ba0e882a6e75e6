package com.cytero.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A list whose newest rows are on top and whose header, pulled down, loads the older ones; when
 * there are none left the header says everything is loaded.
 */
public class ReversePullToRefreshListView extends PullToRefreshListView {

    public ReversePullToRefreshListView(Context context) {
        super(context);
    }

    public ReversePullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasMore(boolean hasMore) {
        LoadingLayout header = getHeaderLoadingLayout();
        // Only a CustomHeaderLoadingLayout shows the no-more state. With any other header this
        // call does nothing.
        if (header instanceof CustomHeaderLoadingLayout) {
            ((CustomHeaderLoadingLayout) header).setHasMoreData(hasMore);
        }
    }
}
