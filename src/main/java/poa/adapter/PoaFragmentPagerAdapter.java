/*
 * A fragment pager adapter over a list of PoaHomeFragment pages supplied by the caller. The page
 * count and each page come straight from that list, so the list's order is the page order and the
 * list must be non-null before the pager asks for its count.
 */
package poa.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.adapter.AppFragmentPagerAdapter;
import poa.fragment.PoaHomeFragment;

import java.util.List;

public class PoaFragmentPagerAdapter extends AppFragmentPagerAdapter {

    private List<PoaHomeFragment> fragments;

    public PoaFragmentPagerAdapter(FragmentManager fm, List<PoaHomeFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * Only delegates to the superclass; fragment removal follows the base adapter's behaviour.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
