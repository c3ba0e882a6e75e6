/*
 * Turns a list of menu children into one fragment per pager page. createFragment chooses the
 * fragment class from the child's type and, for app children, from its app id. It then packs the
 * child or some of its fields into a Bundle with a page source path and attaches the link change
 * listener. setMenuChildren, addMenuChild and removeMenuChild build their result in
 * pendingFragments, and commitPendingFragments swaps it into fragments and notifies the pager.
 * Subclasses change which fragment classes appear by overriding the four protected factory hooks,
 * while the routing stays here.
 */
package app.adapter;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.cytero.librarys.utils.StringUtils;

import app.consult.ui.ConsultMainFragment;
import app.fragment.CardNewsFragmentBase;
import com.drabetro.cloud.fragments.LinkFragment;
import app.fragment.IndividuationListFragment;
import app.fragment.NewsListFragment3;
import app.fragment.PersonalListFragment2;
import app.fragment.PoliticianFragment;
import app.fragment.ReadmeFragment;
import app.fragment.ServiceFragment;
import app.fragment.TimeChainFragment;
import app.fragment.TvBroadcastFragment;
import com.drabetro.cloud.broken.fragments.BrokeTabFragment;
import com.drabetro.cloud.officialaccount.fragment.PublicPlatformFragment;
import com.drabetro.cloud.wechatandweibo.fragment.TwoWeiFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 主界面导航栏适配器类
 * 
 */
public class BaseMenuPagerAdapter extends AppFragmentPagerAdapter {


	/**
	 * Fragments shown by the pager; getCount and getItem read this list, and each commit replaces
	 * it with a new list.
	 */
	protected List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    /**
     * Staging list for the next commit; when empty, addMenuChild and removeMenuChild first seed it
     * from the current fragments.
     */
    protected List<BaseFragment> pendingFragments = new ArrayList<BaseFragment>();
	protected FragmentManager fm;
	protected List<MenuChildEntity> menuChildren;
	protected LinkFragment.LinkChangeListener changeViewListener;
	protected String parentPageSource;
    /**
     * Read only by createFragment for the second-menu flags; it stays null until setParentMenu is
     * called.
     */
    private MenuEntity parentMenu;
	public BaseMenuPagerAdapter(FragmentManager fm, List<MenuChildEntity> menuChildren,
			String parentPageSource, LinkFragment.LinkChangeListener changeViewListener) {
		super(fm);
		this.fm = fm;
		// A null list becomes empty; otherwise the caller's list is kept as is, so later add and
		// remove calls modify that same list.
		this.menuChildren = menuChildren == null ? new ArrayList<MenuChildEntity>() : menuChildren;
		this.changeViewListener = changeViewListener;
		this.parentPageSource = parentPageSource;
		initFragments();
	}

	/**
	 * Runs from the constructor, before setParentMenu can be called, so fragments built here
	 * always get false for isInSecondMenu and hideNav.
	 */
	private void initFragments() {
        fragments.clear();
		for (MenuChildEntity child : menuChildren) {
			// Children that are null or have an empty type get no fragment.
			if (child == null || StringUtils.isEmpty(child.getType()))
				continue;
			fragments.add(createFragment(child));
		}
    }

    /**
     * Copies the staged fragments into a new live list and empties staging, so the next change
     * starts from a fresh seed. notifyDataSetChanged, together with POSITION_NONE from
     * getItemPosition, makes the pager rebuild every page.
     */
    public void commitPendingFragments(){
        if (fragments != null){
            fragments = new ArrayList<BaseFragment>(pendingFragments);
            pendingFragments.clear();
            notifyDataSetChanged();
        }
    }

    public void setMenuChildren(List<MenuChildEntity> children){
        // The given list is copied, so later edits to the caller's list do not reach the adapter.
        this.menuChildren = children == null ? new ArrayList<MenuChildEntity>() : new ArrayList<>(children);
        // Staging starts empty here, so the result is built only from the new children and is not
        // seeded from the current fragments.
        pendingFragments.clear();
        for (MenuChildEntity child : this.menuChildren) {
            if (child == null || StringUtils.isEmpty(child.getType())) {
                continue;
            }
            BaseFragment fragment = createFragment(child);
            if (fragment != null) {
                pendingFragments.add(fragment);
            }
        }
        commitPendingFragments();
    }

    protected BaseFragment createFragment(MenuChildEntity child) {
        if (child == null) {
            return null;
        }

        BaseFragment fragment = null;
        Bundle bundle = new Bundle();
        // Types lbs and individualization go through createFragmentForType, and individual2 goes
        // through createIndividualFragment, so subclasses decide those classes; the other types
        // use the fixed classes here.
        if (child.getType().equals("time")) {
            fragment = new TimeChainFragment();
            bundle.putSerializable("entity", child);
        } else if (child.getType().equals("media")) {// 媒体
            fragment = new ReadmeFragment();
            bundle.putInt("menu_id", child.getMenuid());
        } else if (child.getType().equals("link")) {
            fragment = new LinkFragment();
            bundle.putString("url", child.getUrl());
            // The flag is true only when a parent menu is set, is marked as having children and
            // has a non-empty submenu list.
            bundle.putBoolean("isInSecondMenu",
                    parentMenu != null && parentMenu.isHaschild() && parentMenu.getSubmenu() != null && parentMenu.getSubmenu().size() > 0);

        } else if (child.getType().equals("stream")) {
			fragment = new TvBroadcastFragment();
			bundle.putSerializable("entity", child);
            bundle.putBoolean("isInSecondMenu",
                    parentMenu != null && parentMenu.isHaschild() && parentMenu.getSubmenu() != null && parentMenu.getSubmenu().size() > 0);

		} else if (child.getType().equals("lbs")) {
			fragment = createFragmentForType(child.getType());
			bundle.putSerializable("entity", child);
		} else if (child.getType().equals("individualization")) {// 个性化订阅
			fragment = createFragmentForType(child.getType());
			bundle.putSerializable("entity", child);
        } else if (child.getType().equals("individual2")) {
            fragment = createIndividualFragment();
            bundle.putSerializable("entity", child);
        } else if (child.getType().equals("app")) {
			// App children are chosen by app id; any id not matched below falls to the same list
			// fragment as unknown types, via createFragmentForType(null).
			if (child.getAppid() == 400) {
				fragment = new PoliticianFragment();
				bundle.putSerializable("entity", child);
			} else {
				if (child.getAppid() == 209
						|| child.getAppid() == 213) {
					fragment = new TvBroadcastFragment();
					bundle.putSerializable("entity", child);
                    bundle.putBoolean("isInSecondMenu",
                            parentMenu != null && parentMenu.isHaschild() && parentMenu.getSubmenu() != null && parentMenu.getSubmenu().size() > 0);
				} else if (child.getAppid() == 212) {
					fragment = new ServiceFragment();
					bundle.putSerializable("entity", child);
				} else if (child.getAppid() == 308) {
					fragment = new PublicPlatformFragment();
					bundle.putSerializable("entity", child);
				} else if (child.getAppid() == 10002) {
					// App ids 10002 and 10015 get only a title and the flag, not the child entity,
					// and use the overridable default fragment.
					fragment = createDefaultFragment();
                    bundle.putString("title", child.getName());
                    bundle.putBoolean("isInSecondMenu",
                            parentMenu != null && parentMenu.isHaschild() && parentMenu.getSubmenu() != null && parentMenu.getSubmenu().size() > 0);
				} else if(child.getAppid() == 210){
					fragment = new BrokeTabFragment();
					bundle.putSerializable("entity", child);
                    bundle.putBoolean("isInSecondMenu",
                            parentMenu != null && parentMenu.isHaschild() && parentMenu.getSubmenu() != null && parentMenu.getSubmenu().size() > 0);
				}else if(child.getAppid() == 10015){
                    bundle.putString("title", child.getName());
                    bundle.putBoolean("isInSecondMenu",
                            parentMenu != null && parentMenu.isHaschild() && parentMenu.getSubmenu() != null && parentMenu.getSubmenu().size() > 0);
                    fragment = createDefaultFragment();
                }
				  else if (child.getAppid() == 10018) {
					// This branch always hides the back control, and it hides navigation under the
					// same second-menu condition used for isInSecondMenu.
					bundle.putBoolean("hideBack", true);
                    bundle.putBoolean("hideNav",
                            parentMenu != null && parentMenu.isHaschild() && parentMenu.getSubmenu() != null && parentMenu.getSubmenu().size() > 0);
					fragment = createAppFragment();
				} else {
					fragment = createFragmentForType(null);
					bundle.putSerializable("entity", child);
				}
			}
		} else {// 其他类型，作为普通的列表
			fragment = createFragmentForType(null);
			bundle.putSerializable("entity", child);
		}

        if (fragment != null) {
            // Example: parent source "News" and child name "Local" give "News/Local"; an empty
            // parent source gives just "Local".
            bundle.putString("pageSource", StringUtils.isEmpty(parentPageSource) ? child.getName() : parentPageSource + "/" + child.getName());
            fragment.setArguments(bundle);
            // Every branch above assigns a fragment, so for a non-null child this block runs
            // unless an overridden hook returns null.
            fragment.setChangeViewByLink(changeViewListener);
        }
        return fragment;
    }

    protected BaseFragment createDefaultFragment() {
		return new ConsultMainFragment();
	}

	/**
	 * Returns a LinkedList copy, so callers cannot change the adapter's children through it.
	 */
	public List<MenuChildEntity> getMenuChildren() {
		return new LinkedList<>(menuChildren);
	}

	protected BaseFragment createFragmentForType(String type) {
		if ("lbs".equals(type)) {
			return new CardNewsFragmentBase();
		} else if ("individualization".equals(type)) {
			return new PersonalListFragment2();
		} else {
			return new NewsListFragment3();
		}
	}

    protected BaseFragment createIndividualFragment() {
        return new IndividuationListFragment();
    }

	@Override
	public BaseFragment getItem(int position) {
		return fragments.get(position);
	}

	public ArrayList<MenuChildEntity> getMenuChildrenList() {
		// Returns the stored list itself, so changes through it reach the adapter. The cast needs
		// an ArrayList, which holds after setMenuChildren or a null constructor argument.
		return (ArrayList<MenuChildEntity>) menuChildren;
	}

	protected BaseFragment createAppFragment() {
		return new TwoWeiFragment();
	}

	public boolean isLinkAt(int position) {
		return menuChildren != null && menuChildren.size() > position &&
				menuChildren.get(position) != null &&
				"link".equals(menuChildren.get(position).getType());
	}

	/**
	 * The same position indexes both menuChildren and fragments, so this reloads the fragment at
	 * the link child's index.
	 */
	public void reloadLinkPage(int position) {
		if (menuChildren.size() > position
				&& menuChildren.get(position).getType().equals("link")
				&& fragments.get(position) != null) {
			fragments.get(position).reloadWebView();
		}
	}

	public void removeMenuChild(MenuChildEntity child) {
        // Seeds staging from the live fragments, so the removal starts from what the pager shows.
        if (pendingFragments.isEmpty()){
            pendingFragments = new ArrayList<BaseFragment>(fragments);
        }
		if (menuChildren != null) {
			for (int i = 0; i < menuChildren.size(); i++) {
				// Matching is by menu id, and child must be non-null because its id is read on
				// every pass.
				if (child.getMenuid() == menuChildren.get(i).getMenuid()) {
					menuChildren.remove(i);
                    // The fragment at the same index is dropped along with the child, keeping the
                    // two lists paired.
                    pendingFragments.remove(i);
				}
			}
            // The commit runs even when no child matched, which still makes the pager rebuild its
            // pages.
            commitPendingFragments();
		}
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		try {
			return menuChildren.get(position).getName();
		} catch (Exception e) {
			return menuChildren.get(0).getName();
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is reported as gone on each data change, so the pager discards and recreates
		// all pages instead of keeping stale fragments.
		return POSITION_NONE;
	}

	@Override
	public String getItemKey(int position) {
		// Without children the key is just the position as text.
		if (menuChildren == null || menuChildren.isEmpty()) {
			return position + "";
		}
		MenuChildEntity menuChild = menuChildren.get(position);
		// The key joins menu id, content id, site id and name as text; for example 12, 5, 3 and
		// "Local" give "1253Local".
		return menuChild.getMenuid() + ""
				+ menuChild.getContentId()
				+ menuChild.getSiteid()
				+ menuChild.getName();
	}

	public void addMenuChild(MenuChildEntity child) {
		if (child == null || StringUtils.isEmpty(child.getType())) {
			return;
		}

        if (pendingFragments.isEmpty()){
            pendingFragments = new ArrayList<BaseFragment>(fragments);
        }
        // The fragment is appended along with the child below, so both land at the same last
        // index.
        pendingFragments.add(createFragment(child));

		menuChildren.add(child);

        commitPendingFragments();
	}

    /**
     * Only fragments created after this call see the parent menu; those built in the constructor
     * keep their flags.
     */
    public void setParentMenu(MenuEntity menu) {
        this.parentMenu = menu;
    }
}
