/*
 * Turns a list of consult areas into one pager fragment per non-null area and serves them to a
 * ViewPager. The kind of fragment is picked from each area's list_type, and every fragment is
 * given arguments built from the shared startData passed to the constructor. Nothing is shown
 * until setAreaItems is called, which rebuilds the fragment list and notifies the pager. Because
 * getItemPosition returns POSITION_NONE, the pager drops its current pages after every rebuild and
 * asks getItem again. Page titles skip null areas in the same way, so title positions line up with
 * fragment positions.
 */
package app.consult.pager;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.adapter.AppFragmentPagerAdapter;
import app.consult.ui.ConsultListFragment;
import app.consult.ui.RankConsultFragment;
import com.drabetro.cloud.fragments.LinkDetailFragment;
import app.fragment.FiveSlideNewsFragment;
import app.fragment.SpecialFragment;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.entities.NewItem;

import java.util.ArrayList;
import java.util.List;

public class ConsultFragmentAdapter extends AppFragmentPagerAdapter {
    private Context context;
    private List<ConsultAreaItemEntity> consultAreas;
    /**
     * Built by buildFragments; index i is the fragment for the i-th non-null area, so its size is
     * the page count.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private ConsultStartDataEntity startData;

    public ConsultFragmentAdapter(Context context, FragmentManager fm, ConsultStartDataEntity startData) {
        super(fm);
        this.context = context;
        this.startData = startData;
    }

    /**
     * Null entries are skipped, so createFragment is never handed null here and never returns null
     * into the list.
     */
    private void buildFragments() {
        fragments.clear();
        if (consultAreas == null) {
            return;
        }
        for (ConsultAreaItemEntity areaItemEntity : consultAreas) {
            if (areaItemEntity != null) {
                fragments.add(createFragment(areaItemEntity));
            }
        }
    }

    /**
     * Picks by list_type: 3 gives the ranking fragment with startData; 2 builds a NewItem whose
     * content id is startData's force_id as text, and shows it in a template fragment under
     * "entity" when force_type is 1, otherwise in LinkDetailFragment under "newItem"; any other
     * type gives ConsultListFragment, which receives the area itself under "menuItem". Returns
     * null only for a null area.
     */
    private BaseFragment createFragment(ConsultAreaItemEntity areaItemEntity) {
        BaseFragment fragment = null;
        Bundle bundle = null;
        if (areaItemEntity != null) {
            if (areaItemEntity.getList_type() == 3) {//排行榜
                bundle = new Bundle();
                fragment = new RankConsultFragment();
                bundle.putSerializable("startData", startData);
            } else if (areaItemEntity.getList_type() == 2) {//转到专题

                bundle = new Bundle();
                NewItem newItem = new NewItem();
                newItem.setAppid(10);
                newItem.setContentid(startData.getForce_id() + "");
                newItem.setPageSource(startData.getPageSource());
                if (startData.getForce_type() == 1) {//专题模板
                    bundle.putSerializable("entity", newItem);
                    fragment = createTemplateFragment();
                } else {
                    bundle.putSerializable("newItem", newItem);
                    fragment = new LinkDetailFragment();
                }

            } else {
                bundle = new Bundle();
                fragment = new ConsultListFragment();
                // Stamps the page source onto the caller's own area object before it is serialized
                // into the bundle.
                areaItemEntity.setPageSource(startData.getPageSource());
                bundle.putSerializable("menuItem", areaItemEntity);
            }
        }
        if (fragment != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * The template count decides the layout: a count of 5 or more gives FiveSlideNewsFragment,
     * while 4 gives SpecialFragment.
     */
    private BaseFragment createTemplateFragment() {
        BaseFragment fragment;
        if (TemplateManager.getTemplates(context) >= 5) {
            fragment = new FiveSlideNewsFragment();
        } else {
            fragment = new SpecialFragment();
        }
        return fragment;
    }

    public void setAreaItems(List<ConsultAreaItemEntity> consultAreas) {
        this.consultAreas = consultAreas;
        buildFragments();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int index = -1;
        for (ConsultAreaItemEntity areaItemEntity : consultAreas) {
            if (areaItemEntity != null && ++index == position) {
                return areaItemEntity.getName();
            }
        }
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Forces the pager to recreate every page after notifyDataSetChanged, since the fragment
     * instances are replaced on each rebuild.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
