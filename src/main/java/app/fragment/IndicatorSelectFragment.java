/*
 * Runs the menu-category picker. A drag grid at the top shows the chosen menus, followed by a
 * trailing "more" cell with menu id -1. A list below shows recommended menus whose isuse is -1.
 * Message 1 on editHandler toggles edit mode, and leaving edit mode posts a type-2
 * EBCategoryEntity if the grid changed. EBCategoryUpdate handles type 0 (add), type 1 (remove) and
 * type 2 (replace the whole selection) for this menuId only. Each event updates both adapters, the
 * per-category map held by AppData and the database rows saved through DbManager with menuCache.
 * Outside edit mode, tapping the last grid cell opens IndicatorSubAty; any other cell posts a
 * type-3 event with its position and finishes the activity.
 */
package app.fragment;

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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.activities.IndicatorSubAty;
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

import app.adapter.MenuChildAdapter;
import app.adapter.MenuDragAdapter;
import app.db.DbManager;
import app.db.EntityStore;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IndicatorSelectFragment extends BaseFragment implements AdapterView.OnItemClickListener, MenuChildListener {
    protected MenuDragAdapter selectAdapter;
    /**
     * Holds the "lists" argument plus the placeholder appended by addMoreEntity, so the last grid
     * position is always the "more" cell.
     */
    protected ArrayList<MenuChildEntity> menuList = null;
    protected List<MenuChildEntity> subMenuList;
    protected MenuChildAdapter subAdapter;
    protected DragGridView dragGridView;
    protected int themeColor;
    protected TextView tipText;
    protected LinearLayout indicatorLayout;
    protected Button moreButton;
    protected int index;
    protected int menuId;
    protected TextView manageText;
    protected LinearLayout manageLayout;
    protected ListView subListView;
    /**
     * Keyed by category id; the key recommendMenuId (-2) holds the recommended menus that back the
     * lower list.
     */
    protected HashMap<Integer, List<MenuChildEntity>> menuHashMap;
    /**
     * true means normal mode and false means edit mode; only editHandler flips it.
     */
    protected boolean editable = true;
    /**
     * Recommended menus with isuse -1, which is the state syncMenuState gives a menu on removal;
     * this list backs subAdapter.
     */
    protected List<MenuChildEntity> selectedList = new LinkedList<MenuChildEntity>();
    protected LinearLayout backLinearLayout;
    protected TextView defaultIndicatorText;
    protected TextView leftBgLine;
    protected TextView leftBgLine1;
    protected int recommendMenuId = -2;
    protected int unusedMenuId = -1;
    /**
     * Created in afterViewInit and passed to every DbManager call, so the cache helpers need
     * afterViewInit to have run.
     */
    protected EntityStore<MenuChildEntity> menuCache;
    protected int firstMenuId = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_indicatorseclect;
    }

    protected void initMoreButton() {
        indicatorLayout = (LinearLayout) findView(R.id.ll_indicator);
        moreButton = (Button) findView(R.id.moreindicator);
        moreButton.setOnClickListener(this);
        moreButton.setBackgroundDrawable(ActivityUtils.createDragShape(currentActivity, themeColor, true, 0, true));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData(Bundle savedInstanceState) {
        menuList = new ArrayList<MenuChildEntity>();
        Bundle args = getArguments();
        // Needs arguments holding a serializable "lists" list. The index argument must be a valid
        // position in menuList, because initView reads menuList.get(index).
        ArrayList<MenuChildEntity> list = (ArrayList<MenuChildEntity>) args.getSerializable("lists");
        menuList.addAll(list);
        index = args.getInt("index", -1);
        menuId = args.getInt("menuID", -1);
        firstMenuId = args.getInt("firstMenuId", -1);
        // The placeholder is appended after the copied menus so that it sits at the end.
        addMoreEntity();
        menuHashMap = AppData.getInstance().getMenusHashMap(currentActivity, menuId);
        subMenuList = menuHashMap.get(recommendMenuId);
        if (subMenuList != null) {
            for (int i = 0; i < subMenuList.size(); i++) {
                if (subMenuList.get(i).getIsuse() == -1) {
                    selectedList.add(subMenuList.get(i));
                }
            }
        }
    }

    @Override
    protected void initView(View view) {
        themeColor = ActivityUtils.getThemeColor(currentActivity);
        dragGridView = (DragGridView) findView(R.id.indi_seclect);
        manageText = (TextView) findView(R.id.my_category_manage);
        // Gives the manage button a white fill with a themeColor border; themeColor is set just
        // above.
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        int rectangleRadius = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        Drawable drawable = ShapeUtils.createRectangleGradientDrawableWithBorder(dimensionPixelSize, themeColor, Color.WHITE, rectangleRadius);
        manageText.setBackground(drawable);
        manageText.setTextColor(themeColor);
        manageText.setOnClickListener(this);
        dragGridView.setOnItemClickListener(this);
        selectAdapter = new MenuDragAdapter(currentActivity, menuList);
        // Highlights the menu at index as the current one.
        selectAdapter.setSelectedEntity(menuList.get(index));
        dragGridView.setAdapter(selectAdapter);
        selectAdapter.setListener(this);
        backLinearLayout = (LinearLayout) findView(R.id.indicatorbacklinear);
        tipText = (TextView) findView(R.id.my_category_tip_text);
        leftBgLine = (TextView) findView(R.id.leftbgline);
        leftBgLine.setVisibility(View.GONE);
        leftBgLine1 = (TextView) findView(R.id.leftbgline1);
        leftBgLine1.setVisibility(View.GONE);
        leftBgLine.setBackgroundColor(themeColor);
        leftBgLine1.setBackgroundColor(themeColor);
        subAdapter = new MenuChildAdapter(currentActivity, selectedList, true);
        subListView = (ListView) findView(R.id.lv_indicatorseclect);
        subListView.setAdapter(subAdapter);
        // Rows of the lower list take no list clicks; their actions reach this fragment through
        // subAdapter's action listener.
        subListView.setEnabled(false);
        subAdapter.setActionListener(this);
        defaultIndicatorText = (TextView) findView(R.id.indicator_default);
        manageLayout = (LinearLayout) findView(R.id.my_category_manage_layout);
        // Called last because the button background uses themeColor, which is set at the top of
        // this method.
        initMoreButton();
    }

    @SuppressLint("HandlerLeak")
    protected Handler editHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (editable) {
                    editable = false;
                    manageText.setText(R.string.subscribe_over);
                    selectAdapter.setEditMode(true);
                    indicatorLayout.setVisibility(View.INVISIBLE);
                    tipText.setVisibility(View.VISIBLE);
                    backLinearLayout.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
                } else {
                    editable = true;
                    manageText.setText(R.string.subscribe_manage);
                    selectAdapter.setEditMode(false);
                    indicatorLayout.setVisibility(View.VISIBLE);
                    if (selectAdapter.isChanged()) {
                        // The post only happens if the grid changed. This fragment's own
                        // EBCategoryUpdate also receives it as type 2 when the entity's parent id
                        // equals menuId.
                        EventBus.getDefault().post(new EBCategoryEntity(2, -1, selectAdapter.getMenuList(), selectAdapter.commitSelection()));
                    }
                    tipText.setVisibility(View.INVISIBLE);
                    backLinearLayout.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                }
            }
        }
    };

    @Override
    protected void afterViewInit() {
        if (null == menuCache) {
            menuCache = new EntityStore<MenuChildEntity>(currentActivity);
        }
        // Events reach the public EBCategoryUpdate method by name; onDestroy unregisters it.
        EventBus.getDefault().register(this, "EBCategoryUpdate", EBCategoryEntity.class);
        // Runs after both adapters are filled, so the list height and the empty hint match the
        // initial data.
        adjustListViewHeight(subListView);
        updateEmptyView();
    }

    @Override
    public void onEditModeChange(boolean isEditMode) {
        // isEditMode is not consulted; each call toggles the mode the same way the manage button
        // does.
        editHandler.sendEmptyMessage(1);
    }

    @Override
    public void onItemRemoved(MenuChildEntity entity) {
        if (entity != null) {
            // Only recommended menus move back to the lower list, marked isuse -1. Other removed
            // menus just leave the grid. The height is re-measured in both cases.
            if (entity.isRecommend()) {
                entity.setIsuse(-1);
                subAdapter.addItem(entity);
            }
        }
        adjustListViewHeight(subListView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.moreindicator:
                startActivity(new Intent(currentActivity, IndicatorSubAty.class).putExtra("menuID", menuId));
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                break;
            case R.id.iv_indicatorleft:
                // Reports the currently selected grid position as a type-3 event, sent with a new
                // entity built from menuId.
                EventBus.getDefault().post(new EBCategoryEntity(3, selectAdapter.getSelectedPosition(), null, new MenuChildEntity(menuId)));
                currentActivity.finish();
                break;
            case R.id.my_category_manage:
                editHandler.sendEmptyMessage(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored in edit mode. In normal mode the last position, which is the
        // placeholder, opens the sub-picker, and any other position is posted back as the chosen
        // menu.
        if (editable) {
            if ((parent.getAdapter().getCount() - 1) == position) {
                startActivity(new Intent(currentActivity, IndicatorSubAty.class).putExtra("menuID", menuId));
                AnimationUtil.setActivityAnimation(currentActivity, 0);
            } else {
                EventBus.getDefault().post(new EBCategoryEntity(3, position, null, new MenuChildEntity(menuId)));
                currentActivity.finish();
            }
        }
    }

    public List<MenuChildEntity> getSelectedMenus() {
        // Returns null until initView has created the adapter.
        if (selectAdapter == null) return null;
        return selectAdapter.getMenuList();
    }

    public void EBCategoryUpdate(EBCategoryEntity entity) {
        // Events without an entity, or for another parent menu, are dropped, so only this menu
        // group's changes are applied.
        if (entity.getEntity() == null) return;
        if (entity.getEntity().getParentid() != menuId) return;
        switch (entity.Type) {
            case 0:
                // Type 0 adds a menu. The new menu goes in before the placeholder and, when
                // position is not -1 and it is a recommended menu, it leaves the lower list. Its
                // sort is the grid count minus one after insertion: 4 menus plus the placeholder
                // give a count of 6 after the insert, so sort is 5.
                insertMenu(entity.entity);
                if (entity.position != -1 && subMenuList != null) {
                    for (MenuChildEntity menuChildEntity : subMenuList) {
                        if (menuChildEntity.getMenuid() == entity.entity.getMenuid()) {
                            subAdapter.removeByMenuId(entity.entity);
                            break;
                        }
                    }
                }
                MenuChildEntity addedMenu = entity.getEntity();
                addedMenu.setSort(selectAdapter.getCount() - 1);
                syncMenuState(0, addedMenu);
                break;
            case 1:
                // Type 1 removes a menu from the grid. If it is one of the recommended menus it
                // goes back into the lower list. Its parent id is set before the state is synced.
                selectAdapter.removeByMenuId(entity.entity);
                if (subMenuList != null) {
                    for (int i = 0; i < subMenuList.size(); i++) {
                        if (entity.entity.getMenuid() == subMenuList.get(i).getMenuid()) {
                            subAdapter.addItem(entity.entity);
                            break;
                        }
                    }
                }
                MenuChildEntity removedMenu = entity.entity;
                removedMenu.setParentid(menuId);
                syncMenuState(1, removedMenu);
                break;
            case 2://直接更改我的频道
                if (entity.lists != null) {
                    // Type 2 rewrites the stored selection on a background thread from
                    // entity.lists, in list order.
                    updateMenusInBackground(entity.lists, selectAdapter.getItems());
                }
                break;
        }
        // Runs after every type, including unknown ones, so the list height and the empty hint
        // always follow the adapters.
        adjustListViewHeight(subListView);
        updateEmptyView();
    }

    protected void adjustListViewHeight(ListView listView) {
        if (listView == null)
            return;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row is built from the adapter and measured with unspecified size specs. The heights
        // are summed and a divider is added between each pair of rows: 3 rows of 100px with a 2px
        // divider give 300 + 2 × 2 = 304px.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    protected void insertMenu(MenuChildEntity tag) {
        // Inserts at count − 1, just before the placeholder, so the "more" cell stays last.
        selectAdapter.addItem(selectAdapter.getCount() - 1, tag);
    }

    protected void addMoreEntity() {
        MenuChildEntity tag = new MenuChildEntity();
        // Menu id -1 marks the "more" cell; onItemClick recognises it by position rather than by
        // this id.
        tag.setMenuid(-1);
        menuList.add(tag);
    }

    /**
     * Marks every entry with the same menu id as isuse 0 when type is 0, or -1 otherwise. This is
     * done in the menu's category list and, for recommended menus, also in the recommended list.
     * The menu is then saved to or deleted from the database, and the map is written back to
     * AppData. The map must hold a list for the menu's category id, because that list is iterated
     * without a null check.
     */
    protected void syncMenuState(int type, MenuChildEntity menu) {
        menu.setParentid(menuId);
        HashMap<Integer, List<MenuChildEntity>> tabCache = AppData.getInstance().getMenusHashMap(currentActivity, menuId);
        List<MenuChildEntity> list = tabCache.get(menu.getCategoryid());
        for (MenuChildEntity o : list) {
            if (o.getMenuid() == menu.getMenuid()) {
                if (type == 0)
                    o.setIsuse(0);
                else
                    o.setIsuse(-1);
            }
        }
        if (menu.isRecommend()) {
            list = tabCache.get(recommendMenuId);
            for (MenuChildEntity o : list) {
                if (o.getMenuid() == menu.getMenuid()) {
                    if (type == 0)
                        o.setIsuse(0);
                    else
                        o.setIsuse(-1);
                }
            }
        }
        if (type == 0) {
            //直接更改本地数据库状态
            addMenuToCache(menu);
        } else {
            removeMenuFromCache(menu);
        }
        AppData.getInstance().setMenusHashMap(currentActivity, menuId, tabCache);
    }

    public void removeMenuFromCache(MenuChildEntity entity) {
        // Both helpers use menuCache, so afterViewInit must have created it.
        DbManager.getInstance(currentActivity).delete(menuCache, entity);
    }

    public void addMenuToCache(MenuChildEntity tag) {
        DbManager.getInstance(currentActivity).save(menuCache, tag);
    }

    protected void updateMenusInBackground(final List<MenuChildEntity> lists, final List<MenuChildEntity> cacheCopy) {
        // Each call starts a new thread that handles one message and then quits.
        final HandlerThread handlerThread = new HandlerThread("changedata");
        handlerThread.start();
        new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                HashMap<Integer, List<MenuChildEntity>> tabCache = AppData.getInstance().getMenusHashMap(currentActivity, menuId);
                // First removes every stored row for this menuId and marks every cached entry
                // isuse -1. After that, only the menus in lists are marked in use again.
                DbManager.getInstance(currentActivity).delete(menuCache, MenuChildEntity.class, "parentid=?", new String[]{String.valueOf(menuId)});
                if (tabCache != null) {
                    Set<Map.Entry<Integer, List<MenuChildEntity>>> entries = tabCache.entrySet();
                    for (Map.Entry<Integer, List<MenuChildEntity>> entry : entries) {
                        List<MenuChildEntity> cachedTags = entry.getValue();
                        if (cachedTags == null) continue;
                        for (MenuChildEntity tag : cachedTags) {
                            tag.setIsuse(-1);
                        }
                    }
                }
                // Position in lists becomes the sort order: for [A, B], A gets sort 0 and B gets
                // sort 1. Each menu is marked in use in its category list and, if recommended, in
                // the recommended list, then saved.
                for (int i = 0; i < lists.size(); i++) {
                    MenuChildEntity tag = lists.get(i);
                    tag.setParentid(menuId);
                    tag.setIsuse(0);
                    tag.setSort(i);
                    List<MenuChildEntity> tags = tabCache.get(tag.getCategoryid());
                    for (MenuChildEntity o : tags) {
                        if (o.getMenuid() == tag.getMenuid()) {
                            o.setIsuse(0);
                        }
                    }
                    if (tag.isRecommend()) {
                        tags = tabCache.get(recommendMenuId);
                        if (tags != null) {
                            for (MenuChildEntity o : tags) {
                                if (o.getMenuid() == tag.getMenuid()) {
                                    o.setIsuse(0);
                                }
                            }
                        }
                    }
                    addMenuToCache(tag);
                }
                // Writes the updated map back to AppData from the background thread before the
                // thread quits.
                AppData.getInstance().setMenusHashMap(currentActivity, menuId, tabCache);
                handlerThread.quit();
            }
        }.sendEmptyMessage(1);
    }

    protected void updateEmptyView() {
        // The default hint shows when no recommended menus remain in the lower list.
        if (subAdapter.getCount() == 0) {
            defaultIndicatorText.setVisibility(View.VISIBLE);
        } else {
            defaultIndicatorText.setVisibility(View.GONE);
        }
    }
}
