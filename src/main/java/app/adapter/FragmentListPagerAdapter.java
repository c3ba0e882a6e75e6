/*
 * Serves a caller-supplied list of fragments as pager pages, one page per entry. A null list
 * yields zero pages, and getItemPosition forces every page to be rebuilt whenever a data change is
 * reported.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drabetro.cloud.base.BaseFragment;

import java.util.List;

public class FragmentListPagerAdapter extends AppFragmentPagerAdapter {
    private List<BaseFragment> fragments;


    public FragmentListPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments == null || fragments.size() == 0) {
            return null;
        }
        // Position is not range-checked here; a value outside the list throws.
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


}
