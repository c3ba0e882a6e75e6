/*
 * Shows a news item as a title in a layout inflated into this RelativeLayout, with the hot tag
 * always hidden and the title's line limit taken from the maxLines XML attribute, 2 when it is
 * absent. bindItem sets the title text and then lets ReadedItemDao colour it by the item's read
 * flag.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dao.ReadedItemDao;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.meizhou.R;

public class NewsItemTopView extends RelativeLayout {

    private TextView titleView;
    private ImageView hotTagView;

    public NewsItemTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public NewsItemTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        // Inflating with this view as the root attaches the layout's children here, so the
        // findViewById lookups below can find them.
        RelativeLayout.inflate(getContext(), R.layout.view_news_item_style_top, this);
        hotTagView = (ImageView) findViewById(R.id.news_item_tag_hot);
        titleView = (TextView) findViewById(R.id.news_item_title);
        // 跟attrs对应的元素下标，此处就是里面的“maxLines”属性，对于的下标就是0
        TypedArray array = getContext().obtainStyledAttributes(attrs, com.wondertek.cj_yun.R.styleable.NewsItemTopView);
        // 取默认值是2，防止用户在xml布局中没有调用这个属性来定义这个属性
        int lines = array.getInt(com.wondertek.cj_yun.R.styleable.NewsItemTopView_maxLines, 2);
        titleView.setMaxLines(lines);
        // 把数组所占用的内存进行回收（这是个比较耗内存的，所以用完回收，让内存占用小一些）
        array.recycle();
        hotTagView.setVisibility(GONE);
    }

    public void bindItem(final NewItem item) {
        // A null title is shown as empty text, and the read colour is applied only after the text
        // is set.
        titleView.setText(item.getTitle() == null ? "" : item.getTitle());
        ReadedItemDao.setReadedColor(getContext(), item.getIsReaded(), titleView);
    }

}
