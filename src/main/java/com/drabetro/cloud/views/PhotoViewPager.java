/*
 * A ViewPager that tells a listener when the user drags beyond the first or last page, and that
 * turns IllegalArgumentException and ArrayIndexOutOfBoundsException from touch dispatch and
 * interception into a false return. It tracks the active pointer and its last x across down,
 * pointer-down and pointer-up events. On ACTION_UP it projects the scroll by the finger's travel
 * and, if the pager was resting on a page, compares the result with the neighbouring page bounds.
 * The resting state comes from its own page listener, which records the scroll offset and forwards
 * every callback to the listener given to setOnPageChangeListener.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

public class PhotoViewPager extends ViewPager {

    private static final String TAG = ViewPager.class.getSimpleName();
    private final int touchSlop;
    private int activePointerId;
    private float lastMotionX;
    /**
     * Only InternalPageListener writes this, and ACTION_UP checks that it is 0 before looking for
     * an edge.
     */
    private float lastOffset;

    private OnEdgeListener edgeListener;
    private OnPageChangeListener externalPageListener;

    public interface OnEdgeListener {
        void onEdgeReached(int position);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = androidx.core.view.ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        // The listener is registered on super directly, because the override below only stores the
        // caller's listener; this internal one stays attached and forwards to it.
        super.setOnPageChangeListener(new InternalPageListener());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On either exception the event is reported as unhandled instead of propagating.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            final int action = event.getAction();
            // The action is masked, so a pointer-down event that carries a pointer index in its
            // upper bits still matches.
            switch (action & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    lastMotionX = event.getX();
                    activePointerId = androidx.core.view.MotionEventCompat.getPointerId(event, 0);
                    break;

                // A newly added finger becomes the active pointer, and its x becomes the reference
                // point.
                case MotionEvent.ACTION_POINTER_DOWN: {
                    final int pointerIndex = androidx.core.view.MotionEventCompat.getActionIndex(event);
                    final float x = androidx.core.view.MotionEventCompat.getX(event, pointerIndex);
                    lastMotionX = x;
                    activePointerId = androidx.core.view.MotionEventCompat.getPointerId(event, pointerIndex);
                    break;
                }
            }

            // The code above only keeps bookkeeping; ViewPager still decides whether to intercept.
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                lastMotionX = event.getX();
                activePointerId = androidx.core.view.MotionEventCompat.getPointerId(event, 0);
                break;

            case MotionEvent.ACTION_UP:

                // 抬起时判断是否越过了第一页或最后一页的边界
                if (activePointerId != MotionEvent.INVALID_POINTER_ID) {

                    // Find the index of the active pointer and fetch its position
                    final int activePointerIndex = androidx.core.view.MotionEventCompat.findPointerIndex(event, activePointerId);
                    final float x = androidx.core.view.MotionEventCompat.getX(event, activePointerIndex);
                    // deltaX is positive when the finger moved left, toward the next page.
                    final float deltaX = lastMotionX - x;
                    float oldScrollX = getScrollX();
                    float scrollX = oldScrollX + deltaX;
                    // One page step is the pager width plus the page margin.
                    final int width = getWidth() + getPageMargin();
                    final int lastItemIndex = getAdapter().getCount() - 1;
                    final int currentItemIndex = getCurrentItem();
                    // The bounds are the starts of the previous and next pages, clamped to the
                    // first and last pages; with width 1080 and 5 pages, page 0 gives 0 and 1080,
                    // and page 4 gives 3240 and 4320.
                    final float leftBound = Math.max(0, (currentItemIndex - 1) * width);
                    final float rightBound = Math.min(currentItemIndex + 1, lastItemIndex) * width;

                    // An edge is reported only when the pager rests exactly on a page, not when it
                    // has already started to move.
                    if (lastOffset == 0) {
                        if (scrollX < leftBound) {
                            // leftBound is 0 only on pages 0 and 1, so going below it means the
                            // drag pulled past the first page, and the listener gets 0.
                            if (leftBound == 0) {
                                if (edgeListener != null) {
                                    edgeListener.onEdgeReached(0);
                                }
                            }
                        } else if (scrollX > rightBound) {
                            // rightBound equals the last page's start only on the last page or the
                            // page before it, and going beyond it reports 1.
                            if (rightBound == lastItemIndex * width) {
                                if (edgeListener != null) {
                                    edgeListener.onEdgeReached(1);
                                }
                            }
                        }
                    } else {
                        // While the pager is between pages, the reference x moves to this point.
                        lastMotionX = x;
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                // Dropping the active pointer means no edge is reported for the cancelled gesture.
                activePointerId = MotionEvent.INVALID_POINTER_ID;

                break;

            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = androidx.core.view.MotionEventCompat.getActionIndex(event);
                final float x = androidx.core.view.MotionEventCompat.getX(event, index);
                lastMotionX = x;
                activePointerId = androidx.core.view.MotionEventCompat.getPointerId(event, index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer index sits in the action's upper bits; masking and shifting gives
                // the index of the finger being lifted.
                final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = androidx.core.view.MotionEventCompat.getPointerId(event, pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose
                    // a new active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastMotionX = event.getX(newPointerIndex);
                    activePointerId = androidx.core.view.MotionEventCompat.getPointerId(event, newPointerIndex);
                }
                break;
        }
        // ViewPager still handles every event for its own paging.
        return super.onTouchEvent(event);
    }

    /**
     * Edge callbacks receive 0 for the first-page edge and 1 for the last-page edge.
     */
    public void setMyDirectListener(OnEdgeListener edgeListener) {
        this.edgeListener = edgeListener;
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // The listener is only stored for forwarding, so the internal listener stays registered
        // with ViewPager.
        externalPageListener = listener;
    }

    private class InternalPageListener implements OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int state) {
            if (externalPageListener != null) {
                externalPageListener.onPageScrollStateChanged(state);
            }
            // The offset resets once a scroll settles.
            if (state == SCROLL_STATE_IDLE) {
                lastOffset = 0;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (externalPageListener != null) {
                externalPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            // positionOffset is the fraction scrolled past the page; 0 means resting on a page.
            lastOffset = positionOffset;
        }

        @Override
        public void onPageSelected(int position) {
            if (externalPageListener != null) {
                externalPageListener.onPageSelected(position);
            }
        }

    }

}
