/*
 * Composite view that inflates a pager of emoji grid pages above a dot indicator and forwards grid
 * clicks to a listener supplied by the caller. init loads the layout, builds a PagedGridAdapter
 * from the code-point table with a fixed page size, sizes the indicator to the page count and
 * links it to the pager. The whole view is then hidden until a caller shows it.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import app.adapter.PagedGridAdapter;

import com.drabetro.meizhou.R;

public class EmojiViewPager extends RelativeLayout {
    protected ViewPager viewPager;
    protected EmojiIndicatorPointsView pointsView;
    protected Context context;

    private PagedGridAdapter emojiAdapter;
    /**
     * 58 entries; their count and emojiPerPage give the page count computed in init.
     */
    private int[] emojiCodePoints = {
            0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609, 0x1F60A,
            0x1F60B, 0x1F60C, 0x1F60D, 0x1F60F, 0x1F612, 0x1F613, 0x1F614, 0x1F616,
            0x1F618, 0x1F61A, 0x1F61C, 0x1F61D, 0x1F61E, 0x1F620, 0x1F621, 0x1F622,
            0x1F623, 0x1F624, 0x1F625, 0x1F628, 0x1F629, 0x1F62A, 0x1F62B, 0x1F62D,
            0x1F630, 0x1F631, 0x1F632, 0x1F633, 0x1F635, 0x1F637, 0x1F638, 0x1F639,
            0x1F63A, 0x1F63B, 0x1F63C, 0x1F63D, 0x1F63E, 0x1F63F, 0x1F640, 0x1F645,
            0x1F646, 0x1F647, 0x1F648, 0x1F649, 0x1F64A, 0x1F64B, 0x1F64C, 0x1F64D,
            0x1F64E, 0x1F64F
    };
    private int emojiPerPage = 23;
    private EmojiItemClickListener itemClickListener;

    public EmojiViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        this.context = context;
        inflate(context, R.layout.emoji_view, this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        emojiAdapter = new PagedGridAdapter(this.context, emojiCodePoints, emojiPerPage);
        emojiAdapter.setItemClickListener(new PagedGridAdapter.OnPageItemClickListener() {
            @Override
            public void onPageItemClick(AdapterView<?> parent, View view, int position, long id, int realPosition, boolean isEmoji) {
                // A click is forwarded unless realPosition is 0 and isEmoji is false; with no
                // listener set, it is dropped.
                if (realPosition != 0 || isEmoji) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(parent, view, position, id, realPosition, isEmoji);
                    }
                }
            }
        });
        viewPager.setAdapter(emojiAdapter);
        pointsView = (EmojiIndicatorPointsView) findViewById(R.id.points_view);
        // Ceiling division: 58 entries at 23 per page leave 58 % 23 = 12, so the count is 58 / 23
        // + 1 = 3 pages.
        int pageCount = emojiCodePoints.length % emojiPerPage == 0 ? (emojiCodePoints.length / emojiPerPage) : (emojiCodePoints.length / emojiPerPage + 1);
        pointsView.setCount(pageCount);
        // The count is set before linking, so the dots exist by the time the first page change
        // arrives.
        pointsView.setViewPager(viewPager);
        // Starts hidden; callers make it visible.
        setVisibility(GONE);
    }

    public void setOnEmojiItemClick(EmojiItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface EmojiItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id, int realPosition, boolean isEmoji);
    }
}
