/*
 * Lets the user manage the columns chosen under one parent menu. A drag grid holds the chosen
 * items followed by a trailing placeholder cell, and a list below holds recommended items whose
 * isuse is -1. initData builds both lists from the fragment arguments and the AppData menu map,
 * initView wraps them in adapters, and afterViewInit subscribes to EBCategoryEntity events. Event
 * types 0 and 1 move one item between the grid and the list and persist it; type 2 rewrites the
 * stored order on a background thread. A Handler toggles manage mode, and leaving that mode posts
 * a type 2 event when the grid changed.
 */
package com.drabetro.cloud.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.db.EntityStore;
import app.db.DbManager;

import com.drabetro.cloud.activities.IndicatorSubAty;
import com.drabetro.cloud.adapters.IndicatorGridAdapter;
import com.drabetro.cloud.adapters.IndicatorListAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.EBCategoryEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.listener.MenuChildListener;
import com.drabetro.cloud.views.DragGridView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 栏目选择Fragment
 */
public class IndicatorSelectFragment extends BaseFragment implements
		OnItemClickListener, MenuChildListener {

	protected DragGridView gridView;// 拖拽GridView控件
	protected LinearLayout backLayout;
	protected LinearLayout indicatorLayout;
	protected LinearLayout manageLayout;
	protected Button moreButton;
	protected TextView manageText;// 管理文本控件
	protected TextView tipText;
	protected ListView listView;
	protected TextView emptyView;
	protected TextView leftLine, leftLine2;

	protected IndicatorGridAdapter gridAdapter;// Grid Adapter
	protected IndicatorListAdapter listAdapter;
	/**
	 * Filled in initData and ending with the placeholder, so initData must run before initView,
	 * which indexes into it.
	 */
	protected ArrayList<MenuChildEntity> menuItems = null;
	
	protected int themeColor;

	protected boolean editing = true;// 为true时处于非管理状态
	protected int index;// 当前栏目所在位置
	protected int menuId;// 栏目父Id

	/**
	 * Passed to listAdapter in initView; initData adds recommended items whose isuse is -1.
	 */
	protected List<MenuChildEntity> hiddenList = new LinkedList<MenuChildEntity>();
	/**
	 * Menu children of this parent grouped by key: a category id, or recommendKey (-2) for the
	 * recommended group.
	 */
	protected HashMap<Integer, List<MenuChildEntity>> menusMap;
	protected int recommendKey = -2;
	protected int firstMenuId = 0;
	protected List<MenuChildEntity> menuList;

	protected EntityStore<MenuChildEntity> helper;

	/**
	 * The sentinel with menuid -1 is the grid's last cell; onItemClick treats the last position as
	 * the "more" entry and appendToGrid inserts before it, so added items stay ahead of it.
	 */
	protected void addPlaceholder() {

		MenuChildEntity placeholder = new MenuChildEntity();
		placeholder.setMenuid(-1);
		menuItems.add(placeholder);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_indicatorseclect;
	}

	@Override
	protected void initView(View view) {
		themeColor = ActivityUtils.getThemeColor(currentActivity);
		gridView = (DragGridView) findView(R.id.indi_seclect);
		manageText = (TextView) findView(R.id.my_category_manage);
		
		int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
		int borderWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
		Drawable shape = ShapeUtils.createRectangleGradientDrawableWithBorder(radius, themeColor, Color.WHITE, borderWidth);
		manageText.setBackground(shape);
		manageText.setTextColor(themeColor);
		
		manageText.setOnClickListener(this);

		gridView.setOnItemClickListener(this);
		gridAdapter = new IndicatorGridAdapter(currentActivity, menuItems);
		// Requires the "index" argument to be a valid position in menuItems; its default of -1 is
		// not one.
		gridAdapter.setCurrentItem(menuItems.get(index));
		gridView.setAdapter(gridAdapter);
		gridAdapter.setChangeListener(this);

		backLayout = (LinearLayout) findView(R.id.indicatorbacklinear);
		tipText = (TextView) findView(R.id.my_category_tip_text);
		leftLine = (TextView) findView(R.id.leftbgline);
		leftLine.setVisibility(View.GONE);
		leftLine2 = (TextView) findView(R.id.leftbgline1);
		leftLine2.setVisibility(View.GONE);
		leftLine.setBackgroundColor(themeColor);
		leftLine2.setBackgroundColor(themeColor);

		listAdapter = new IndicatorListAdapter(currentActivity, hiddenList, true);
		listView = (ListView) findView(R.id.lv_indicatorseclect);
		listView.setAdapter(listAdapter);
		listView.setEnabled(false);
		listAdapter.setChangeListener(this);

		emptyView = (TextView) findView(R.id.indicator_default);
		manageLayout = (LinearLayout) findView(R.id.my_category_manage_layout);
		initMoreButton();
	}

	/**
	 * Returns null until initView has created the grid adapter.
	 */
	public List<MenuChildEntity> getSelectedItems() {
		if (gridAdapter == null) {
			return null;
		}
		return gridAdapter.getItems();
	}

	protected void initMoreButton() {
		indicatorLayout = (LinearLayout) findView(R.id.ll_indicator);
		moreButton = (Button) findView(R.id.moreindicator);
		moreButton.setOnClickListener(this);
		moreButton.setBackgroundDrawable(ActivityUtils.createDragShape(
				currentActivity, themeColor, true,
				0, true));
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Copying the passed list into a new one means the placeholder added below never lands in
		// the argument list; the "lists" argument must be present for addAll.
		menuItems = new ArrayList<MenuChildEntity>();
		Bundle bd = getArguments();
        ArrayList<MenuChildEntity> temp = (ArrayList<MenuChildEntity>) bd.getSerializable("lists");
		menuItems.addAll(temp);

		index = bd.getInt("index", -1);
		menuId = bd.getInt("menuID", -1);
		firstMenuId = bd.getInt("firstMenuId", -1);
		addPlaceholder();
		
		menusMap = AppData.getInstance().getMenusHashMap(currentActivity, menuId);

		// Only the recommended group feeds the hidden list, e.g. a group [A isuse 0, B isuse -1]
		// yields [B].
		menuList = menusMap.get(recommendKey);
		if (menuList != null) {
			for (int i = 0; i < menuList.size(); i++) {
				if (menuList.get(i).getIsuse() == -1) {
					hiddenList.add(menuList.get(i));
				}
			}
		}
	}

	@Override
	protected void afterViewInit() {
		// Created lazily; saveMenu and deleteMenu need it for every database write.
		if (helper == null) {
			helper = new EntityStore<MenuChildEntity>(currentActivity);
		}
		// Subscribes EBCategoryUpdate by method name; onDestroy unregisters it.
		EventBus.getDefault().register(this, "EBCategoryUpdate", EBCategoryEntity.class);

		// Runs after the views exist, so list rows can be measured.
		adjustListHeight(listView);
		updateEmptyView();
	}

	/**
	 * Ignores events with no entity or whose entity belongs to another parent. For types 0 and 1
	 * the hidden list changes only when the item's menuid is in the recommended group.
	 */
	public void EBCategoryUpdate(EBCategoryEntity ebcategoryEntity) {
		if (ebcategoryEntity.getEntity() == null
				|| ebcategoryEntity.getEntity().getParentid() != menuId)
			return;
		if (ebcategoryEntity.Type == 2) {
			// 保存排序后的栏目
			if (ebcategoryEntity.lists != null) {
				List<MenuChildEntity> lists = ebcategoryEntity.lists;
				saveMenuOrder(lists, gridAdapter.getHiddenItems());
			}
		} else if (ebcategoryEntity.Type == 0) {
			// 栏目加入已选列表
			appendToGrid(ebcategoryEntity.entity);
			// With position -1 the hidden list is left as is; otherwise a recommended item is
			// dropped from it.
			if (ebcategoryEntity.position != -1 && menuList != null) {
				for (MenuChildEntity m : menuList) {
					if (m.getMenuid() == ebcategoryEntity.entity.getMenuid()) {
						listAdapter.removeItem(ebcategoryEntity.entity);
						break;
					}
				}
			}

			MenuChildEntity entity = ebcategoryEntity.getEntity();
			// appendToGrid already inserted the item, so with three items plus the placeholder the
			// count becomes 5 and sort is 4.
			entity.setSort(gridAdapter.getCount() - 1);

			updateMenuState(0,entity);

		} else if (ebcategoryEntity.Type == 1) {
			// 栏目从已选列表移除
			gridAdapter.removeItem(ebcategoryEntity.entity);

			if (menuList != null) {
				for (int i = 0; i < menuList.size(); i++) {
					if (ebcategoryEntity.entity.getMenuid() == menuList.get(i)
							.getMenuid()) {
						listAdapter.addItem(ebcategoryEntity.entity);
						break;
					}
				}
			}
			MenuChildEntity entity = ebcategoryEntity.getEntity();
			entity.setParentid(menuId);
			
			updateMenuState(1,entity);

		}
		// Every accepted event can change the hidden list's size, so its height and the empty hint
		// are refreshed.
		adjustListHeight(listView);
		updateEmptyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.moreindicator:
			Intent intent = new Intent(currentActivity,
					IndicatorSubAty.class);
			intent.putExtra("menuID", menuId);
			startActivity(intent);
			AnimationUtil.setActivityAnimation(currentActivity, 0);
			break;
		case R.id.my_category_manage:
			// Routes through the handler so the button and the adapter's onEditModeChange share
			// one toggle.
			handler.sendEmptyMessage(1);
			break;
		// Posts a type 3 event with the grid's current position and an entity built from menuId,
		// then closes the activity.
		case R.id.iv_indicatorleft:
			EventBus.getDefault().post(
					new EBCategoryEntity(3,
							gridAdapter.getCurrentPosition(), null, new MenuChildEntity(
							menuId)));
			currentActivity.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Built on the looper of the thread that creates the fragment; message 1 flips between normal
	 * and manage mode.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (editing) {
					editing = false;
					manageText.setText(R.string.subscribe_over);
					gridAdapter.setEditMode(true);
					indicatorLayout.setVisibility(View.INVISIBLE);
					tipText.setVisibility(View.VISIBLE);
					backLayout.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
				} else {
					editing = true;
					manageText.setText(R.string.subscribe_manage);
					gridAdapter.setEditMode(false);
					indicatorLayout.setVisibility(View.VISIBLE);
					// The type 2 event carries the grid items; this fragment receives it too and,
					// when its entity's parent matches menuId, saves the order through
					// saveMenuOrder.
					if (gridAdapter.isChanged()) {
						EventBus.getDefault().post(
								new EBCategoryEntity(2, -1,
										gridAdapter.getItems(), gridAdapter.getCurrentItem()));
					}
					tipText.setVisibility(View.INVISIBLE);
					backLayout.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
				}
			}
		};
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (editing) {
			// Clicks count only outside manage mode. The last cell is the placeholder and opens
			// IndicatorSubAty like the more button; any other cell posts its position as a type 3
			// event and finishes.
			if ((parent.getAdapter().getCount() - 1) == position) {
				Intent intent = new Intent(currentActivity,
						IndicatorSubAty.class);
				intent.putExtra("menuID", menuId);
				startActivity(intent);
				AnimationUtil.setActivityAnimation(currentActivity, 0);

			} else {
				EventBus.getDefault().post(
						new EBCategoryEntity(3,
								position, null, new MenuChildEntity(menuId)));
				currentActivity.finish();
			}
		}
	}

	@Override
	public void onEditModeChange(boolean flag) {
		// Ignores flag and just toggles, so state follows the editing field.
		handler.sendEmptyMessage(1);
	}

	protected void appendToGrid(MenuChildEntity menuChildEntity) {
		// Inserts at count - 1 to keep the placeholder last.
		gridAdapter.addItem(gridAdapter.getCount() - 1, menuChildEntity);
	}

	@Override
	public void onItemRemoved(MenuChildEntity menuChildEntity) {
		// Only recommended items go back to the hidden list, marked isuse -1; other removed items
		// just leave the grid.
		if (menuChildEntity != null && menuChildEntity.isRecommend()) {
			menuChildEntity.setIsuse(-1);
			listAdapter.addItem(menuChildEntity);
		}
		adjustListHeight(listView);
	}

	public void saveMenu(MenuChildEntity menuChildEntity) {
		DbManager.getInstance(currentActivity).save(helper, menuChildEntity);
	}

	public void deleteMenu(MenuChildEntity menuChildEntity) {
		DbManager.getInstance(currentActivity).delete(helper, menuChildEntity);
	}

	/**
	 * Sets the list's height to fit every row: each row is measured with unspecified specs and the
	 * dividers between rows are added, e.g. three 100px rows with a 2px divider give 304.
	 */
	protected void adjustListHeight(ListView lv) {
		if (lv == null) {
			return;
		}
		ListAdapter adapter = lv.getAdapter();
		if (adapter == null) {
			return;
		}

		int totalHeight = 0;
		int sz = adapter.getCount();
		for (int i = 0; i < sz; ++i) {
			View v = adapter.getView(i, null, lv);
			v.measure(0, 0);
			totalHeight += v.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = lv.getLayoutParams();
		params.height = totalHeight + (lv.getDividerHeight() * (sz - 1));
		lv.setLayoutParams(params);
	}

	protected void updateEmptyView() {
		if (listAdapter.getCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * State 0 marks the item used (isuse 0) and saves its row; any other state marks it unused
	 * (isuse -1) and deletes the row. The change is applied in the item's category group and, for
	 * a recommended item, in the recommended group, then the map is written back. The map must
	 * hold a group for the item's category.
	 */
	protected void updateMenuState(int state, MenuChildEntity menu) {
		menu.setParentid(menuId);
		HashMap<Integer, List<MenuChildEntity>> map = AppData
				.getInstance().getMenusHashMap(currentActivity,
						menuId);
		
		List<MenuChildEntity> children = map.get(menu.getCategoryid());
		for (MenuChildEntity m : children) {
			if (m.getMenuid() == menu.getMenuid()) {
				if (state == 0) {
					m.setIsuse(0);
				} else {
					m.setIsuse(-1);
				}
			}
		}
		
		if (menu.isRecommend()) {
			children = map.get(recommendKey);
			for (MenuChildEntity m : children) {
				if (m.getMenuid() == menu.getMenuid()) {
					if (state == 0) {
						m.setIsuse(0);
					} else {
						m.setIsuse(-1);
					}
				}
			}
		}
		
		if(state == 0) {
			saveMenu(menu);
		} else {
			deleteMenu(menu);
		}
		
		AppData.getInstance().setMenusHashMap(
				currentActivity, menuId, map);
	}

	/**
	 * Runs on a fresh HandlerThread so database work stays off the caller's thread. Each item in
	 * lists is saved with sort equal to its index, e.g. [A, B] stores A with 0 and B with 1.
	 */
	protected void saveMenuOrder(List<MenuChildEntity> lists,
			final List<MenuChildEntity> hiddenList2) {
		
		HandlerThread handlerThread = new HandlerThread("changedata");
		handlerThread.start();
		new Handler(handlerThread.getLooper()) {

			@Override
			public void handleMessage(Message msg) {
				HashMap<Integer, List<MenuChildEntity>> map = AppData
						.getInstance().getMenusHashMap(currentActivity,
								menuId);
				
				// Clearing all rows for this parent first means items no longer selected lose
				// their stored rows.
				DbManager.getInstance(currentActivity).delete(helper, MenuChildEntity.class, "parentid=?", new String[]{String.valueOf(menuId)});
				if (map != null) {
					// Every cached item is reset to unused before the loop below marks the chosen
					// ones used.
					Set<Integer> keys = map.keySet();
					for (Integer key : keys) {
						List<MenuChildEntity> children = map.get(key);
						if (children != null) {
							for (MenuChildEntity m : children) {
								m.setIsuse(-1);
							}
						}
					}
				}
				
				for (int i = 0; i < lists.size(); i++) {
					MenuChildEntity item = lists.get(i);
					item.setParentid(menuId);
					item.setIsuse(0);
					item.setSort(i);
					
					List<MenuChildEntity> children = map.get(item.getCategoryid());
					for (MenuChildEntity m : children) {
						if (m.getMenuid() == item.getMenuid()) {
							m.setIsuse(0);
						}
					}
					
					if (item.isRecommend() && map != null) {
						if (map.get(recommendKey) != null) {
							children = map.get(recommendKey);
							for (MenuChildEntity m : children) {
								if (m.getMenuid() == item.getMenuid()) {
									m.setIsuse(0);
								}
							}
						}
					}
					saveMenu(item);
				}
				
				AppData.getInstance().setMenusHashMap(
						currentActivity, menuId, map);
				// Ends the thread once the single message has been handled.
				handlerThread.quit();
			}
		}.sendEmptyMessage(1);
	}
}
