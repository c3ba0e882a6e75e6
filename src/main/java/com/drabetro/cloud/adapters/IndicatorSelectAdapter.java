/*
 * Pages through a list of fragments supplied by the caller, holding that list reference itself so
 * changes made to it later show after a data refresh.
 */
package com.drabetro.cloud.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drabetro.cloud.base.BaseFragment;

import java.util.List;

public class IndicatorSelectAdapter extends LazyFragmentPagerAdapter {
    private List<BaseFragment> fragments;

    public IndicatorSelectAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // With a null or empty list it returns null; otherwise position must be within the list.
        if (fragments == null || fragments.size() == 0)
            return null;
        else
            return fragments.get(position);
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE reports every item as no longer present, so a data-set change rebuilds all
        // pages.
        return POSITION_NONE;
    }

}
