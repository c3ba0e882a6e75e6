package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.meizhou.R;

import java.util.List;

/**
 * Inflates the recommend layout and keeps its label, horizontal scroller and row container as
 * protected fields for subclasses.
 */
public class POARecommendView extends LinearLayout {

    protected Context context;
    protected LinearLayout platformLayout;
    protected HorizontalScrollView scrollView;
    protected TextView labelText;
    protected OnRecommendItemClickListener itemClickListener;

    private List<POADetailEntity> entities;

    public POARecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public POARecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs from both constructors, so an override runs before the subclass's own field
     * initializers.
     */
    protected void initView(Context context) {
        this.context = context;
        LinearLayout.inflate(context, R.layout.view_public_platform_recommend, this);
        platformLayout = findViewById(R.id.recommend_platform_ll);
        scrollView = findViewById(R.id.recommend_platform_hs);
        labelText = findViewById(R.id.recommend_platform_label);
    }

    public List<POADetailEntity> getPoaDetailEntities() {
        return entities;
    }

    public void setOnRecommendItemClick(OnRecommendItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Declares no methods, so a listener gets no callbacks through this type.
     */
    public static interface OnRecommendItemClickListener {
    }
}
