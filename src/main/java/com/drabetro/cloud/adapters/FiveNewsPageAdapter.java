/*
 * Supplies the concrete fragments that NewsPageAdapter places on its pages: one chosen by channel
 * type, plus the consult, individuation and TwoWei tabs. The channel list, tag and link listener
 * go to the parent constructor unchanged, and each factory method returns a new instance on every
 * call.
 */
package com.drabetro.cloud.adapters;

import androidx.fragment.app.FragmentManager;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.consult.fragment.FiveConsultTabFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.fragments.FiveIndividuationFragment;
import com.drabetro.cloud.fragments.FiveLocalFragment;
import com.drabetro.cloud.fragments.FiveNewsItemFragment;
import com.drabetro.cloud.fragments.FivePersonalFragment;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.wechatandweibo.fragment.FiveTwoWeiFragment;

import java.util.List;

public class FiveNewsPageAdapter extends NewsPageAdapter {
    public FiveNewsPageAdapter(FragmentManager fm, List<MenuChildEntity> channelItems, String fragmentTag, LinkFragment.LinkChangeListener listener) {
        super(fm, channelItems, fragmentTag, listener);
    }

    @Override
    protected BaseFragment createFragment(String type) {
        // The literal is compared first so a null type falls through to the default; any type
        // other than "lbs" or "individualization" gets a FiveNewsItemFragment.
        if ("lbs".equals(type)) {
            return new FiveLocalFragment();
        } else if ("individualization".equals(type)) {
            return new FivePersonalFragment();
        } else {
            return new FiveNewsItemFragment();
        }
    }

    @Override
    protected BaseFragment createConsultFragment() {
        return new FiveConsultTabFragment();
    }

    @Override
    protected BaseFragment createIndividuationFragment() {
        return new FiveIndividuationFragment();
    }

    @Override
    protected BaseFragment createTwoWeiFragment() {
        return new FiveTwoWeiFragment();
    }
}
