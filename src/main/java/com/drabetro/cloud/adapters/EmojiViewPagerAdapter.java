/*
 * Splits a flat array of emoji ids into pages of halfCount items and shows each page as a GridView
 * inside a ViewPager. Each page builds its own EmojiGridAdapter over its slice, and cell clicks
 * are turned into a flat index and emoji id for the single EmojiClickListener.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import app.adapter.EmojiGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class EmojiViewPagerAdapter extends PagerAdapter {
    private final Context context;
    private List<List<Integer>> emojiPages;
    private final int columnCount;
    private EmojiClickListener listener;

    public EmojiViewPagerAdapter(Context context, int[] emojis, int halfCount) {
        this.context = context;
        columnCount = halfCount;
        //分配每一页的数据
        emojiPages = new ArrayList<>();
        List<Integer> pageList = null;
        // halfCount must be positive, since i % halfCount throws on zero; a new page starts at
        // each multiple of it, e.g. 45 emojis with halfCount 20 give pages of 20, 20 and 5. An
        // empty array gives no pages.
        for (int i = 0; i < emojis.length; i++) {
            if (i % halfCount == 0) {
                pageList = new ArrayList<>();
                emojiPages.add(pageList);
            }
            //添加
            pageList.add(emojis[i]);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page objects are the GridViews themselves, so destroying removes that view and
        // isViewFromObject compares identity.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return emojiPages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        GridView gridView = new GridView(context);
        gridView.setNumColumns(8);
        EmojiGridAdapter adapter = new EmojiGridAdapter(context, columnCount);
        adapter.setEmojis(emojiPages.get(position));
        gridView.setAdapter(adapter);
        gridView.setGravity(Gravity.CENTER);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int cell, long id) {
                // Clicks on cells past the page's emojis but below columnCount are ignored; a cell
                // at columnCount still passes and is reported with isClear true and emoji 0. On
                // the 5-item page above, cells 5 to 19 do nothing.
                if (!(cell > emojiPages.get(position).size() - 1 && cell < columnCount)) {
                    if (listener != null) {
                        // The index counts across pages, so with columnCount 20, cell 3 on page 2
                        // gives 2 * 20 + 3 = 43.
                        listener.onEmojiClick(
                                parent,
                                view,
                                position * columnCount + cell,
                                id,
                                cell > (emojiPages.get(position).size() - 1) ? 0 : emojiPages.get(position).get(cell),
                                cell == columnCount
                        );
                    }
                }
            }
        });
        container.addView(gridView);
        return gridView;
    }

    public void setOnEmojiClickListener(EmojiClickListener emojiClickListener) {
        listener = emojiClickListener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface EmojiClickListener {
        void onEmojiClick(AdapterView<?> parent, View view, int index, long id, int emoji, boolean isClear);
    }
}
