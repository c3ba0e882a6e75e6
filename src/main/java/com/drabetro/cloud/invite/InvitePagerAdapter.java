/*
 * Serves a caller-supplied list of fragments to a ViewPager, one page per list entry, keeping the
 * list as given.
 */
package com.drabetro.cloud.invite;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.adapter.AppFragmentPagerAdapter;

import com.drabetro.cloud.base.BaseFragment;

import java.util.ArrayList;

/**
 * 邀请页面适配器
 */
public class InvitePagerAdapter extends AppFragmentPagerAdapter {

    private ArrayList<BaseFragment> fragments;

    public InvitePagerAdapter(FragmentManager fragmentManager,
                              ArrayList<BaseFragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that every item has changed each time notifyDataSetChanged
        // runs, so it recreates all pages.
        return POSITION_NONE;
    }


}
