/*
 * Builds one TvBroadcastListFragment per broadcast date up front and keeps them in a list for the
 * pager. Each fragment gets the shared itemEntity, its own date entity and the style in its
 * arguments. Instead of removing pages, destroyItem hides a fragment and instantiateItem shows it
 * again, each in its own committed transaction on the stored FragmentManager.
 */
package com.drabetro.cloud.adapters;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.ViewGroup;

import com.drabetro.cloud.entities.TvBroadcastDateEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.fragments.TvBroadcastListFragment;

import java.util.ArrayList;
import java.util.List;

public class TvBProgramViewPagerAdapter extends LazyFragmentPagerAdapter {

    private List<TvBroadcastListFragment> fragments = new ArrayList<>();
    private TvBroadcastItemEntity itemEntity;
    private FragmentManager fragmentManager;
    private int style;

    public TvBProgramViewPagerAdapter(FragmentManager fm, List<TvBroadcastDateEntity> dateEntities, TvBroadcastItemEntity itemEntity) {
        super(fm);
        this.fragmentManager = fm;
        this.itemEntity = itemEntity;
        // The shorter constructor sets style to 1; the other takes it from the caller.
        this.style = 1;
        addFragments(dateEntities);
    }

    public TvBProgramViewPagerAdapter(FragmentManager supportFragmentManager, List<TvBroadcastDateEntity> dateEntities, TvBroadcastItemEntity itemEntity, int style) {
        super(supportFragmentManager);
        this.fragmentManager = supportFragmentManager;
        this.itemEntity = itemEntity;
        this.style = style;
        addFragments(dateEntities);
    }

    private void addFragments(List<TvBroadcastDateEntity> dateEntities) {
        // A null list yields no fragments and so zero pages; the null check sits in the loop
        // condition and is rechecked on each pass.
        for (int i = 0; dateEntities != null && i < dateEntities.size(); i++) {
            TvBroadcastListFragment listFragment = new TvBroadcastListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("itemEntity", itemEntity);
            bundle.putSerializable("dateEntity", dateEntities.get(i));
            bundle.putInt("style", style);
            listFragment.setArguments(bundle);
            fragments.add(listFragment);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only hides the fragment and does not call super, so it stays in the FragmentManager with
        // its state and is shown again by instantiateItem.
        Fragment fragment = getItem(position);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(fragment).commit();
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The parent resolves the fragment for this position; showing it undoes any earlier hide
        // from destroyItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.show(fragment).commit();
        return fragment;
    }
}
