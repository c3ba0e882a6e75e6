package com.drabetro.cloud.adapters;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of fragments that adds a page's fragment only when that page becomes the current one, so
 * neighbouring pages load nothing until the user gets to them. A fragment once added is kept
 * (detached when its page leaves) and found again by its tag, which is built from getItemId.
 */
public abstract class LazyFragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private FragmentTransaction curTransaction;
    private Fragment currentPrimaryItem;
    /**
     * Fragments added in the transaction not yet committed: isAdded() is still false for them.
     */
    private final List<Fragment> pendingAdds = new ArrayList<>();

    public LazyFragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    /**
     * A page's lasting id; the default is its position.
     */
    public String getItemId(int position) {
        return String.valueOf(position);
    }

    private static String makeTag(int viewId, String id) {
        // The container id keeps pagers with different ids apart; the item id ties a fragment to
        // its page as getItemId defines it.
        return "lazy:switcher:" + viewId + ":" + id;
    }

    private FragmentTransaction transaction() {
        // All operations of one update pass go into one transaction, committed in finishUpdate.
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        return curTransaction;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = makeTag(container.getId(), getItemId(position));
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            // A fragment detached by destroyItem comes back with its state.
            transaction().attach(fragment);
        } else {
            fragment = getItem(position);
            // Only the current page is added now; the others wait for setPrimaryItem.
            boolean current = !(container instanceof ViewPager) || ((ViewPager) container).getCurrentItem() == position;
            // A page that is not current is returned unadded. It has no view, so isViewFromObject
            // is false for it until setPrimaryItem adds it.
            if (current) {
                transaction().add(container.getId(), fragment, tag);
                pendingAdds.add(fragment);
            }
        }
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Adds the fragment at most once: not if already added, queued in this transaction, or
        // held by the manager under the same tag.
        if (fragment != null && !fragment.isAdded() && !pendingAdds.contains(fragment)
                && fragmentManager.findFragmentByTag(makeTag(container.getId(), getItemId(position))) == null) {
            transaction().add(container.getId(), fragment, makeTag(container.getId(), getItemId(position)));
            pendingAdds.add(fragment);
        }
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // A fragment never added is simply dropped; an added one is detached, which keeps it in
        // the manager for reattachment.
        if (fragment.isAdded()) {
            transaction().detach(fragment);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // Committed now so the views exist before the pager checks isViewFromObject. Allowing
            // state loss avoids an exception after onSaveInstanceState, but such a change may be
            // lost on restore.
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
        // After the commit, isAdded() reflects these fragments, so the list starts empty for the
        // next pass.
        pendingAdds.clear();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        View fragmentView = ((Fragment) object).getView();
        return fragmentView != null && fragmentView == view;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
