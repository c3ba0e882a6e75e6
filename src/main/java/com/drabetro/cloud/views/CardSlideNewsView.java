/*
 * Shows the items of a SlideNewsEntity as a horizontal, looping row of cards with a page indicator
 * below it. initView inflates the layout, connects the pager to a CardSlideAdapter and hides the
 * view. bindSlideEntity then keeps it hidden for an empty entity, or shows it, gives the items to
 * the adapter and indicator, sets padding and margins by item count, and starts auto play. While
 * the pager scrolls, the scroll listener lowers each card's height and elevation the farther it
 * sits from the centred position, with scaleFactor as the smallest scale.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.meizhou.R;
import com.recyclerviewpager.LoopRecyclerViewPager;

import app.adapter.CardSlideAdapter;
import app.adapter.RecyclerBaseAdapter;

import java.util.List;

public class CardSlideNewsView extends BaseSlideNewsView {
    /**
     * Smallest vertical scale a card reaches. setScaleY changes it, and bindSlideEntity resets it
     * to 0.8 whenever more than one item is bound.
     */
    protected float scaleFactor = 0.8f;
    protected Context context;
    protected SlideNewsEntity slideEntity;

    public CardSlideNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CardSlideNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CardSlideNewsView(Context context) {
        super(context);
        initView(context);
    }

    protected LoopRecyclerViewPager recyclerViewPager;
    protected CardSlideAdapter pagerAdapter;
    protected CardSlideNewsPointsView pointsView;
    protected IndexListener singleTouchListener;

    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            LoopRecyclerViewPager pager = CardSlideNewsView.this.recyclerViewPager;
            if (pager == null) return;
            int childCount = pager.getChildCount();
            if (childCount == 0) return;

            View firstChild = pager.getChildAt(0);

            int viewWidth = firstChild.getWidth();
            // hOffset is the left edge a centred child would have: with a 1080-pixel pager and
            // 1000-pixel children it is 40.
            int hOffset = (pager.getWidth() - viewWidth) / 2;
            int baseElevation = CardSlideNewsView.this.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);

            for (int i = 0; i < childCount; ++i) {
                View itemView = recyclerView.getChildAt(i);
                // Cards at or left of the centred edge shrink as they move left: with hOffset 40,
                // width 1000 and left -460, fraction is 0.5, so scaleY is 1 - 0.2 * 0.5 = 0.9 and
                // elevation is half the base. A card wholly past that range keeps fraction 1 and
                // the minimum scale.
                if (itemView.getLeft() <= hOffset) {
                    float fraction = 1.0f;
                    if (itemView.getLeft() >= hOffset - itemView.getWidth()) {
                        fraction = (hOffset - itemView.getLeft()) * 1.0f / itemView.getWidth();
                    }
                    float reduction = (1.0f - scaleFactor) * fraction;
                    itemView.setScaleY(1.0f - reduction);
                    if (recyclerViewPager.getActualItemCount() > 1)
                        applyCardElevation(itemView, baseElevation * (1.0f - fraction));
                } else {
                    // Cards to the right grow as they near the centre: with pager width 1080,
                    // hOffset 40 and left 540, fraction is (1080 - 40 - 540) / 1000 = 0.5, giving
                    // scaleY 0.8 + 0.1 = 0.9. A card beyond width minus hOffset stays at the
                    // minimum scale with zero elevation.
                    float fraction = 0.0f;
                    if (itemView.getLeft() <= recyclerView.getWidth() - hOffset) {
                        fraction = (recyclerView.getWidth() - hOffset - itemView.getLeft()) * 1.0f / itemView.getWidth();
                    }
                    float addition = (1.0f - scaleFactor) * fraction;
                    itemView.setScaleY(scaleFactor + addition);
                    if (recyclerViewPager.getActualItemCount() > 1)
                        applyCardElevation(itemView, baseElevation * fraction);
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }
    };

    protected void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewPager.setLayoutManager(layoutManager);
        pagerAdapter = new CardSlideAdapter(context);
        recyclerViewPager.setAdapter(pagerAdapter);
        recyclerViewPager.setHasFixedSize(true);
        recyclerViewPager.setLongClickable(true);
    }

    protected void addScrollListener() {
        // Removing first keeps a single registration when bindSlideEntity runs more than once.
        recyclerViewPager.removeOnScrollListener(scrollListener);
        recyclerViewPager.addOnScrollListener(scrollListener);
    }

    protected void initView(final Context context) {
        this.context = context;
        CardSlideNewsView.inflate(context, R.layout.card_slide_view, this);
        recyclerViewPager = (LoopRecyclerViewPager) findViewById(R.id.loop_recycler_viewpager);
        setupRecyclerView();
        pointsView = (CardSlideNewsPointsView) findViewById(R.id.points_card_slide_view);
        setVisibility(GONE);
    }

    @Override
    public void bindSlideEntity(SlideNewsEntity slideEntity) {
        // A null entity, null list or empty list hides this view, the pager and the indicator, and
        // keeps the entity stored earlier.
        if (slideEntity == null || slideEntity.getLists() == null || slideEntity.getLists().size() <= 0) {
            setVisibility(GONE);
            recyclerViewPager.setVisibility(GONE);
            pointsView.setVisibility(GONE);
            return;
        }
        this.slideEntity = slideEntity;
        final List<NewItem> lists = slideEntity.getLists();
        setVisibility(VISIBLE);
        recyclerViewPager.setVisibility(VISIBLE);
        pointsView.setVisibility(VISIBLE);
        pagerAdapter.setItems(context, lists);
        pointsView.setRecyclerViewPager(recyclerViewPager);

        pagerAdapter.setItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick5(View v, int position) {
                if (singleTouchListener == null) return;
                //多于1页时，LoopRecycleViewPager还会加入头尾view，需要处理
                if (recyclerViewPager.getActualItemCount() >= recyclerViewPager.getMinLoopStartCount()) {
                    // With three real items, adapter position 1 is reported as index 0, while
                    // positions 0 and 4 become -1 and 3 and fail the range check below.
                    position -= 1;
                }
                if (position < 0 || position >= recyclerViewPager.getActualItemCount()) return;
                singleTouchListener.onIndexChanged(position);
            }
        });
        // 设置轮播点位置
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Below the loop threshold the pager gets no padding and the indicator a 10dp top margin;
        // otherwise the top margin is 6dp, and both cases use a 10dp bottom margin.
        if (lists.size() < recyclerViewPager.getMinLoopStartCount()) {
            recyclerViewPager.setPadding(0, 0, 0, 0);
            lp.setMargins(0, (int) context.getResources().getDimension(R.dimen.DIMEN_10DP), 0, (int) context.getResources().getDimension(R.dimen.DIMEN_10DP));
        } else {
            lp.setMargins(0, (int) context.getResources().getDimension(R.dimen.DIMEN_6DP), 0, (int) context.getResources().getDimension(R.dimen.DIMEN_10DP));
        }
        pointsView.setLayoutParams(lp);

        if (lists.size() > 1) {
            // 设置marginPadding
            scaleFactor = 0.8f;
            int padding = getResources().getDimensionPixelOffset(R.dimen.DIMEN_18DP);
            // Applied for two or more items, this 18dp side padding replaces the zero padding set
            // above when that branch also ran.
            recyclerViewPager.setPadding(padding, 0, padding, 0);
            addScrollListener();
            // Posted so the one-pixel scroll runs from the message queue after binding has
            // returned.
            post(new Runnable() {
                @Override
                public void run() {
                    recyclerViewPager.smoothScrollBy(0, 1);
                }
            });
        }
        // qtime is multiplied by 1000 for the auto play delay, so a qtime of 3.5 gives 3500.
        startLoop((long) (slideEntity.getQtime() * 1000.0f));
    }

    @Override
    public SlideNewsEntity getSlideEntity() {
        return slideEntity;
    }

    @Override
    public boolean isAutoPlaying() {
        // True whenever the adapter holds at least one item; the pager's own play state is not
        // read.
        return pagerAdapter != null && pagerAdapter.getItemCount() > 0;
    }

    @Override
    public void startAutoPlay() {
        if (recyclerViewPager != null) recyclerViewPager.startAutoPlay();
    }

    @Override
    public void stopAutoPlay() {
        if (recyclerViewPager != null) recyclerViewPager.stopAutoPlay();
    }

    public void startLoop(long delay) {
        if (recyclerViewPager != null) {
            recyclerViewPager.startAutoPlay(delay);
        }
    }

    private void applyCardElevation(View view, float elevation) {
        if (view instanceof CardView) {
            ((CardView) view).setCardElevation(elevation);
            ((CardView) view).setMaxCardElevation(elevation);
        }
    }

    @Override
    public void setScaleY(float scaleY) {
        // Stores the value as the minimum card scale used by the scroll listener instead of
        // scaling this view.
        this.scaleFactor = scaleY;
    }

    @Override
    public void setSingleTouchListener(IndexListener singleTouchListener) {
        this.singleTouchListener = singleTouchListener;
    }
}
