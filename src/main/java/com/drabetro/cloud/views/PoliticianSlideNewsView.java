/*
 * A card slide view whose horizontal pager uses a PoliticianSlideAdapter and passes its item
 * clicks to a location listener set by the caller. setupRecyclerView installs the adapter, and
 * bindSlideEntity hooks the adapter's click callback after the superclass has bound the slide.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.PoliticianSlideAdapter;

import com.drabetro.cloud.entities.SlideNewsEntity;

public class PoliticianSlideNewsView extends CardSlideNewsView {

    public interface OnLocationClickListener {
        void onLocationClick(View view, int position);
    }

    private OnLocationClickListener locationClickListener;

    public PoliticianSlideNewsView(Context context) {
        super(context);
    }

    public PoliticianSlideNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PoliticianSlideNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindSlideEntity(SlideNewsEntity slide) {
        super.bindSlideEntity(slide);
        // pagerAdapter is typed by the superclass, hence the check. A fresh callback is attached
        // on each bind, and it reads locationClickListener at click time, so a listener set later
        // still receives clicks.
        if (pagerAdapter instanceof PoliticianSlideAdapter)
        {
            ((PoliticianSlideAdapter) pagerAdapter).setListener(new PoliticianSlideAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if(locationClickListener != null)
                        locationClickListener.onLocationClick(view, position);
                }
            });
        }

    }

    @Override
    protected void setupRecyclerView() {
        // Horizontal, not reversed; the adapter is kept in the inherited pagerAdapter field for
        // bindSlideEntity.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewPager.setLayoutManager(layoutManager);
        pagerAdapter = new PoliticianSlideAdapter(context);
        recyclerViewPager.setAdapter((PoliticianSlideAdapter) pagerAdapter);
        recyclerViewPager.setHasFixedSize(true);
        recyclerViewPager.setLongClickable(true);
    }

    /**
     * Passing null stops clicks from being forwarded.
     */
    public void setOnPoliticianLocationClickListener(OnLocationClickListener listener){
        this.locationClickListener = listener;
    }
}
