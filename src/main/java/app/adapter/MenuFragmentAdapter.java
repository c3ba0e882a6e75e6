/*
 * Supplies BaseMenuPagerAdapter with a fragment per sub-menu type: "lbs" maps to
 * AudioCardFragment, "individualization" to PersonalAudioFragment, and any other type to
 * AudioListFragment.
 */
package app.adapter;

import androidx.fragment.app.FragmentManager;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;

import java.util.List;

import app.fragment.AudioCardFragment;
import app.fragment.AudioListFragment;
import com.drabetro.cloud.fragments.LinkFragment;
import app.fragment.PersonalAudioFragment;

public class MenuFragmentAdapter extends BaseMenuPagerAdapter {
    public MenuFragmentAdapter(FragmentManager fm, List<MenuChildEntity> subMenuList, String pageSource, LinkFragment.LinkChangeListener listener) {
        super(fm, subMenuList, pageSource, listener);
    }


    @Override
    protected BaseFragment createFragmentForType(String type) {
        // Literal-first equals means a null type does not throw; it falls through to the default
        // list fragment.
        if ("lbs".equals(type))
            return new AudioCardFragment();
        if ("individualization".equals(type))
            return new PersonalAudioFragment();
        return new AudioListFragment();
    }
}
