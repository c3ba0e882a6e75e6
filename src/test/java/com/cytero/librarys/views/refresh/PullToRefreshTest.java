/*
 * Drives PullToRefreshListView and RecyclerViewWithHeaderFooter on a Robolectric activity,
 * advancing the main looper's clock by hand to run delayed posts. The refresh test follows one
 * pull-down cycle from a delayed start to completion and then a second start. The footer test
 * toggles scroll loading and its no-more-data state. The recycler test lays out a header plus
 * adapter rows and checks child order, deduplication and the positions that taps report.
 */
package com.cytero.librarys.views.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The refresh cycle every list screen runs through, and the header offset and tap positions of
 * the recycler lists.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

    /**
     * Counts refresh callbacks by direction, so a test can tell whether a refresh started and
     * which way.
     */
    private static class CountingListener implements PullToRefreshBases.OnRefreshListener<ListView> {
        int pulledDown;
        int pulledUp;

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            pulledDown++;
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
            pulledUp++;
        }
    }

    @Test
    public void doPullRefreshingRefreshesOnceUntilCompleted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView view = new PullToRefreshListView(activity);
        activity.setContentView(view);
        CountingListener listener = new CountingListener();
        view.setOnRefreshListener(listener);

        // With a 50 ms delay, nothing is called yet; idling the looper for 60 ms passes the delay
        // and fires exactly one pull-down.
        view.doPullRefreshing(true, 50);
        assertEquals(0, listener.pulledDown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertEquals(1, listener.pulledDown);
        assertTrue(view.isPullRefreshing());
        // While refreshing, the header layout stays in REFRESHING.
        assertEquals(LoadingLayout.State.REFRESHING, view.getHeaderLoadingLayout().getState());

        // A second start while the first refresh runs is ignored.
        view.doPullRefreshing(false, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.pulledDown);

        view.onPullDownRefreshComplete();
        // Idling for 500 ms runs the delayed work of completion. After it, the view is no longer
        // refreshing and the header is RESET.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(view.isPullRefreshing());
        assertEquals(LoadingLayout.State.RESET, view.getHeaderLoadingLayout().getState());
        // Only after completion does a new start count, giving 2; pull-up was never triggered.
        view.doPullRefreshing(false, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, listener.pulledDown);
        assertEquals(0, listener.pulledUp);
    }

    @Test
    public void scrollLoadFooterSitsInTheListAndTellsWhenNothingIsLeft() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView view = new PullToRefreshListView(activity);
        view.setScrollLoadEnabled(true);
        FooterLoadingLayout footer = (FooterLoadingLayout) view.getFooterLoadingLayout();
        // Enabling scroll load adds the footer layout to the ListView as one footer view.
        assertEquals(1, view.getRefreshableView().getFooterViewsCount());

        view.setHasMoreData(false);
        assertEquals(LoadingLayout.State.NO_MORE_DATA, footer.getState());
        // The hint text given to setFooterHint shows in the footer's hint view.
        view.setFooterHint(false, "all records shown");
        assertEquals("all records shown", footer.getmHintView().getText().toString());
        view.setHasMoreData(true);
        // With more data available again, completing a pull-up returns the footer to RESET.
        view.onPullUpRefreshComplete();
        assertEquals(LoadingLayout.State.RESET, footer.getState());

        view.setScrollLoadEnabled(false);
        // Disabling scroll load takes the footer back out of the list.
        assertEquals(0, view.getRefreshableView().getFooterViewsCount());
    }

    /**
     * Binds each string to a plain TextView. The item title is not selectable, and appended items
     * are deduplicated.
     */
    private static class TextAdapter extends BaseRecyclerViewAdapter<String> {
        TextAdapter(Activity activity) {
            super(activity);
        }

        @Override
        public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerViewWithHeaderFooter.BaseViewHolder(new TextView(parent.getContext())) {
                @Override
                public void bindItem(int position) {
                    ((TextView) itemView).setText(items.get(position));
                }
            };
        }

        @Override
        public boolean isItemSelectable(int position) {
            // Taps on an unselectable item are not reported, as the click test below shows.
            return !"title".equals(getItem(position));
        }

        @Override
        protected boolean isDeduplicated() {
            return true;
        }
    }

    @Test
    public void headersComeFirstAndTapsReportDataPositions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerViewWithHeaderFooter recyclerView = new RecyclerViewWithHeaderFooter(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(recyclerView, new FrameLayout.LayoutParams(1000, 2000));
        activity.setContentView(root);
        TextView header = new TextView(activity);
        recyclerView.addHeaderView(header);
        TextAdapter adapter = new TextAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setList(new ArrayList<String>(Arrays.asList("title", "a", "b")));
        // The appended b is already in the list, so deduplication keeps only c, leaving four
        // items.
        adapter.appendData(Arrays.asList("b", "c"));
        final List<Integer> clicked = new ArrayList<Integer>();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                clicked.add(position);
            }
        });
        // Measuring and laying out at 1000 by 2000 pixels gives every row room, so each one shows
        // up as a child.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1000, 2000);

        assertEquals(Arrays.asList("title", "a", "b", "c"), adapter.getList());
        assertEquals(1, adapter.getHeaderCount());
        // There are five children: the header first, then the four data rows in list order.
        assertEquals(5, recyclerView.getChildCount());
        assertTrue(recyclerView.getChildAt(0) == header);
        assertEquals("c", ((TextView) recyclerView.getChildAt(4)).getText().toString());

        // Child 1 is title at data position 0 and is not selectable. Child 3 is b, reported as
        // data position 2 because the header is not counted.
        recyclerView.getChildAt(1).performClick();
        recyclerView.getChildAt(3).performClick();
        assertEquals(Arrays.asList(2), clicked);
        // Position 4 is past the four items, so getItem answers null.
        assertNull(adapter.getItem(4));
    }
}
