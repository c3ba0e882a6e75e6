package app.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Pager adapter that keeps every page's fragment in the fragment manager, tagged by the container
 * id and the page's key. Pages leaving the window are detached, not removed, so coming back
 * re-attaches the same fragment. getItemKey defaults to the position; subclasses whose pages move
 * give a key that stays with the page.
 */
public abstract class AppFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * One transaction gathers every add, attach and detach of an update pass. It is begun by
     * whichever call needs it first and ends in finishUpdate.
     */
    private FragmentTransaction transaction;
    private Fragment primaryItem;

    public AppFragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    public String getItemKey(int position) {
        return String.valueOf(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // The tag must come out the same on every pass for findFragmentByTag to find the detached
        // fragment again. Changing the container id or a page's key makes the page get a new
        // fragment.
        String tag = "android:switcher:" + container.getId() + ":" + getItemKey(position);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getItem(position);
            // A fragment the list already added under an older key is re-attached as it is.
            if (fragment.isAdded()) {
                transaction.attach(fragment);
            } else {
                transaction.add(container.getId(), fragment, tag);
            }
        } else {
            transaction.attach(fragment);
        }
        // A page that comes into the window starts with its menu and user hint off; only
        // setPrimaryItem turns them on, and for one fragment at a time.
        if (fragment != primaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.detach((Fragment) object);
        // Forgetting a detached primary means the next setPrimaryItem leaves that fragment's flags
        // as they are.
        if (object == primaryItem) {
            primaryItem = null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primaryItem) {
            if (primaryItem != null) {
                primaryItem.setMenuVisibility(false);
                primaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            primaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Committing now runs the gathered work before the pager calls isViewFromObject, which
            // needs the fragment's view. Allowing state loss lets this run after the host has
            // saved its state.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // The adapter keeps no state of its own; the fragments stay in the fragment manager under
        // their tags.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
