/*
 * Shows a consultation screen whose header holds two titles: one opens the consult list, hosted in
 * a ConsultContainers child built from menu tabs, and the other opens a LinkFragment that loads
 * the column URL. afterViewInit first shows cached start data, then fetches fresh start data;
 * success calls selectConsultTab, which goes through switchTab to loadMenuList, buildMenuTabs and
 * showContainerFragment. The fields startData, fromCache, menuList and currentTabFragment are
 * shared by these paths and decide which title maps to which content. EventBus string events
 * refresh the container, and a successful login event opens the user's own consult list.
 */
package com.drabetro.cloud.activities.consult;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.cache.ConsultStartCache;
import com.drabetro.cloud.activities.HomeAppCardActivity;
import com.drabetro.cloud.api.BrokeApi;
import com.drabetro.cloud.api.TvLivesManager;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuChildEntityListData;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.StringUtils;
import com.drabetro.ctmediacloud.OpenCmsClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ConsultTwoTabFragment extends BaseFragment {

	/**
	 * Child fragment now shown in brokentab_content; both show paths hide it before showing the
	 * next one and then replace it, so it must be updated after each commit.
	 */
	private BaseFragment currentTabFragment;
	private FragmentManager fragmentManager;
	private TextView consultTitle,departmentTitle,myConsultView,consultNotesView;
	private TextView closeTextView;
	private LinearLayout titleLayout;
	private RelativeLayout governmentTitleBg;

	/**
	 * Gets the server menu list once loadMenuList succeeds and is handed to the search page; until
	 * then it holds no list.
	 */
	private MenuChildEntityListData listData;
	
	private LoadingView loadingView;
	/**
	 * Both requests are kept so they can be cancelled on pause and destroy; menuRequest is also
	 * cancelled when the link side is chosen.
	 */
	private OpenCmsClient menuRequest, dataRequest;

	/**
	 * Start data drives isConsultFirst, updateHeaderStyle, the forced tab in buildMenuTabs and the
	 * column URL for LinkFragment.
	 */
	private ConsultStartDataEntity startData;
	private List<MenuChildEntity> menuList;
	/**
	 * True while only cached start data is shown; switchTab skips loadMenuList then, so the menu
	 * list loads only after fresh start data arrives.
	 */
	private boolean fromCache;
	private View firstView;
	private String title;

	/**
	 * Shows the first-use overlay on a "first_consult" broadcast; registered in initData and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver consultReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("first_consult")) {
				firstView.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_consult2_new;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		title = getString(R.string.consult);
		// A non-empty "title" argument replaces the default consult label used on the consult-list
		// title.
		if (getArguments() != null) {
			title = StringUtils.isEmpty(getArguments().getString("title")) ? getString(R.string.consult) : getArguments().getString("title");
		}

		// The plain registration delivers String events to onEventMainThread; the named one routes
		// LoginAccountEntity events to afterLogin. onDestroy removes both.
		EventBus.getDefault().register(this);
		EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);

		listData = new MenuChildEntityListData();
		fragmentManager = getChildFragmentManager();
		registerLoginReceiver();
	}

	@Override
	protected void initView(View view) {
		titleLayout = (LinearLayout) findView(R.id.center_title_ll);
		// The cast needs the title layout's background to be a shape drawable, otherwise a
		// ClassCastException is thrown here.
		GradientDrawable myShape = (GradientDrawable) titleLayout.getBackground();
		myShape.setColor(ActivityUtils.getThemeColor(currentActivity));
		governmentTitleBg = (RelativeLayout) findView(R.id.rl_government_title_bg);
		governmentTitleBg.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
		consultTitle = (TextView) findView(R.id.consult_tv_title);
		departmentTitle = (TextView) findView(R.id.department_tv_title);
		myConsultView = (TextView) findView(R.id.government_my_consult);
		consultNotesView = (TextView) findView(R.id.government_consult_notes);
		consultTitle.setTextColor(ActivityUtils.getThemeColor(currentActivity));
		consultTitle.setOnClickListener(this);
		departmentTitle.setOnClickListener(this);
		myConsultView.setOnClickListener(this);
		consultNotesView.setOnClickListener(this);
		firstView = findView(R.id.first_view);
		firstView.setOnClickListener(this);
		
		loadingView = (LoadingView) findView(R.id.loading_view);
		loadingView.setFailedClickListener(new LoadingView.RetryListener() {

			@Override
			public void onRetry() {
				// Retry runs the whole load sequence again, starting from the cache read.
				afterViewInit();
			}
		});
		
		closeTextView = (TextView) findView(R.id.close_text);
		closeTextView.setOnClickListener(this);
		if (ActivityUtils.isHomeActivity(currentActivity)) {
			closeTextView.setVisibility(View.GONE);
		}

		// Only in this host activity with template 4 is the header pushed down by the status bar
		// height.
		if (currentActivity instanceof HomeAppCardActivity && TemplateManager.getTemplates(currentActivity) == 4) {
			adjustHeaderForHomeCard();
		}
	}

	private void adjustHeaderForHomeCard() {
		RelativeLayout rl_header_card = (RelativeLayout) findView(R.id.rl_header_card);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_header_card.getLayoutParams();
		layoutParams.setMargins(0, AppUtil.getStatusBarHeight(currentActivity), 0, 0);
		rl_header_card.setLayoutParams(layoutParams);
		RelativeLayout rl_header_card_common = (RelativeLayout) findView(R.id.rl_header_card_common);
		rl_header_card_common.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
	}

	@Override
	protected void afterViewInit() {
		// Skips the load while the loading view is still busy, so repeated calls do not start
		// parallel reads.
		if (!loadingView.isLoading()) {
			loadingView.showLoading();
			governmentTitleBg.setVisibility(View.VISIBLE);
			ConsultStartCache.readStartData(currentActivity, new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// A message with what 1024 and a non-null object is cached start data, shown
					// at once; whatever the cache holds, loadStartData then fetches fresh data.
					if (msg.what == 1024) {
						startData = (ConsultStartDataEntity) msg.obj;
						if (startData != null) {
							fromCache = true;
							selectConsultTab();
							titleLayout.setVisibility(View.VISIBLE);
						}
					}

					loadStartData();
				}
			});
		}
	}

	private void loadStartData() {
		dataRequest = TvLivesManager.getInstance().getConsultStartData(currentActivity, new BrokeApi.ConsultStartDataCallback() {

			@Override
			public void onFailure(String errorSr) {
				// Shows the failed state even when cached data is already on screen; its retry
				// listener restarts afterViewInit.
				loadingView.showLoadFailed();
			}

			@Override
			public void onSuccess(ConsultStartDataEntity entity) {
				if (entity != null) {
					fromCache = false;
					startData = entity;
					// hideLoading must run before selectConsultTab, because loadMenuList only
					// starts its request when the loading view is not busy.
					loadingView.hideLoading();
					// The fresh entity is cached so the next visit can show it before the network
					// returns.
					ConsultStartCache.saveStartData(currentActivity, entity);
					titleLayout.setVisibility(View.VISIBLE);
					selectConsultTab();
				} else {
					loadingView.showNoData();
				}
			}
		});
	}

	private void loadMenuList() {
		if (!loadingView.isLoading()) {
			loadingView.showLoading();
			menuRequest = TvLivesManager.getInstance().getConsultMenuList(currentActivity, new BrokeApi.ConsultMenuCallback() {

				@Override
				public void onFailure(String errorSr) {
					loadingView.hideLoading();
					// On failure the container still gets the fixed tabs, with no server menus.
					buildMenuTabs(null);
					showContainerFragment();
				}

				@Override
				public void onSuccess(List<MenuChildEntity> entity) {
					if (startData != null) {
						loadingView.hideLoading();
						listData.setList(entity);
						// Style 0 keeps only the fixed tabs, while listData still gets the server
						// list for the search page.
						buildMenuTabs(startData.getStyle() == 0 ? null : entity);
						showContainerFragment();
					} else {
						loadingView.showNoData();
					}
				}
			});
		}
	}

	/**
	 * Rebuilds the shared menuList in place: "newest" at index 0, "isforced" at 1 when is_force is
	 * set, then "rank", then the server entries. With is_force true and four server entries this
	 * gives seven tabs with rank at 2; with it false, six tabs with rank at 1.
	 */
	private void buildMenuTabs(List<MenuChildEntity> entity) {
		if (menuList == null) {
			menuList = new ArrayList<>();
		}
		menuList.clear();
		MenuChildEntity menuFirst = new MenuChildEntity();
		menuFirst.setName(currentActivity.getString(R.string.newest));
		// The fixed tabs share one siteid and differ only by list_type 1, 2 or 3.
		menuFirst.setSiteid(Integer.parseInt("10001"));
		menuFirst.setList_type(1);
		menuList.add(0, menuFirst);
		if (startData.isIs_force()) {
			MenuChildEntity menuSecond = new MenuChildEntity();
			menuSecond.setName(currentActivity.getString(R.string.isforced));
			menuSecond.setSiteid(Integer.parseInt("10001"));
			menuSecond.setList_type(2);
			menuList.add(1, menuSecond);
		}
		MenuChildEntity menuThird = new MenuChildEntity();
		menuThird.setName(currentActivity.getString(R.string.rank));
		menuThird.setSiteid(Integer.parseInt("10001"));
		menuThird.setList_type(3);
		menuList.add(startData.isIs_force() ? 2 : 1, menuThird);
		if (entity != null) {
			menuList.addAll(entity);
		}
	}    
	
	/**
	 * A nonzero value makes showContainerFragment pass a result to the existing container instead
	 * of switching to it; it is reset to 0 after use.
	 */
	private int tabResult = 0;
	private void showContainerFragment() {
		// The container is looked up by its class-name tag so it is reused; setData is only called
		// on a new instance.
		BaseFragment baseFragment = (BaseFragment) fragmentManager.findFragmentByTag(ConsultContainers.class.getName());
		if (baseFragment == null) {
			baseFragment = new ConsultContainers();
			((ConsultContainers) baseFragment).setData(menuList, startData);
		}
		// This path runs no transaction, so the container gets the result and resume call without
		// being shown or made current.
		if(tabResult!=0){
			((ConsultContainers) baseFragment).setResult(tabResult);
			baseFragment.onTabResumeFragment();
			tabResult = 0;
		}else {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			if (!baseFragment.isAdded()) {
				fragmentTransaction.add(R.id.brokentab_content, baseFragment, ConsultContainers.class.getName());
			}
			if (currentTabFragment == null) {
				fragmentTransaction.show(baseFragment);
			} else {
				fragmentTransaction.hide(currentTabFragment).show(baseFragment);
			}
			// Lets the switch commit even after the activity state is saved; that change is lost
			// if the state is later restored.
			fragmentTransaction.commitAllowingStateLoss();
			currentTabFragment = baseFragment;
			currentTabFragment.onTabResumeFragment();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_text:
			currentActivity.finish();
			break;
		case R.id.consult_tv_title:
			selectConsultTab();
			// The tag position depends on column order. When the consult list comes first it is
			// shown through the shared container; otherwise the visual tab maps to position 1.
			if (!isConsultFirst()) {
				// Position 1 is the LinkFragment for the column URL, reused by its tag on later
				// taps.
				showTabFragment(1,0);
			} else if (menuList != null) {
				showContainerFragment();
			}
			break;
		case R.id.department_tv_title:
			selectDepartmentTab();
			// In column-first order this title is the consult list, shown through the shared container.
			if (isConsultFirst()) {
				showTabFragment(1,0);
			} else if (menuList != null) {
				showContainerFragment();
			}
			break;
		case R.id.government_my_consult:
			// jump to my consult list
			if (ensureLoggedIn()) {
				Intent intent = new Intent(currentActivity, MyConsultTwoActivity.class);
				intent.putExtra("startData", startData);
				startActivity(intent);
				AnimationUtil.setAcitiityAnimation(currentActivity, 0);
			}
			break;
		case R.id.government_consult_notes:
			// jump to the consult search page
			Intent intent = new Intent(currentActivity, SearchConsultActivity.class);
			// The search page gets whatever menu list was last loaded.
			intent.putExtra("MenuChildEntityListData", listData);
			startActivity(intent);
			AnimationUtil.setAcitiityAnimation(currentActivity, 1);
			break;
		case R.id.first_view:
			firstView.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Returns true only when a stored account has a non-empty member id; otherwise it shows a
	 * login prompt whose positive button starts login with the MYCONSULT type, and it returns
	 * false.
	 */
	private boolean ensureLoggedIn() {
		boolean isLogged = true;
		AccountEntity accountEntity = AccountUtils.getAccountEntity(currentActivity);
		if (accountEntity == null || StringUtils.isEmpty(accountEntity.getMemberid())) {
			DialogUtils.getInstance(currentActivity).createAlertDialog(null, getString(R.string.please_login), getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {

				@Override
				public void onPositiveClick(Dialog dialog, View v) {
					dialog.dismiss();
					ActivityUtils.startLoginActivity(currentActivity, LoginType.MYCONSULT);
				}

				@Override
				public void onNegativeClick(Dialog dialog, View v) {
					dialog.dismiss();
				}
			}).show();
			isLogged = false;
		}
		return isLogged;
	}
	
	/**
	 * Called through EventBus; only successful logins begun from this screen's prompt (MYCONSULT)
	 * open the user's consult list here.
	 */
	public void afterLogin(LoginAccountEntity entity) {
		if (entity.isSuccess && entity.loginType == LoginType.MYCONSULT) {
			Intent intent = new Intent(currentActivity, MyConsultTwoActivity.class);
			intent.putExtra("startData", startData);
			startActivity(intent);
			AnimationUtil.setAcitiityAnimation(currentActivity, 0);
		}
	}

	private void registerLoginReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("first_consult");
		currentActivity.registerReceiver(consultReceiver, myIntentFilter);
	}

	/**
	 * Child fragments are tagged by position: 0 creates a ConsultContainers with a "result"
	 * argument, and any other value creates a LinkFragment with the column URL, or an empty URL
	 * without start data. Arguments are set only when the fragment is created, so later calls with
	 * another result do not change an existing one.
	 */
	private void showTabFragment(int position,int result) {
		BaseFragment baseFragment = (BaseFragment) fragmentManager.findFragmentByTag(position + "");
		if (baseFragment == null) {
			if (position == 0) {
				baseFragment = new ConsultContainers();
				Bundle bundle = new Bundle();
				bundle.putInt("result", result);
				baseFragment.setArguments(bundle);
			} else {
				baseFragment = new LinkFragment();
				Bundle bundle = new Bundle();
				bundle.putString("url", startData!=null?startData.getColumn_url():"");
				baseFragment.setArguments(bundle);
			}
		} 
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if (!baseFragment.isAdded()) {
			fragmentTransaction.add(R.id.brokentab_content, baseFragment, position + "");
		}
		if (currentTabFragment == null) {
			fragmentTransaction.show(baseFragment);
		} else {
			fragmentTransaction.hide(currentTabFragment).show(baseFragment);
		}
		fragmentTransaction.commitAllowingStateLoss();
		currentTabFragment = baseFragment;
		// This path calls reloadData, while showContainerFragment calls onTabResumeFragment.
		currentTabFragment.reloadData();
	}
	
	/**
	 * Highlights the left title and sets both labels: in consult-first order the left shows title
	 * and the right shows the department label, otherwise the reverse. The two action views are
	 * hidden here, and switchTab shows them again only on the consult-list side.
	 */
	private void selectConsultTab() {
		departmentTitle.setBackgroundDrawable(null);
		departmentTitle.setTextColor(getResources().getColor(R.color.color_ffffff));
		consultTitle.setBackgroundResource(R.drawable.white_consult_header);
		consultTitle.setTextColor(ActivityUtils.getThemeColor(currentActivity));
		consultTitle.setText(isConsultFirst() ? title : currentActivity.getString(R.string.department));
		departmentTitle.setText(isConsultFirst() ? currentActivity.getString(R.string.department) : title);
		myConsultView.setVisibility(View.INVISIBLE);
		consultNotesView.setVisibility(View.INVISIBLE);
		switchTab(true);
	}
	
	/**
	 * Highlights the right title without changing either label.
	 */
	private void selectDepartmentTab() {
		consultTitle.setBackgroundDrawable(null);
		consultTitle.setTextColor(getResources().getColor(R.color.color_ffffff));
		departmentTitle.setBackgroundResource(R.drawable.white_consult_header);
		departmentTitle.setTextColor(ActivityUtils.getThemeColor(currentActivity));
		myConsultView.setVisibility(View.INVISIBLE);
		consultNotesView.setVisibility(View.INVISIBLE);
		switchTab(false);
	}
	
	/**
	 * isFirstFragment means the left title was chosen. The consult list is on the left in
	 * consult-first order and on the right otherwise. For example, with is_column=1 and
	 * column_first=1, choosing the right title loads the menu list.
	 */
	private void switchTab(boolean isFirstFragment){
		updateHeaderStyle();
		if ((isConsultFirst() && isFirstFragment) || (!isConsultFirst() && !isFirstFragment)) {
			loadingView.setVisibility(View.VISIBLE);
			myConsultView.setVisibility(View.VISIBLE);
			consultNotesView.setVisibility(View.VISIBLE);
			if (!fromCache) {
				loadMenuList();
			}
		} else {
			// Cancelling the menu request keeps its callback from rebuilding the container after
			// the link side is shown.
			cancelApiRequest(menuRequest);
			loadingView.showNoData();
			loadingView.setVisibility(View.GONE);
			governmentTitleBg.setVisibility(View.VISIBLE);
			showTabFragment(isConsultFirst() ? 0 : 1,0);
		}
	}
	
	private void updateHeaderStyle() {
		// Both titles appear only when start data has a nonzero is_column and a non-empty column
		// URL; otherwise the right title is hidden and the left is drawn plain white.
		if (startData == null || startData.getIs_column() == 0 || StringUtils.isEmpty(startData.getColumn_url())) {
			titleLayout.setBackgroundDrawable(null);
			departmentTitle.setVisibility(View.GONE);
			consultTitle.setTextColor(Color.WHITE);
			consultTitle.setBackgroundDrawable(null);
		} else {
			titleLayout.setBackgroundResource(R.drawable.shape_rectangle_bg_consult);
			departmentTitle.setVisibility(View.VISIBLE);
			consultTitle.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Any String event triggers the refresh path through tabResult; the event's value is ignored.
	 */
	public void onEventMainThread(String event) {
		tabResult = -1;
		showContainerFragment();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering and cancelling here keeps late events, broadcasts and callbacks away from
		// destroyed views.
		EventBus.getDefault().unregister(this);
		currentActivity.unregisterReceiver(consultReceiver);
		cancelApiRequest(menuRequest);
		cancelApiRequest(dataRequest);
	}

	private boolean isConsultFirst() {
		// The column page comes first only when start data exists with is_column == 1 and
		// column_first == 1; for example is_column=1 with column_first=0 gives true, and so does
		// missing start data.
		return startData == null || startData.getIs_column() != 1 || startData.getColumn_first() != 1;
	}

	@Override
	public void onTabPauseFragment() {
		super.onTabPauseFragment();
		// Only the menu request is cancelled on pause; a start data request keeps running.
		cancelApiRequest(menuRequest);
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		cancelApiRequest(menuRequest);
	}

}
