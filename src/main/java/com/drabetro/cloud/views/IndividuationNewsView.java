/*
 * Shows a news list for an individuation entity in a list view built for scroll views. initView
 * sets up an empty CardNewsAdapter, and renderEntity fills it and forwards item clicks to
 * itemClickListener.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import app.adapter.CardNewsAdapter;

import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.meizhou.R;

import java.util.ArrayList;

public class IndividuationNewsView extends BaseIndividuationNewsView {
    private ListViewForScrollView listView;
    private CardNewsAdapter adapter;

    public IndividuationNewsView(Context context) {
        super(context);
    }

    public IndividuationNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndividuationNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.individuation_news_view;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        listView = (ListViewForScrollView) this.findViewById(R.id.individuation_news_view_listView);
        // Starts with an empty list; renderEntity supplies the items through bindData.
        adapter = new CardNewsAdapter(context, new ArrayList(), listView);
        listView.setAdapter(adapter);
    }

    /**
     * Each call rebinds the entity's lists and installs a new click listener; entity must be
     * non-null. Clicks pass on the view and list position only while itemClickListener is set.
     */
    @Override
    public void renderEntity(final IndividuationListEntity entity) {
        adapter.bindData(context, entity.getLists());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position);
                }
            }
        });
    }
}
