/*
 * Splits a fixed int array into pages of numberOfColumns elements for a ViewPager, drawing each
 * page as a GridView backed by an EmojiGridAdapter built with that same page size. A grid tap is
 * turned into an absolute position and the tapped element, then passed to an optional listener.
 */
package app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PagedGridAdapter extends PagerAdapter {

    private final int columns;
    private final Context context;
    private List<List<Integer>> pages;
    private OnPageItemClickListener itemClickListener;

    /**
     * Splits the given array of elements into pages
     *
     * @param elements         the array of elements to show
     * @param context          the context used to create the page views
     * @param numberOfColumns  number of elements per page
     */
    public PagedGridAdapter(Context context, int[] elements, int numberOfColumns) {
        super();
        this.context = context;
        this.columns = numberOfColumns;

        // A new page starts at each index divisible by numberOfColumns, so 45 elements at 21 per
        // page give pages of 21, 21 and 3. An empty array gives no pages, and numberOfColumns must
        // be positive or the modulo throws.
        this.pages = new ArrayList<List<Integer>>();
        List<Integer> page = null;
        for (int i = 0; i < elements.length; i++) {
            if (i % numberOfColumns == 0) {
                page = new ArrayList<Integer>();
                pages.add(page);
            }
            page.add(elements[i]);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        GridView grid = new GridView(context);
        // The grid's column count is fixed at 8, separate from the page size in columns.
        grid.setNumColumns(8);
        EmojiGridAdapter adapter = new EmojiGridAdapter(context, columns);
        adapter.setEmojis(pages.get(position));
        grid.setAdapter(adapter);
        grid.setGravity(Gravity.CENTER);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                    long id) {

                // Taps past the page's last element but below columns are ignored. Index equal to
                // columns passes this check and is forwarded with element 0 and isLast true.
                if (index > pages.get(position).size() - 1 && index < columns) {
                    return;
                }
                if (null != itemClickListener) {
                    // The reported pos is position * columns + index. For
                    // example, page 2 with columns 21 and index 5 gives 42 + 5 = 47.
                    itemClickListener.onPageItemClick(parent, view,
                            position * columns + index,
                            id,
                            index > pages.get(position).size() - 1 ? 0 : pages.get(position).get(index).intValue(),
                            index == columns);
                }
            }
        });

        // The grid itself is the page's key object: isViewFromObject compares it by identity, and
        // destroyItem removes it.
        container.addView(grid);
        return grid;
    }

    public void setItemClickListener(OnPageItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface OnPageItemClickListener {
        void onPageItemClick(AdapterView<?> parent, View view, int pos, long id, int element,
                boolean isLast);
    }

}
