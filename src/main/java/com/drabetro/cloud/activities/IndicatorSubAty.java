/*
 * Shows a two-pane menu picker: the left list holds the categories under the menu id from the
 * intent, and the right list shows the children of the selected category, looked up in a map keyed
 * by category id. After the views are built, the first category is clicked in code so its children
 * appear, and tapping another category repeats the same lookup. While registered on EventBus,
 * category updates for this menu id reload the map; registration starts in afterViewInit and ends
 * in onStop. The confirm text closes the screen.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.IndicatorTypeAdapter;
import app.adapter.MenuChildAdapter;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.EBCategoryEntity;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.meizhou.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 二级目录界面
 */
public class IndicatorSubAty extends BaseActivity implements AdapterView.OnItemClickListener {
    private Context context;
    private ListView typeListView;
    private ListView childListView;
    private TextView confirmText;
    private TextView recommendText;
    private int menuId;
    /**
     * Index of the row clicked in code once layout is done; nothing here reassigns it, so that is
     * the first row.
     */
    private int selectedIndex = 0;
    private List<IndicatorEntity.Indicator> indicators;
    private List<MenuChildEntity> childMenus;
    private HashMap<Integer, List<MenuChildEntity>> menusMap;
    private IndicatorTypeAdapter typeAdapter;
    private MenuChildAdapter childAdapter;
    private int themeColor;

    public void EBCategoryUpdate(EBCategoryEntity ebCategoryEntity) {
        // Only events whose entity has menuId as its parent replace the map; events without an
        // entity, or for another parent, are ignored. Later category taps read from the new map.
        if (ebCategoryEntity.getEntity() != null && ebCategoryEntity.getEntity().getParentid() == menuId) {
            menusMap = AppData.getInstance().getMenusHashMap(context, menuId);
        }
    }

    @Override
    protected void afterViewInit() {
        // The method name and event type are passed so that EventBus calls EBCategoryUpdate for
        // EBCategoryEntity events.
        EventBus.getDefault().register(this, "EBCategoryUpdate", EBCategoryEntity.class);
        // Posting waits until the list has laid out its rows, since performItemClick is given the
        // row view from getChildAt.
        typeListView.post(new Runnable() {
            @Override
            public void run() {
                // No categories are stored before the menu map is first saved; nothing to select.
                if (typeAdapter.getCount() == 0) {
                    return;
                }
                typeListView.performItemClick(typeListView.getChildAt(selectedIndex), selectedIndex, typeListView.getItemIdAtPosition(selectedIndex));
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
        // Falls back to -1 when the extra is missing; both the categories and the child map are
        // read for this id.
        menuId = getIntent().getIntExtra("menuID", -1);
        childMenus = new ArrayList<>();
        indicators = AppData.getInstance().getMenus(context, menuId);
        menusMap = AppData.getInstance().getMenusHashMap(context, menuId);
    }

    @Override
    protected void initView() {
        themeColor = ActivityUtils.getThemeColor(context);
        typeListView = (ListView) findView(R.id.lv_indicatype);
        childListView = (ListView) findView(R.id.lv_indicachild);
        childAdapter = new MenuChildAdapter(context, childMenus);
        childListView.setAdapter(childAdapter);
        typeAdapter = new IndicatorTypeAdapter(activity, indicators);
        typeListView.setAdapter(typeAdapter);
        typeListView.setOnItemClickListener(this);

        confirmText = (TextView) findView(R.id.tx_indicatorright);
        confirmText.setTextColor(themeColor);
        confirmText.setText(getString(R.string.subscribe_over));
        confirmText.setOnClickListener(this);

        recommendText = (TextView) findView(R.id.tx_indicatorcentra);
        recommendText.setText(getString(R.string.subscribe_reco));
        //第一个分类为默认分类时，去除其第一个子项
        if (typeAdapter.getCount() > 0 && getString(R.string.subscribe_default).equals(((IndicatorEntity.Indicator) typeListView.getAdapter().getItem(0)).getName())) {
            List<MenuChildEntity> defaultChildren = menusMap.get(((IndicatorEntity.Indicator) typeListView.getAdapter().getItem(0)).getId());
            // The removal changes the list held in menusMap, so the default category's children
            // stay without their first entry for later taps.
            if (defaultChildren != null && !defaultChildren.isEmpty()) {
                defaultChildren.remove(0);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_indicatorsub;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int parentId = parent.getId();
        switch (parentId) {
            case R.id.lv_indicatype:
                // Exactly one category, the tapped one, is marked selected before the adapter
                // redraws.
                for (int i = 0; i < parent.getCount(); i++) {
                    IndicatorEntity.Indicator item = typeAdapter.getItem(i);
                    if (i == position) {
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }
                }
                typeAdapter.notifyDataSetChanged();
                IndicatorEntity.Indicator indicator = typeAdapter.getItem(position);
                // A category with no entry in the map leaves the right list showing the previous
                // children.
                if (menusMap.get(indicator.getId()) != null) {
                    List<MenuChildEntity> childList = menusMap.get(indicator.getId());
                    if (childList != null && childList.size() != 0) {
                        // A leading headline entry is removed from the stored list itself. After
                        // that, the next first child is removed only if it has the same name, so
                        // repeat taps do not keep trimming the list.
                        if (getString(R.string.subscribe_headline).equals(childList.get(0).getName())) {
                            childList.remove(0);
                        }
                        // Scrolls the child list back to its top for the new category.
                        childListView.setSelection(0);
                    }
                    childAdapter.setData(childList);
                }
                break;

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the register call in afterViewInit.
        EventBus.getDefault().unregister(this);
    }
}
