/*
 * Builds one BrokeContent page for each non-null menu item of a BrokeMenuEntity and serves those
 * pages to a lazily loading pager. setData stores the menu and settings, rebuilds two parallel
 * lists (fragments and the items they were made from), then notifies the pager. Count, page, title
 * and id are all read from those lists by the same index, so they always agree. Because
 * getItemPosition reports every page as gone, each setData makes the pager drop its old pages and
 * ask for new ones.
 */
package com.drabetro.cloud.broken.adapters;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drabetro.cloud.adapters.LazyFragmentPagerAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.broken.fragments.BrokeContent;

import java.util.ArrayList;
import java.util.List;

public class BrokePageAdapter extends LazyFragmentPagerAdapter
{
    /**
     * Parallel to items: index i here is the fragment built from items.get(i); only
     * rebuildFragments fills either list.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private List<BrokeMenuEntity.BrokeMenuItem> items = new ArrayList<>();
    private NewsBrokeSettingItem settingItem;
    private BrokeMenuEntity menuEntity;

    public BrokePageAdapter(FragmentManager fm)
    {
        super(fm);
    }

    public void setData(BrokeMenuEntity menuEntity, NewsBrokeSettingItem settingItem)
    {
        this.menuEntity = menuEntity;
        this.settingItem = settingItem;
        rebuildFragments();
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE makes the pager discard every existing page after notifyDataSetChanged, so
        // a new menu never shows stale fragments.
        return POSITION_NONE;
    }

    @Override
    public String getItemId(int position)
    {
        // Indexes the non-null items kept when building fragments, so positions match getItem.
        BrokeMenuEntity.BrokeMenuItem menuItem = items.get(position);
        // Joins id and name, e.g. id "3" and name "News" give "3News", so renaming an item also
        // changes its id.
        return menuItem.getId() + menuItem.getName();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return items.get(position).getName();
    }

    private void rebuildFragments()
    {
        fragments.clear();
        items.clear();
        // A null menu leaves both lists empty, so getCount returns 0 and no tabs appear.
        if (menuEntity == null)
        {
            return;
        }

        for (BrokeMenuEntity.BrokeMenuItem item : menuEntity.getList())
        {
            if (item != null)
            {
                BaseFragment fragment = createFragment(item);
                fragments.add(fragment);
                items.add(item);
            }
        }
    }

    private BaseFragment createFragment(BrokeMenuEntity.BrokeMenuItem item)
    {
        if (item != null)
        {
            BrokeContent fragment = new BrokeContent();
            Bundle bundle = new Bundle();
            // The menu's page source is copied onto the item before it is serialized, because
            // BrokeContent reads it back from its own menuItem when building a detail page's
            // pageSource.
            item.setPageSource(menuEntity.getPageSource());
            // These keys must match the ones BrokeContent.initData reads; pages built here are
            // never the user's own list, so isMyBroke is false.
            bundle.putSerializable("menuItem", item);
            bundle.putSerializable("settingsEntity", settingItem);
            bundle.putBoolean("isMyBroke", false);
            fragment.setArguments(bundle);
            return fragment;
        }
        return null;
    }
}
