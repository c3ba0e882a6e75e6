/*
 * Shows a grid of menu entries from the template configuration plus an appended weather entry, and
 * opens the screen for a tapped entry's menu id.
 */
package app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import app.adapter.MenuAdapter2;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.meizhou.R;

import java.util.List;

/**
 * 右拉栏
 */
public class RightMenuFragment extends BaseFragment
        implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private MenuAdapter2 adapter;
    private List<MenuEntity> menuEntities;
    private SplashStartEntity splashStart;
    private ImageView background;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void afterViewInit() {
        gridView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_right;
    }

    @Override
    protected void initData(Bundle saveInstance) {
        // The weather entry is appended after the configured entries, so it comes last in the list
        // the adapter is bound to.
        menuEntities = TemplateManager.getKitConfiguration(currentActivity);
        menuEntities.add(new MenuEntity(-100, getString(R.string.weather), "slidingmenu"));
        adapter = new MenuAdapter2();
        // The adapter is built here but attached to the grid in afterViewInit, which relies on
        // initView having already found gridView.
        adapter.bindData(currentActivity, menuEntities);
    }

    @Override
    protected void initView(View view) {
        gridView = (GridView) findView(R.id.right_menu_gridview);
        gridView.setOnItemClickListener(this);
        background = (ImageView) findView(R.id.right_menu_bg);
        ActivityUtils.setThemeBg(currentActivity, splashStart, background);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long searId) {
        // The grid position indexes menuEntities directly, and only the entry's menu id is passed
        // on to choose the screen.
        ActivityUtils.startActivityForMenu(currentActivity, menuEntities.get(position).getMenuid());
    }
}
