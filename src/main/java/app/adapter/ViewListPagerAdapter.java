/*
 * Pages a fixed list of ready-made views in a ViewPager. Each view is added to the pager when its
 * page is needed and removed when the page is destroyed, and the view itself serves as the page's
 * key.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ViewListPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return (views == null) ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {

        // A view still attached elsewhere is detached by clearing its current parent, which
        // removes all of that parent's children, not just this one.
        try {
            ViewGroup parent = (ViewGroup) views.get(position).getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            ((ViewPager) container).addView(views.get(position), 0);
        } catch (Exception e) {
            // Failures are printed and swallowed, and the view is still returned as the page key.
            e.printStackTrace();
        }

        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        try {
            // Removal errors are printed and ignored.
            container.removeView(views.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
