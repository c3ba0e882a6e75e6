/*
 * Shows a news item's title with a line limit from XML, read-state colouring and highlighted
 * words, and can report how many lines the title would need at a computed text width. bind sets
 * that width only for items with thumb ratio 1, and setTimeChain must be called before bind for
 * its margins to apply.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.NewItem;
import com.wondertek.cj_yun.R;

import app.dao.ReadedItemDao;
import app.crypto.ScreenUtils;

/**
 * 头部视图
 */

public class FiveNewsItemTopView extends RelativeLayout {

    private TextView titleView;
    private boolean timeChain;
    /**
     * Width in pixels used by getLineCount; it starts at 1 and keeps its last value when an item
     * without thumb ratio 1 is bound.
     */
    private int textWidth = 1;

    public FiveNewsItemTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveNewsItemTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FiveNewsItemTopView);
        // The maxLines attribute sets the title's line limit, which defaults to one line.
        int maxLines = typedArray.getInt(R.styleable.FiveNewsItemTopView_maxLines, 1);
        typedArray.recycle();

        inflate(getContext(), com.drabetro.meizhou.R.layout.five_view_news_item_style_top, this);
        titleView = findViewById(com.drabetro.meizhou.R.id.news_item_title);
        titleView.setMaxLines(maxLines);
    }

    public void bind(NewItem item) {
        if (item == null)
            return;
        if (item.getThumb_ratio() == 1) {
            int margin;
            int smallPadding;
            int width = ScreenUtils.getScreenWidth(getContext());
            if (timeChain) {
                margin = getResources().getDimensionPixelSize(com.drabetro.meizhou.R.dimen.DIMEN_76DP);
                smallPadding = getResources().getDimensionPixelSize(com.drabetro.meizhou.R.dimen.DIMEN_71DP);
            } else {
                margin = getResources().getDimensionPixelSize(com.drabetro.meizhou.R.dimen.DIMEN_45DP);
                smallPadding = getResources().getDimensionPixelSize(com.drabetro.meizhou.R.dimen.DIMEN_40DP);
            }
            // The width is the screen minus a margin minus a third-width picture. Example: a
            // 1080px screen with margins resolving to 135 and 120px gives 1080 - 135 - 960 / 3 =
            // 625.
            textWidth = width - margin - (width - smallPadding) / 3;
        }
        titleView.setText(item.getTitle());
        ReadedItemDao.setReadedColor(getContext(), item.getIsReaded(), titleView);
        ReadedItemDao.setHighlight(titleView, item.highlightWord);

    }

    /**
     * Measures the current title with the title's paint at textWidth and 1.5 line spacing; it
     * ignores maxLines, so the result can exceed the lines actually shown.
     */
    public int getLineCount() {
        TextPaint paint = titleView.getPaint();
        String text = titleView.getText().toString();
        StaticLayout staticLayout = new StaticLayout(text, paint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.5f, 0.0f, false);
        return staticLayout.getLineCount();
    }

    public void setTimeChain(boolean timeChain) {
        this.timeChain = timeChain;
    }
}
