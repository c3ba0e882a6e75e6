/*
 * Supplies a LazyFragmentPagerAdapter with POAHomeFragment pages taken from a caller-supplied
 * list. The list is held by reference, not copied, so the page count and each page reflect its
 * contents at the time of the call. destroyItem just defers to the base class.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.ViewGroup;

import com.drabetro.cloud.adapters.LazyFragmentPagerAdapter;
import com.drabetro.cloud.politicalofficialaccount.fragment.POAHomeFragment;

import java.util.List;

public class POAPagerAdapter extends LazyFragmentPagerAdapter {
    private List<POAHomeFragment> fragments;

    // 构造方法
    public POAPagerAdapter(FragmentManager fragmentManager, List<POAHomeFragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    // 获取item的个数
    @Override
    public int getCount() {
        return fragments.size();
    }

    // 获取item fragment
    @Override
    public Fragment getItem(int position) {
        // Position must lie between 0 and size minus 1, or List.get throws
        // IndexOutOfBoundsException.
        return fragments.get(position);
    }
}
