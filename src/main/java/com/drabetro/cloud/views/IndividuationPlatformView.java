/*
 * Shows a titled horizontal carousel of platform cards in which the centered card is full height
 * and its neighbours shrink toward minScale. initView inflates the layout, tints the line with the
 * theme color, and builds the RecyclerViewPager with a horizontal layout manager and adapter.
 * bindEntity hides the view when there are no items. Otherwise it fills the adapter, forwards card
 * clicks, pads the pager so neighbours show, attaches the scroll and layout listeners, and starts
 * on the second card when there are more than two. The layout listener sets the starting scales,
 * and the scroll listener recomputes each visible card's scaleY as it moves.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.IndividuationPlatformAdapter;
import app.adapter.RecyclerBaseAdapter;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.meizhou.R;

import java.util.List;

public class IndividuationPlatformView extends RelativeLayout {

    private Context context;
    protected RecyclerViewPager recyclerViewPager;
    protected IndividuationPlatformAdapter cardAdapter;
    /**
     * Smallest vertical scale of a card, reached once it sits a full card width or more away from
     * the centered position.
     */
    protected float minScale = 0.8f;

    private TextView titleView;
    private View lineView;
    private OnItemClickListener itemClickListener;

    private List<PlatformDetailEntity> platforms;

    public IndividuationPlatformView(Context context) {
        super(context);
        initView(context);
    }

    public IndividuationPlatformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IndividuationPlatformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * A null entity, or a null or empty media list, hides the whole view and leaves the previous
     * items in the adapter.
     */
    public void bindEntity(IndividuationListEntity entity) {
        if (entity == null || entity.getCtmedia() == null || entity.getCtmedia().size() <= 0) {
            setVisibility(GONE);
            return;
        }
        platforms = entity.getCtmedia();
        setVisibility(VISIBLE);
        titleView.setText(entity.getTitle());
        cardAdapter.setItems(context, entity.getCtmedia());
        cardAdapter.setItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick5(View view, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position);
                }
            }
        });

        // Left and right padding of 58dp leave room for the neighbouring cards beside the centered
        // one.
        recyclerViewPager.setPadding(getResources().getDimensionPixelOffset(R.dimen.DIMEN_58DP), getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP), getResources().getDimensionPixelOffset(R.dimen.DIMEN_58DP), getResources().getDimensionPixelOffset(R.dimen.DIMEN_17D5P));

        attachListeners();

        // With three or more cards, starting at position 1 matches the layout listener's minScale,
        // 1, minScale pattern, so the second card is the large one.
        if (entity.getCtmedia().size() > 2)
            recyclerViewPager.scrollToPosition(1);
    }

    protected void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewPager.setLayoutManager(layoutManager);
        cardAdapter = new IndividuationPlatformAdapter(context);
        recyclerViewPager.setAdapter(cardAdapter);
        recyclerViewPager.setHasFixedSize(true);
        recyclerViewPager.setLongClickable(true);
    }

    protected void initView(Context context) {
        // Stored before setupRecycler, which reads this field.
        this.context = context;
        inflate(context, R.layout.individuation_platform_view, this);
        lineView = findViewById(R.id.individuation_platform_view_line);
        titleView = (TextView) findViewById(R.id.individuation_platform_view_tv_name);
        lineView.setBackgroundColor(ActivityUtils.getThemeColor(context));

        recyclerViewPager = (RecyclerViewPager) findViewById(R.id.recycler_viewpager);
        setupRecycler();
    }

    /**
     * padding is the left edge a card has when centered. For a card at or left of it, rate is how
     * far it has moved past that edge in card widths, capped at 1, and scale falls from 1 to
     * minScale. To the right, rate grows from 0 as the card comes in, and scale rises from
     * minScale to 1. For example, pager 600, card 200 and padding 200: a card at left 300 gets
     * rate (600 - 200 - 300) / 200 = 0.5 and scale 0.8 + 0.5 * 0.2 = 0.9.
     */
    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int childCount = recyclerViewPager.getChildCount();

            // The first child's width stands for every card, so the cards are taken to be of equal
            // width.
            int width = recyclerViewPager.getChildAt(0).getWidth();
            int padding = (recyclerViewPager.getWidth() - width) / 2;

            for (int j = 0; j < childCount; j++) {
                View v = recyclerView.getChildAt(j);
                float rate = 0;
                if (v.getLeft() <= padding) {
                    if (v.getLeft() >= padding - v.getWidth()) {
                        rate = (padding - v.getLeft()) * 1f / v.getWidth();
                    } else {
                        rate = 1;
                    }
                    v.setScaleY(1 - rate * (1 - minScale));
                } else {
                    if (v.getLeft() <= recyclerView.getWidth() - padding) {
                        rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();
                    }
                    v.setScaleY(minScale + rate * (1 - minScale));
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    };

    /**
     * Sets the initial scales before any scroll. With one or two cards the first stays full height
     * and the second gets minScale; otherwise the first three children get minScale, 1 and minScale.
     */
    protected OnLayoutChangeListener layoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (cardAdapter.getItemCount() <= 2) {
                if (recyclerViewPager.getChildAt(0) != null) {
                    recyclerViewPager.getChildAt(0).setScaleY(1.0f);
                }
                if (recyclerViewPager.getChildAt(1) != null) {
                    recyclerViewPager.getChildAt(1).setScaleY(minScale);
                }
            } else {
                if (recyclerViewPager.getChildAt(0) != null) {
                    recyclerViewPager.getChildAt(0).setScaleY(minScale);
                }
                if (recyclerViewPager.getChildAt(1) != null) {
                    recyclerViewPager.getChildAt(1).setScaleY(1.0f);
                }
                if (recyclerViewPager.getChildAt(2) != null) {
                    recyclerViewPager.getChildAt(2).setScaleY(minScale);
                }
            }
        }
    };

    protected void attachListeners() {
        recyclerViewPager.addOnScrollListener(scrollListener);
        recyclerViewPager.addOnLayoutChangeListener(layoutChangeListener);
    }

    public void setOnCardSlideNewsViewItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnIndividuationPlatformFollowClickListener(OnFollowClickListener listener) {
        if (cardAdapter != null) {
            cardAdapter.setOnFollowClickListener(listener);
        }
    }

    /**
     * Receives the tapped card's view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnFollowClickListener {
        void onFollowClick(View v, int position);
    }
}
