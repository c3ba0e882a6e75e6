/*
 * Vertical container that scrolls itself to collapse a header before the current ViewPager page's
 * list scrolls. scrollTo clamps the offset to 0..maxScrollY, recomputes atTop and notifies a
 * listener. onInterceptTouchEvent takes vertical drags past the touch slop unless the header is
 * collapsed, and onTouchEvent then scrolls this view and flings it on release. dispatchTouchEvent
 * and onTouchEvent pass a gesture between the layout and the list mid-stream by rewriting events
 * to CANCEL or DOWN and dispatching them again. It needs the four child ids found in
 * onFinishInflate, and each pager page must be a Fragment whose view holds
 * platform_home_recyclerview.
 */
package com.drabetro.cloud.officialaccount.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.views.AutoHorizontalScrollView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class ScrollLayout extends LinearLayout
{
    //赋值 Y轴当前位置
    private float lastY;
    //滚动最大高度
    private int maxScrollY;
    /**
     * Header view whose measured height sets maxScrollY.
     */
    private View detailTopBg;
    private View recommendServices;
    private ViewPager viewPager;
    private AutoHorizontalScrollView menuScrollView;

    private PullToRefreshRecyclerView refreshRecyclerView;
    private RecyclerViewWithHeaderFooter recyclerView;

    /**
     * Created when a drag is taken or a touch arrives in onTouchEvent, and recycled on UP or
     * CANCEL.
     */
    private VelocityTracker velocityTracker;
    //是否消耗过事件
    private boolean consumed = false;
    /**
     * Set once a move passes touchSlop, either in intercept or in onTouchEvent; cleared on UP and
     * CANCEL.
     */
    private boolean dragging;
    /**
     * True only while scrollY equals maxScrollY, meaning the header is fully collapsed; updated on
     * every scrollTo.
     */
    private boolean atTop = false;
    private OnTopViewStateListener stateListener;
    private OverScroller scroller;
    private int touchSlop;
    private int maxFlingVelocity;
    private int minFlingVelocity;


    /**
     * This is the only constructor, so the layout is built from XML, with the slop and fling
     * limits read in pixels for this display.
     */
    public ScrollLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    private void ensureVelocityTracker()
    {
        if (velocityTracker == null)
        {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker()
    {
        if (velocityTracker != null)
        {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Re-resolves the list on every move, so switching pages changes the list being tested. The
     * viewPager must have an adapter, and its items must be Fragments whose views already exist.
     */
    private void getCurrentRecyclerView()
    {
        int currentItem = viewPager.getCurrentItem();
        PagerAdapter adapter = viewPager.getAdapter();
        if (currentItem >= 0 && currentItem < adapter.getCount())
        {
            Fragment fragment = (Fragment) adapter.instantiateItem(viewPager, currentItem);
            refreshRecyclerView = fragment.getView().findViewById(R.id.platform_home_recyclerview);
            recyclerView = refreshRecyclerView.getRefreshableView();
        }
    }

    /**
     * Returns 0 when there is no list or when the layout manager is not a LinearLayoutManager; an
     * empty list can return -1, and getChildAt(-1) then gives null.
     */
    private int getFirstVisiblePosition()
    {
        if (recyclerView == null)
        {
            return 0;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null && layoutManager instanceof LinearLayoutManager)
        {
            int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            return firstVisibleItemPosition;
        }
        return 0;
    }

    /**
     * vY is in pixels per second, with positive values raising scrollY; OverScroller bounds the
     * fling to 0..maxScrollY, and computeScroll applies each step.
     */
    public void flingScroll(int vY)
    {
        scroller.fling(0, getScrollY(), 0, vY, 0, 0, 0, maxScrollY);
        invalidate();
    }

    @Override
    public void computeScroll()
    {
        // Each frame moves to the scroller's current Y through the clamping scrollTo and asks for
        // another frame until the fling ends.
        if (scroller.computeScrollOffset())
        {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        int action = ev.getAction();
        float y = ev.getY();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - lastY;
                getCurrentRecyclerView();
                if (recyclerView == null)
                {
                    break;
                }
                // Treats the child at the first visible index having top 0 as the list resting at
                // its top.
                View firstChild = recyclerView.getChildAt(getFirstVisiblePosition());
                // consumed stops this handoff from repeating within the gesture; onTouchEvent
                // clears it when the header collapses again.
                if (!consumed && firstChild != null && firstChild.getTop() == 0)
                {
                    // header collapsed and list at its top while pulling down: hand the gesture back to this layout
                    if (atTop && dy > 0)
                    {
                        consumed = true;
                        // The same event is turned into CANCEL so that the list drops the gesture,
                        // and it is copied before being dispatched again. The copy is then turned
                        // into DOWN and dispatched, which resets lastY and lets
                        // onInterceptTouchEvent claim the following moves.
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        MotionEvent cancelEvent = MotionEvent.obtain(ev);
                        dispatchTouchEvent(ev);
                        cancelEvent.setAction(MotionEvent.ACTION_DOWN);
                        return dispatchTouchEvent(cancelEvent);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        detailTopBg = findViewById(R.id.detail_top_bg);
        recommendServices = findViewById(R.id.recommend_services);
        viewPager = findViewById(R.id.platform_viewpager);
        menuScrollView = findViewById(R.id.horizontal_menu);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        int action = ev.getAction();
        float y = ev.getY();
        float dy;
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                dy = y - lastY;
                getCurrentRecyclerView();
                // Any vertical move past the slop is taken while the header is not collapsed. When
                // it is collapsed, the move is taken only if the list is at its top and the finger
                // moves down (dy > 0), which expands the header again.
                if (Math.abs(dy) > touchSlop && recyclerView != null)
                {
                    dragging = true;
                    View firstChild = recyclerView.getChildAt(getFirstVisiblePosition());
                    if (atTop && (firstChild == null || firstChild.getTop() != 0 || !atTop || dy <= 0))
                    {
                        break;
                    }

                    ensureVelocityTracker();
                    // lastY is reset here so that onTouchEvent's first move measures from this
                    // point and does not jump by the slop distance.
                    lastY = y;
                    velocityTracker.addMovement(ev);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                recycleVelocityTracker();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The pager's height is this view's height minus the menu, and minus the services strip
        // when that is visible; for example, 2000 - 120 - 300 gives 1580. This lets the menu and
        // pager fill the screen once the header is scrolled away.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        int maxHeight;
        if (recommendServices.getVisibility() == View.GONE)
        {
            maxHeight = getMeasuredHeight() - menuScrollView.getMeasuredHeight();
        } else
        {
            maxHeight = getMeasuredHeight() - menuScrollView.getMeasuredHeight() - recommendServices.getMeasuredHeight();
        }
        params.height = maxHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Using the header height minus 1 leaves one pixel of header showing at full collapse; for
        // example, a 600px header gives 599.
        maxScrollY = detailTopBg.getMeasuredHeight() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        ensureVelocityTracker();
        velocityTracker.addMovement(event);
        int action = event.getAction();
        float y = event.getY();
        float dy;
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running fling so that the finger takes over from the
                // current offset.
                if (!scroller.isFinished())
                {
                    scroller.abortAnimation();
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                dy = y - lastY;
                if (!dragging)
                {
                    if (Math.abs(dy) > touchSlop)
                    {
                        dragging = true;
                    }
                }
                if (dragging)
                {
                    // Finger movement and scroll direction are opposite: moving up 40px (dy = -40)
                    // calls scrollBy(0, 40), which collapses the header further.
                    scrollBy(0, (int) -dy);
                    // fully collapsed and still pushing up: pass the gesture down to the child list
                    if (getScrollY() == maxScrollY && dy < 0)
                    {
                        event.setAction(MotionEvent.ACTION_DOWN);
                        dispatchTouchEvent(event);
                        consumed = false;
                    }
                }
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // Velocity is in pixels per second, capped at maxFlingVelocity. A downward flick
                // of 2000 gives flingScroll(-2000), which lowers scrollY and expands the header;
                // speeds at or under minFlingVelocity do not fling.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int vY = (int) velocityTracker.getYVelocity();
                if (Math.abs(vY) > minFlingVelocity)
                    flingScroll(-vY);
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                recycleVelocityTracker();
                if (!scroller.isFinished())
                {
                    scroller.abortAnimation();
                }
                break;
        }
        return super.onTouchEvent(event);
    }


    /**
     * Every scroll path, including scrollBy and the fling, goes through this method. For example,
     * with maxScrollY 599, a y of -50 becomes 0 and a y of 800 becomes 599 with atTop true.
     */
    @Override
    public void scrollTo(int x, int y)
    {
        if (y < 0)
        {
            y = 0;
        }
        if (y > maxScrollY)
        {
            y = maxScrollY;
        }
        if (y != getScrollY())
        {
            super.scrollTo(x, y);
        }
        atTop = getScrollY() == maxScrollY;
        // The listener is called on every scrollTo, including calls that do not move the view, and
        // it receives the clamped y.
        if (stateListener != null)
        {
            stateListener.onStateChanged(atTop, y);
        }
    }

    public void setOnTopViewStateChanged(OnTopViewStateListener stateListener)
    {
        this.stateListener = stateListener;
    }

    public interface OnTopViewStateListener
    {
        void onStateChanged(boolean atTop, int scrollY);
    }
}
