// Stand-in for the LoopRecyclerViewPager library: a RecyclerView that snaps to one page at a time
// and, from getMinLoopStartCount() items on, loops: the adapter is wrapped with a copy of the last
// item before the first and of the first after the last, so adapter positions are shifted by one.
// It tells its listener the actual page (0-based, copies not counted) and can turn pages by itself.
package com.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class LoopRecyclerViewPager extends RecyclerView {
    private static final int MIN_LOOP_START_COUNT = 3;
    private static final long DEFAULT_INTERVAL = 3000;

    public interface OnPageChangedListener {
        void onPageChanged(int oldPosition, int newPosition);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private LoopAdapter loopAdapter;
    private OnPageChangedListener listener;
    private int actualPosition;
    private long interval = DEFAULT_INTERVAL;
    private boolean autoPlaying;
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            View current = snapHelper.findSnapView(getLayoutManager());
            if (current != null && getActualItemCount() > 1) {
                int next = getChildAdapterPosition(current) + 1;
                smoothScrollToPosition(next < loopAdapter.getItemCount() ? next : 0);
            }
            postDelayed(this, interval);
        }
    };

    public LoopRecyclerViewPager(Context context) {
        this(context, null);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    onPageSettled();
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        super.setAdapter(loopAdapter);
    }

    public int getActualItemCount() {
        return loopAdapter == null ? 0 : loopAdapter.inner.getItemCount();
    }

    public int getMinLoopStartCount() {
        return MIN_LOOP_START_COUNT;
    }

    private boolean isLooping() {
        return getActualItemCount() >= MIN_LOOP_START_COUNT;
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.listener = listener;
    }

    public void startAutoPlay() {
        autoPlaying = true;
        removeCallbacks(nextPage);
        postDelayed(nextPage, interval);
    }

    /** Turns a page every intervalMillis (kept for later starts; 0 or less keeps the last one). */
    public void startAutoPlay(long intervalMillis) {
        if (intervalMillis > 0) {
            interval = intervalMillis;
        }
        startAutoPlay();
    }

    public void stopAutoPlay() {
        autoPlaying = false;
        removeCallbacks(nextPage);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlaying) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    /** After a page settles: jumps from a copy to the item it copies, then reports the page. */
    private void onPageSettled() {
        View snapped = snapHelper.findSnapView(getLayoutManager());
        if (snapped == null) {
            return;
        }
        int position = getChildAdapterPosition(snapped);
        int count = getActualItemCount();
        if (isLooping()) {
            if (position == 0) {
                position = count;
                scrollToPosition(position);
            } else if (position == count + 1) {
                position = 1;
                scrollToPosition(position);
            }
            position--;
        }
        if (position != actualPosition && position >= 0) {
            int old = actualPosition;
            actualPosition = position;
            if (listener != null) {
                listener.onPageChanged(old, position);
            }
        }
    }

    private class LoopAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> inner;

        @SuppressWarnings("unchecked")
        LoopAdapter(Adapter<? extends ViewHolder> inner) {
            this.inner = (Adapter<ViewHolder>) inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                    actualPosition = 0;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            scrollToPosition(isLooping() ? 1 : 0);
                        }
                    });
                }
            });
        }

        private int actual(int position) {
            if (!isLooping()) {
                return position;
            }
            int count = inner.getItemCount();
            return (position - 1 + count) % count;
        }

        @Override
        public int getItemCount() {
            return isLooping() ? inner.getItemCount() + 2 : inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(actual(position));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            inner.onBindViewHolder(holder, actual(position));
        }
    }
}
