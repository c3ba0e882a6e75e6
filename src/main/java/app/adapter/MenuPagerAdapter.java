/*
 * Keeps all of the base adapter's menu routing, staging and keys, but overrides the four fragment
 * factory hooks so the same menu types produce this module's fragment classes.
 */
package app.adapter;

import androidx.fragment.app.FragmentManager;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;

import app.consult.ui.GovernmentConsultFragment;
import com.drabetro.cloud.fragments.LinkFragment;
import app.fragment.FiveNewsItemFragment;
import app.fragment.IndividuationFragment;
import app.fragment.LocalNewsFragment;
import app.fragment.PersonalNewsFragment;
import com.drabetro.cloud.wechatandweibo.fragment.FiveTwoWeiFragment;

import java.util.List;

public class MenuPagerAdapter extends BaseMenuPagerAdapter {

    public MenuPagerAdapter(FragmentManager fm, List<MenuChildEntity> children, String parentPageSource, LinkFragment.LinkChangeListener listener) {
        super(fm, children, parentPageSource, listener);
    }

    @Override
    protected BaseFragment createDefaultFragment() {
        return new GovernmentConsultFragment();
    }

    @Override
    protected BaseFragment createFragmentForType(String type) {
        // Any type other than lbs or individualization, including null, gets FiveNewsItemFragment.
        if ("lbs".equals(type)) {
            return new LocalNewsFragment();
        } else if ("individualization".equals(type)) {
            return new PersonalNewsFragment();
        }
        return new FiveNewsItemFragment();
    }

    @Override
    protected BaseFragment createIndividualFragment() {
        return new IndividuationFragment();
    }

    @Override
    protected BaseFragment createAppFragment() {
        return new FiveTwoWeiFragment();
    }
}
