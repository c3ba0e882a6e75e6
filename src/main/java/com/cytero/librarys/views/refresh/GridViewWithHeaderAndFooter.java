/*
 * Adds nothing to GridView, and no footer goes inside it, so scroll load slides in the footer
 * below.
 */
package com.cytero.librarys.views.refresh;

import android.content.Context;
import android.widget.GridView;

/**
 * The grid inside PullToRefreshGridView.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }
}
