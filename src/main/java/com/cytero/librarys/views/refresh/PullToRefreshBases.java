package com.cytero.librarys.views.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A scrolling view (getRefreshableView) with a header that is pulled down to refresh and a footer
 * that loads the next page, either pulled up (pull load) or shown when the list is scrolled to its
 * end (scroll load). Both report to the OnRefreshListener and stay in their loading state until
 * onPullDownRefreshComplete or onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBases<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBases<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBases<V> refreshView);
    }

    public interface PullToRefreshListener<V extends View> extends OnRefreshListener<V> {
    }

    /**
     * Told when the user starts pulling the header down and when it is back in place.
     */
    public interface OnViewPullDownListener {
        void onPullDownStart();

        void onPullDownEnd();
    }

    /**
     * Milliseconds for the header and footer to settle.
     */
    private static final int SCROLL_DURATION = 150;
    // The header moves by the finger's distance divided by this.
    private static final float OFFSET_RADIO = 2.5f;

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final FooterLoadingLayout footerLayout;
    private FooterLoadingLayout scrollLoadFooter;
    private OnRefreshListener<T> refreshListener;
    private OnViewPullDownListener pullDownListener;
    private AbsListView.OnScrollListener listScrollListener;
    private int headerHeight;
    private int footerHeight;
    private int touchSlop;
    /**
     * Stays at -1 until the first ACTION_DOWN.
     */
    private float lastMotionY = -1;
    private boolean handledTouchEvent;
    /**
     * Set by onPullDownStart and cleared in onScrollFinished, so each start is paired with one
     * onPullDownEnd.
     */
    private boolean pullingDown;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean scrollLoadEnabled = false;
    private boolean hasMoreData = true;
    private LoadingLayout.State pullDownState = LoadingLayout.State.NONE;
    private LoadingLayout.State pullUpState = LoadingLayout.State.NONE;
    private ValueAnimator scrollAnimator;
    private int footerColor;
    private boolean footerColorSet;

    public PullToRefreshBases(Context context) {
        this(context, null);
    }

    public PullToRefreshBases(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = createHeaderLoadingLayout(context, attrs);
        footerLayout = new FooterLoadingLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the view fill whatever the header and footer leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerLayout.setState(LoadingLayout.State.RESET);
        footerLayout.setState(LoadingLayout.State.RESET);
        watchScrolling();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new CustomHeaderLoadingLayout(context);
    }

    /**
     * Adds the scroll-load footer at the end of the list; false when the view cannot hold one, in
     * which case the bottom footer is shown while loading.
     */
    protected boolean addScrollLoadFooter(LoadingLayout footer) {
        // By default, scroll load falls back to the footer below the view.
        return false;
    }

    protected void removeScrollLoadFooter(LoadingLayout footer) {
    }

    /**
     * True when the view shows its first row at the top, so a pull down moves the header.
     */
    protected boolean isReadyForPullDown() {
        return !refreshableView.canScrollVertically(-1);
    }

    /**
     * True when the view shows its end, so a pull up or a scroll load may fetch the next page.
     */
    protected boolean isReadyForPullUp() {
        return !refreshableView.canScrollVertically(1);
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void setOnViewPullDownListener(OnViewPullDownListener listener) {
        pullDownListener = listener;
    }

    /**
     * For list and grid views; the listener is told of scrolling as if set on the view.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        listScrollListener = listener;
    }

    /**
     * For recycler views; the listener is added to the view.
     */
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        // Ignored when the view is not a RecyclerView.
        if (refreshableView instanceof RecyclerView) {
            ((RecyclerView) refreshableView).addOnScrollListener(listener);
        }
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    /**
     * Scroll load fetches the next page when the list is scrolled to its end, showing the footer
     * at the end of the list.
     */
    public void setScrollLoadEnabled(boolean enabled) {
        // An unchanged value returns early, so the footer is never added twice.
        if (scrollLoadEnabled == enabled) {
            return;
        }
        scrollLoadEnabled = enabled;
        if (enabled) {
            // A new footer is made after each disable. An earlier setFooterBackgroundColor is
            // applied to it.
            if (scrollLoadFooter == null) {
                scrollLoadFooter = new FooterLoadingLayout(getContext());
                if (footerColorSet) {
                    scrollLoadFooter.setBackgroundColor(footerColor);
                }
            }
            // The state is set before the footer is added, so it shows the current hasMoreData at
            // once.
            scrollLoadFooter.setState(hasMoreData ? LoadingLayout.State.RESET : LoadingLayout.State.NO_MORE_DATA);
            if (!addScrollLoadFooter(scrollLoadFooter)) {
                // When the view cannot hold the footer, dropping it makes getFooterLoadingLayout
                // use the bottom footer.
                scrollLoadFooter = null;
            }
        } else if (scrollLoadFooter != null) {
            removeScrollLoadFooter(scrollLoadFooter);
            scrollLoadFooter = null;
        }
    }

    /**
     * The footer that shows the next page loading: the one at the end of the list in scroll load,
     * else the one below the view.
     */
    public LoadingLayout getFooterLoadingLayout() {
        return scrollLoadFooter != null ? scrollLoadFooter : footerLayout;
    }

    public LoadingLayout getHeaderLoadingLayout() {
        return headerLayout;
    }

    public void setFooterBackgroundColor(int color) {
        footerColor = color;
        footerColorSet = true;
        footerLayout.setBackgroundColor(color);
        if (scrollLoadFooter != null) {
            scrollLoadFooter.setBackgroundColor(color);
        }
    }

    public void setLastUpdatedLabel(CharSequence label) {
        headerLayout.setLastUpdatedLabel(label);
    }

    /**
     * False stops loading more pages and makes the footer say there is no more data.
     */
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        // While loading, the footer keeps its loading state; onPullUpRefreshComplete applies the
        // new value.
        if (!isPullLoading()) {
            getFooterLoadingLayout().setState(hasMoreData ? LoadingLayout.State.RESET : LoadingLayout.State.NO_MORE_DATA);
        }
    }

    public boolean isPullRefreshing() {
        return pullDownState == LoadingLayout.State.REFRESHING;
    }

    public boolean isPullLoading() {
        return pullUpState == LoadingLayout.State.REFRESHING;
    }

    /**
     * Starts a refresh after delayMillis as if the header had been pulled and released: the
     * header shows loading and the listener's onPullDownToRefresh runs.
     */
    public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, so a call that lands during a refresh does
                // nothing.
                if (isPullRefreshing()) {
                    return;
                }
                if (!pullingDown) {
                    pullingDown = true;
                    if (pullDownListener != null) {
                        pullDownListener.onPullDownStart();
                    }
                }
                // headerHeight is 0 until the post in onSizeChanged has run. Called before that,
                // the header is not moved into view, and onScrollFinished(0) runs at once.
                smoothScrollTo(-headerHeight, smoothScroll ? SCROLL_DURATION : 0);
                startRefreshing();
            }
        }, delayMillis);
    }

    /**
     * Ends the refresh: the header goes back out of sight.
     */
    public void onPullDownRefreshComplete() {
        if (isPullRefreshing()) {
            pullDownState = LoadingLayout.State.RESET;
            headerLayout.setState(LoadingLayout.State.RESET);
            smoothScrollTo(0, SCROLL_DURATION);
        }
    }

    /**
     * Ends loading the next page; the footer says whether more can be loaded.
     */
    public void onPullUpRefreshComplete() {
        if (isPullLoading()) {
            pullUpState = LoadingLayout.State.RESET;
            // A footer inside the list needs no scrolling back, unless the bottom footer was
            // scrolled into view (scrollY > 0).
            if (scrollLoadFooter == null || getScrollY() > 0) {
                footerLayout.setState(hasMoreData ? LoadingLayout.State.RESET : LoadingLayout.State.NO_MORE_DATA);
                smoothScrollTo(0, SCROLL_DURATION);
            }
        }
        // Runs even when not loading, so the footer always ends up showing the current
        // hasMoreData.
        getFooterLoadingLayout().setState(hasMoreData ? LoadingLayout.State.RESET : LoadingLayout.State.NO_MORE_DATA);
    }

    private void startRefreshing() {
        pullDownState = LoadingLayout.State.REFRESHING;
        headerLayout.setState(LoadingLayout.State.REFRESHING);
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    private void startLoading() {
        // Keeps a second load from starting while one is running.
        if (isPullLoading()) {
            return;
        }
        pullUpState = LoadingLayout.State.REFRESHING;
        getFooterLoadingLayout().setState(LoadingLayout.State.REFRESHING);
        if (refreshListener != null) {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    /**
     * Scroll load: at the end of the list, when the list stops or is flung, the next page loads.
     */
    private void loadIfAtEnd() {
        // Only one load at a time, never during a refresh, and only while the view shows its end
        // and more data is expected.
        if (scrollLoadEnabled && hasMoreData && !isPullLoading() && !isPullRefreshing() && isReadyForPullUp()) {
            if (scrollLoadFooter == null) {
                // No footer in the list: bring the bottom footer into view.
                smoothScrollTo(footerHeight, SCROLL_DURATION);
            }
            startLoading();
        }
    }

    private void watchScrolling() {
        if (refreshableView instanceof AbsListView) {
            ((AbsListView) refreshableView).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // On FLING the check happens when the fling starts, so it loads only if the
                    // end is already showing.
                    if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
                        loadIfAtEnd();
                    }
                    if (listScrollListener != null) {
                        listScrollListener.onScrollStateChanged(view, scrollState);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (listScrollListener != null) {
                        listScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
            });
        } else if (refreshableView instanceof RecyclerView) {
            ((RecyclerView) refreshableView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Recycler views are checked only when they come to rest.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        loadIfAtEnd();
                    }
                }
            });
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so the header and footer have been measured. Negative padding hides them above
        // and below; for example, a 120 px header gives top padding -120, and scrollY -120 shows
        // it whole.
        post(new Runnable() {
            @Override
            public void run() {
                // Header and footer sit just outside the visible area until they are pulled in.
                headerHeight = headerLayout.getMeasuredHeight();
                footerHeight = footerLayout.getMeasuredHeight();
                setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), -footerHeight);
                // Keeps the header fully shown when the size changes during a refresh.
                if (isPullRefreshing()) {
                    scrollTo(0, -headerHeight);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With both pulls off, children get every touch.
        if (!pullRefreshEnabled && !pullLoadEnabled) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = event.getY();
                handledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - lastMotionY;
                // lastMotionY moves only past the slop, so small moves add up from the down point.
                // During a refresh or load, any move is checked.
                if (Math.abs(deltaY) > touchSlop || isPullRefreshing() || isPullLoading()) {
                    lastMotionY = event.getY();
                    if (pullRefreshEnabled && isReadyForPullDown()) {
                        // The touch is taken when the header is already partly shown or the finger
                        // moves down more than half a pixel.
                        handledTouchEvent = getScrollY() < 0 || deltaY > 0.5f;
                    } else if (pullLoadEnabled && isReadyForPullUp()) {
                        // The touch is taken when the footer is already partly shown or the finger
                        // moves up more than half a pixel.
                        handledTouchEvent = getScrollY() > 0 || deltaY < -0.5f;
                    }
                }
                break;
            default:
                break;
        }
        return handledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = event.getY();
                handledTouchEvent = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - lastMotionY;
                lastMotionY = event.getY();
                if (pullRefreshEnabled && isReadyForPullDown()) {
                    // The header moves less than the finger. For example, a 100 px finger move
                    // moves it 40 px.
                    pullHeader(deltaY / OFFSET_RADIO);
                    handledTouchEvent = true;
                } else if (pullLoadEnabled && isReadyForPullUp()) {
                    pullFooter(deltaY / OFFSET_RADIO);
                    handledTouchEvent = true;
                } else {
                    handledTouchEvent = false;
                }
                return handledTouchEvent;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!handledTouchEvent) {
                    return false;
                }
                handledTouchEvent = false;
                // A negative scrollY means the header is pulled out; a positive one means the
                // footer is.
                if (getScrollY() < 0) {
                    if (pullDownState == LoadingLayout.State.RELEASE_TO_REFRESH) {
                        startRefreshing();
                    }
                    // During a refresh, settles with the whole header shown; otherwise hides it.
                    smoothScrollTo(isPullRefreshing() ? -headerHeight : 0, SCROLL_DURATION);
                } else if (getScrollY() > 0) {
                    // With no more data, releasing the footer only hides it again.
                    if (pullUpState == LoadingLayout.State.RELEASE_TO_REFRESH && hasMoreData) {
                        startLoading();
                    }
                    smoothScrollTo(isPullLoading() ? footerHeight : 0, SCROLL_DURATION);
                }
                return true;
            default:
                return false;
        }
    }

    private void pullHeader(float delta) {
        int scrollY = getScrollY();
        // Pushing the header back past its rest position stops at 0 rather than revealing the
        // footer. For example, scrollY -10 and delta -20 give 10, so it scrolls to 0.
        if (delta < 0 && scrollY - delta >= 0) {
            scrollTo(0, 0);
            return;
        }
        if (!pullingDown && delta > 0) {
            pullingDown = true;
            if (pullDownListener != null) {
                pullDownListener.onPullDownStart();
            }
        }
        // A finger moving down (delta > 0) makes scrollY negative. The int cast drops fractions,
        // so a finger move under 2.5 px moves nothing.
        scrollBy(0, -(int) delta);
        int pulled = Math.abs(getScrollY());
        if (headerHeight != 0) {
            // The fraction pulled, for example 60 of 120 px is 0.5; it can exceed 1. It is skipped
            // while headerHeight is still 0.
            headerLayout.onPull(pulled / (float) headerHeight);
        }
        if (!isPullRefreshing()) {
            // Pulled past the header's content size, letting go starts the refresh.
            pullDownState = pulled > headerLayout.getContentSize()
                    ? LoadingLayout.State.RELEASE_TO_REFRESH : LoadingLayout.State.PULL_TO_REFRESH;
            headerLayout.setState(pullDownState);
        }
    }

    private void pullFooter(float delta) {
        int scrollY = getScrollY();
        // The mirror of pullHeader: pulling the footer back past rest stops at 0.
        if (delta > 0 && scrollY - delta <= 0) {
            scrollTo(0, 0);
            return;
        }
        scrollBy(0, -(int) delta);
        if (!isPullLoading() && hasMoreData) {
            pullUpState = Math.abs(getScrollY()) > footerLayout.getContentSize()
                    ? LoadingLayout.State.RELEASE_TO_REFRESH : LoadingLayout.State.PULL_TO_REFRESH;
            footerLayout.setState(pullUpState);
        }
    }

    private void smoothScrollTo(final int y, long duration) {
        // A cancelled animation that had not reached its target never calls onScrollFinished.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        // No duration, or already at y, scrolls at once but still calls onScrollFinished.
        if (duration <= 0 || getScrollY() == y) {
            scrollTo(0, y);
            onScrollFinished(y);
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        scrollAnimator.setDuration(duration);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                scrollTo(0, value);
                // Called only when the last animated value equals the target.
                if (value == y) {
                    onScrollFinished(y);
                }
            }
        });
        scrollAnimator.start();
    }

    /**
     * Back at rest, a header or footer that was pulled without loading shows its idle text again.
     */
    private void onScrollFinished(int y) {
        // Only the rest position resets states. The loading positions -headerHeight and
        // footerHeight keep them.
        if (y != 0) {
            return;
        }
        if (!isPullRefreshing()) {
            pullDownState = LoadingLayout.State.RESET;
            headerLayout.setState(LoadingLayout.State.RESET);
            if (pullingDown) {
                pullingDown = false;
                if (pullDownListener != null) {
                    pullDownListener.onPullDownEnd();
                }
            }
        }
        // A footer inside the list keeps its own state; only the bottom footer is reset here.
        if (!isPullLoading() && scrollLoadFooter == null) {
            pullUpState = LoadingLayout.State.RESET;
            footerLayout.setState(hasMoreData ? LoadingLayout.State.RESET : LoadingLayout.State.NO_MORE_DATA);
        }
    }
}
