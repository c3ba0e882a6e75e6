/*
 * Extends ListView with three gestures that share one touch state machine. A horizontal drag
 * slides a row to reveal its menu, a vertical drag at the top grows a refresh header, and
 * scrolling to the end asks the listener for the next page. setAdapter wraps the caller's adapter
 * in SwipeAdapter, which puts each item view in a SwipeRow built from the menu creator. startTouch
 * records the down point and closes any other open row, and onTouchEvent picks swipe or pull once
 * a move passes touchSlop. refreshing and loadingMore stay true until the caller calls stopRefresh
 * or stopLoadMore.
 */
package com.drabetro.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.drabetro.meizhou.R;
import com.drabetro.swipelistview.refresh.listener.XListViewListener;
import com.drabetro.swipelistview.swipemenu.bean.SwipeMenu;
import com.drabetro.swipelistview.swipemenu.bean.SwipeMenuItem;
import com.drabetro.swipelistview.swipemenu.interfaces.OnMenuItemClickListener;
import com.drabetro.swipelistview.swipemenu.interfaces.SwipeMenuCreator;

/**
 * List with pull-down refresh, a next-page footer and rows that slide left to show a menu of
 * buttons. The refresh header is the list's only header view, so item click positions are one
 * ahead of the adapter's; menu clicks report adapter positions.
 */
public class PullToRefreshSwipeMenuListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * NONE until a move passes the slop, then SWIPE for a horizontal row drag or PULL for a
     * vertical one; it resets on each down, and on each up or cancel.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_PULL = 2;

    private final LinearLayout headerView;
    private final TextView headerHintView;
    private final TextView headerTimeView;
    private final TextView footerView;
    /**
     * 60dp in pixels, for example 180 px at density 3.0: the height the header must be pulled to
     * before a release refreshes, and the height it holds while refreshing.
     */
    private final int refreshHeight;
    private final int touchSlop;

    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = true;
    private boolean hasMoreData = true;
    private boolean refreshing;
    /**
     * Set when onScroll asks for a page and cleared only by stopLoadMore, so a caller that never
     * calls it gets no further pages.
     */
    private boolean loadingMore;
    private XListViewListener listViewListener;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * Row under the current touch, or null when the touch is on the header, the footer or empty
     * space, since only adapter rows are SwipeRows.
     */
    private SwipeRow touchRow;
    /**
     * The single row left open after a swipe; it is closed when a touch starts on any other row or
     * one of its menu buttons is tapped.
     */
    private SwipeRow openRow;
    private int touchState = TOUCH_NONE;
    private float downX;
    private float downY;
    private float lastY;
    /**
     * Offset the touched row had at the down event, so a drag on an open row continues from
     * menuWidth instead of jumping to 0.
     */
    private int rowStartOffset;

    public PullToRefreshSwipeMenuListView(Context context) {
        this(context, null);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        refreshHeight = (int) (60 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerView.setGravity(Gravity.CENTER);
        headerHintView = new TextView(context);
        headerHintView.setGravity(Gravity.CENTER);
        headerTimeView = new TextView(context);
        headerTimeView.setGravity(Gravity.CENTER);
        headerTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        headerTimeView.setTextColor(Color.GRAY);
        headerView.addView(headerHintView);
        headerView.addView(headerTimeView);
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Added as not selectable with no data, so it can't be clicked, but it still takes
        // position 0 for item clicks.
        addHeaderView(headerView, null, false);
        setHeaderHeight(0);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        footerView.setText(R.string.loading);
        addFooterView(footerView, null, false);
        // super is called directly so the list hears its own scrolls; a caller's
        // setOnScrollListener replaces this listener and stops page loading.
        super.setOnScrollListener(this);
        updateHeaderHint();
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listViewListener = listener;
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        footerView.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * false stops asking for pages and says so in the footer; true lets the list ask again.
     */
    public void setHasMoreData(boolean hasMore) {
        hasMoreData = hasMore;
        footerView.setText(hasMore ? R.string.loading : R.string.no_more_news);
    }

    public void setRefreshTime(String time) {
        headerTimeView.setText(time);
    }

    public void stopRefresh() {
        // Refresh ends only here: the header collapses and the hint goes back to the pull-down
        // arrow.
        refreshing = false;
        setHeaderHeight(0);
        updateHeaderHint();
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // getAdapter then returns ListView's header wrapper around a SwipeAdapter, not the adapter
        // passed in, so code that casts it to its own adapter type fails.
        super.setAdapter(adapter == null ? null : new SwipeAdapter(adapter));
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        params.height = Math.max(0, height);
        headerView.setLayoutParams(params);
        // A list measures a header of height 0 by its content: the hidden content makes it 0 high.
        headerHintView.setVisibility(params.height > 0 ? VISIBLE : GONE);
        headerTimeView.setVisibility(params.height > 0 ? VISIBLE : GONE);
    }

    private int getHeaderHeight() {
        return headerView.getLayoutParams().height;
    }

    private void updateHeaderHint() {
        if (refreshing) {
            headerHintView.setText(R.string.loading);
        } else if (getHeaderHeight() >= refreshHeight) {
            headerHintView.setText("\u2191 " + getContext().getString(R.string.refresh));
        } else {
            headerHintView.setText("\u2193 " + getContext().getString(R.string.refresh));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The footer coming into view asks for the next page once, until stopLoadMore.
        if (pullLoadEnabled && hasMoreData && !loadingMore && !refreshing && listViewListener != null
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // totalItemCount counts the header and footer, so with 10 items it is 12 and this runs
            // once first plus visible reaches 12; a list holding only header and footer never
            // asks.
            loadingMore = true;
            footerView.setText(R.string.loading);
            listViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down that a child view consumes never reaches onTouchEvent, so the start point is
        // taken here too; running startTouch twice for one down leaves the same state.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        lastY = ev.getY();
        touchState = TOUCH_NONE;
        // pointToPosition counts the header, and subtracting the first visible position turns it
        // into the on-screen child index.
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        touchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
        // Touching anywhere but the open row closes it at once, before any swipe decision.
        if (openRow != null && openRow != touchRow) {
            openRow.setOffset(0);
            openRow = null;
        }
        rowStartOffset = touchRow == null ? 0 : touchRow.offset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (touchState == TOUCH_NONE) {
                    // A swipe needs a horizontal move past the slop that beats the vertical one,
                    // on a row that has menu items; otherwise a vertical move past the slop
                    // becomes a pull. The mode is chosen once per touch.
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && touchRow != null
                            && touchRow.menuWidth > 0) {
                        touchState = TOUCH_SWIPE;
                        // ListView gets a cancel so it drops its pressed state and pending click
                        // and does not scroll while the row slides.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    } else if (Math.abs(dy) > touchSlop) {
                        touchState = TOUCH_PULL;
                    }
                }
                if (touchState == TOUCH_SWIPE) {
                    // Dragging left makes dx negative and the offset grow; for example a start of
                    // 0 and dx of -80 gives 80, which setOffset then clamps to 0..menuWidth.
                    touchRow.setOffset((int) (rowStartOffset - dx));
                    return true;
                }
                // step is the move since the previous event, not since the down, so the header
                // grows in increments.
                float step = ev.getY() - lastY;
                lastY = ev.getY();
                // Pulls only while the list is at its top and not refreshing; with the header
                // hidden, an upward step is left to ListView to scroll.
                if (touchState == TOUCH_PULL && pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || step > 0)) {
                    if (getHeaderHeight() == 0) {
                        // The first growth cancels ListView's own handling so it doesn't scroll or
                        // click at the same time.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // The header follows the finger at a little over half speed.
                    setHeaderHeight(getHeaderHeight() + (int) (step / 1.8f));
                    // For example a 36 px step adds 20 px, so 108 px of finger travel makes a 60
                    // px header; the hint flips to the up arrow once the height reaches
                    // refreshHeight.
                    updateHeaderHint();
                    setSelection(0);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_SWIPE) {
                    // A row more than half open snaps open, otherwise shut; with menuWidth 200 an
                    // offset of 101 opens and 100 closes.
                    boolean open = touchRow.offset > touchRow.menuWidth / 2;
                    touchRow.setOffset(open ? touchRow.menuWidth : 0);
                    openRow = open ? touchRow : null;
                    touchState = TOUCH_NONE;
                    return true;
                }
                touchState = TOUCH_NONE;
                // Releasing a pulled header either starts a refresh, holding it at refreshHeight
                // until stopRefresh, or collapses it; a header already refreshing is left alone.
                if (getHeaderHeight() > 0 && !refreshing) {
                    if (getHeaderHeight() >= refreshHeight && pullRefreshEnabled && listViewListener != null) {
                        refreshing = true;
                        setHeaderHeight(refreshHeight);
                        updateHeaderHint();
                        listViewListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                        updateHeaderHint();
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A row: the adapter's view at full width with its menu buttons beside it on the right. The
     * offset (0 to menuWidth) is how far the content is slid left.
     */
    private final class SwipeRow extends ViewGroup {
        private final LinearLayout menuLayout;
        private View contentView;
        private int offset;
        private int menuWidth;
        /**
         * Adapter position, updated on every getView, so a menu click on a reused row reports the
         * item it now shows.
         */
        private int position;

        SwipeRow(Context context, final SwipeMenu menu) {
            super(context);
            menuLayout = new LinearLayout(context);
            menuLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                button.setBackground(item.getBackground());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setOffset(0);
                        if (openRow == SwipeRow.this) {
                            openRow = null;
                        }
                        if (menuItemClickListener != null) {
                            menuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                    }
                });
                menuLayout.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
                // menuWidth is the sum of the item widths; a menu with no items gives 0, and such
                // a row never starts a swipe.
                menuWidth += item.getWidth();
            }
            addView(menuLayout);
        }

        void setContentView(View view) {
            if (contentView == view) {
                return;
            }
            if (contentView != null) {
                removeView(contentView);
            }
            contentView = view;
            // A view can have only one parent, so content still attached elsewhere is detached
            // before it is added here.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, 0);
        }

        void setOffset(int newOffset) {
            // Clamps to 0..menuWidth; with menuWidth 200, -30 gives 0 and 250 gives 200.
            offset = Math.max(0, Math.min(menuWidth, newOffset));
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            // A positive fixed layout height is kept; MATCH_PARENT, WRAP_CONTENT or missing params
            // measure the content at its natural height.
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            int height = contentView.getMeasuredHeight();
            menuLayout.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            // Both slide left by offset: with width 1080, menuWidth 200 and offset 200 the content
            // spans -200..880 and the menu 880..1080.
            contentView.layout(-offset, 0, width - offset, b - t);
            menuLayout.layout(width - offset, 0, width - offset + menuWidth, b - t);
        }
    }

    /**
     * Wraps each of the given adapter's views in a SwipeRow with a menu from the creator.
     */
    private final class SwipeAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        SwipeAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row;
            View content;
            // A reused row keeps its menu; a new menu is built only for a new row, so a creator
            // set later reaches only rows made after it.
            if (convertView instanceof SwipeRow) {
                row = (SwipeRow) convertView;
                content = adapter.getView(position, row.contentView, parent);
            } else {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new SwipeRow(getContext(), menu);
                content = adapter.getView(position, null, parent);
            }
            row.setContentView(content);
            // A reused open row that now shows another item is no longer the open one, and the
            // reset below closes it.
            if (row == openRow && row.position != position) {
                openRow = null;
            }
            row.position = position;
            if (row != openRow) {
                row.offset = 0;
            }
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
