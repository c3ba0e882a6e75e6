/*
 * Turns a list of consult areas into pager pages, choosing each page's fragment from the area's
 * list type. Type 3 gives a ranking page and type 2 a news or link-detail page for the start
 * data's force id. Any other type gives a ConsultListFragment that receives the area under
 * "menuItem". setAreaItems rebuilds every fragment at once and notifies the pager. Page titles are
 * read back from the same list, skipping nulls the same way, so each title matches its page.
 */
package com.drabetro.cloud.consult.adapter;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drabetro.cloud.adapters.LazyFragmentPagerAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.consult.fragment.ConsultListFragment;
import app.consult.ui.RankConsultFragment;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.entities.NewItem;
import app.fragment.FiveSlideNewsFragment;
import com.drabetro.cloud.fragments.LinkDetailFragment;
import app.fragment.SpecialFragment;

import java.util.ArrayList;
import java.util.List;

public class ConsultPageAdapter extends LazyFragmentPagerAdapter {
    private List<ConsultAreaItemEntity> areaItems;
    private ConsultStartDataEntity startData;
    private List<BaseFragment> fragments = new ArrayList<>();
    private Context context;

    public ConsultPageAdapter(Context context, FragmentManager fm, ConsultStartDataEntity startData) {
        super(fm);
        this.context=context;
        this.startData = startData;
    }

    /**
     * Null entries are skipped, so the fragment list can be shorter than areaItems: for [A, null,
     * B] there are two pages, A at 0 and B at 1.
     */
    private void rebuildFragments() {
        fragments.clear();
        if (areaItems == null) return;
        for (ConsultAreaItemEntity item : areaItems) {
            if (item == null) continue;
            fragments.add(createFragment(item));
        }
    }

    public void setAreaItems(List<ConsultAreaItemEntity> areaItems) {
        this.areaItems = areaItems;
        rebuildFragments();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // index only advances on non-null entries, so with [A, null, B] position 1 returns B's
        // name, the same page rebuildFragments built second.
        int index = -1;
        for (ConsultAreaItemEntity item : areaItems) {
            if (item != null && ++index == position) {
                return item.getName();
            }
        }
        return null;
    }

    /**
     * Every non-null entity gets a fragment with its bundle attached; a null entity returns null.
     */
    private BaseFragment createFragment(ConsultAreaItemEntity entity) {
        BaseFragment fragment = null;
        Bundle bundle = null;
        if (entity != null) {
            if (entity.getList_type() == 3) {
                bundle = new Bundle();
                fragment = new RankConsultFragment();
                bundle.putSerializable("startData", startData);
            } else if (entity.getList_type() == 2) {
                bundle = new Bundle();
                NewItem newItem = new NewItem();
                newItem.setAppid(10);
                // Appending "" turns the numeric force id into the string content id.
                newItem.setContentid(startData.getForce_id() + "");
                newItem.setPageSource(startData.getPageSource());
                if (startData.getForce_type() == 1) {
                    bundle.putSerializable("entity", newItem);
                    fragment = createNewsFragment();

                } else {
                    bundle.putSerializable("newItem", newItem);
                    fragment = new LinkDetailFragment();
                }
            } else {
                bundle = new Bundle();
                fragment = new ConsultListFragment();
                entity.setPageSource(startData.getPageSource());
                bundle.putSerializable("menuItem", entity);
            }

        }
        if (fragment != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private BaseFragment createNewsFragment(){
      // A template number of 5 or more selects the five-slide news page; lower numbers get the
      // special page.
      boolean isFive= TemplateManager.getTemplates(context)>=5;
      if(isFive){
          return new FiveSlideNewsFragment();
      }
        return new SpecialFragment();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager treat every current page as gone, so notifyDataSetChanged
        // in setAreaItems destroys the old fragments and shows the rebuilt ones.
        return POSITION_NONE;
    }

}
