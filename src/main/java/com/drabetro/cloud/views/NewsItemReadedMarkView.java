/*
 * Shows a read mark on a news row: it inflates the mark layout hidden, and bindItem shows the mark
 * only when the item's show_read_label flag is set.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.meizhou.R;

/**
 * 新闻页面添加已读标记的view
 */
public class NewsItemReadedMarkView extends RelativeLayout {

    public NewsItemReadedMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsItemReadedMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_refresh_sign, this);
        setVisibility(GONE);
    }

    /**
     * 更新当前View可见性
     * @param item NewItem
     */
    public void bindItem(NewItem item) {
        // Uses GONE rather than INVISIBLE, so an unmarked row gives up the mark's space.
        setVisibility(item.isShow_read_label() ? VISIBLE : GONE);
    }
}
