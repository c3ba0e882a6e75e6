/*
 * Shows the side menu: a list built from the splash menu entries held by AppData, a themed
 * background, and two settings controls that open SettingActivity. Tapping a row marks it as
 * selected in the adapter and passes the chosen entry and its position to a listener set from
 * outside.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.MenuAdapter;
import com.drabetro.cloud.activities.SettingActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.listener.MenuItemClickListener;
import com.drabetro.cloud.views.DynamicListView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧拉的左边栏
 */
public class LeftMenuFragment extends BaseFragment
        implements AdapterView.OnItemClickListener {

    private DynamicListView listView;
    private MenuAdapter adapter;
    /**
     * Starts null. initData replaces it with an empty list, then with the splash menu's list when
     * one is stored. The adapter and onItemClick both read whatever this field refers to.
     */
    private List<MenuEntity> menuEntities = null;
    private MenuItemClickListener menuSelectedListener;
    private ImageView themeBackground;
    private TextView settingIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_left;
    }

    @Override
    protected void initView(View view) {
        listView = (DynamicListView) findView(R.id.frameleft_listview);
        // The adapter receives the list this field points to at this moment, so a later
        // reassignment of the field does not reach the adapter.
        adapter = new MenuAdapter(currentActivity, menuEntities);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findView(R.id.setting_tv).setOnClickListener(this);
        themeBackground = (ImageView) findView(R.id.frameleft_bg);
        ActivityUtils.setThemeBg(currentActivity, AppData.getInstance()
                .getSplashStartEntity(currentActivity), themeBackground);
        settingIcon = (TextView) findView(R.id.setting_icon);
        settingIcon.setOnClickListener(this);
        BgTool.setTextBgIcon(currentActivity, settingIcon, R.string.txicon_setting
                , R.color.color_ffffff);
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    protected void initData(final Bundle saveInstance) {
        menuEntities = new ArrayList<>();
        SplashMenuEntity splashMenuEntity = AppData.getInstance()
                .getSplashMenuEntity(currentActivity);
        if (splashMenuEntity != null) {
            menuEntities = splashMenuEntity.getMenu();
        }
    }

    @Override
    public void onClick(View v) {
        // The settings icon and the settings label share this handler, so either one opens the
        // same settings screen.
        switch (v.getId()) {
            case R.id.setting_icon:
            case R.id.setting_tv:
                Intent intent = new Intent(currentActivity, SettingActivity.class);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Selection is stored and the rows are redrawn before the listener check, so the highlight
        // moves even when no listener is set.
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        if (menuSelectedListener != null) {
            // The row position also serves as the index into menuEntities, so the adapter's rows
            // must match those entries one to one and in the same order.
            menuSelectedListener.onMenuItemClick(menuEntities.get(position), position);
        }
    }

    /**
     * Optional; when it is never set, taps only change the highlighted row.
     */
    public void setMenuSelectedListener(MenuItemClickListener menuSelectedListener) {
        this.menuSelectedListener = menuSelectedListener;
    }

}
