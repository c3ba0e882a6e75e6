/*
 * Shows the startup menu entries that follow the first three, either as one group in an OptionView
 * or, when there are ten or more, in a grid. A tap on either view tags the chosen entry with the
 * "pageSource" argument and opens it through ActivityUtils. initData must run before initView,
 * because initView reads menus and menuGroups.
 */
package app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.adapter.MenuGridAdapter;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.views.OptionView;
import com.drabetro.meizhou.R;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment implements OptionView.OnItemClickListener, AdapterView.OnItemClickListener {

    private GridView gridView;
    private OptionView optionView;
    private MenuGridAdapter adapter;


    /**
     * Holds the same entry objects as the startup menu list, so setting pageSource on an entry
     * here changes the object that list holds.
     */
    private List<MenuEntity> menus;
    //optionview的数据
    private ArrayList<List<MenuEntity>> menuGroups;
    private String pageSource;

    @Override
    protected void initData(Bundle savedInstanceState) {

        //跳过前三个栏目
        SplashMenuEntity splashMenuEntity = AppData.getInstance().getSplashMenuEntity(currentActivity);
        // subList(3, size) throws IndexOutOfBoundsException when the menu has fewer than three
        // entries, and gives an empty list with exactly three. With seven entries, menus holds the
        // original indices 3 to 6.
        menus = splashMenuEntity.getMenu().subList(3, splashMenuEntity.getMenu().size());
        menuGroups = new ArrayList<>();
        // An empty menus leaves menuGroups with no groups, so the option view is given an empty
        // list.
        if (menus != null && !menus.isEmpty()) {
            menuGroups.add(menus);

        }
        // pageSource stays null when no arguments were set, and entries are then tagged with null.
        if (getArguments() != null) {
            pageSource = getArguments().getString("pageSource");
        }
    }

    @Override
    protected void initView(View view) {

        optionView = findView(R.id.find_optionview);
        gridView = findView(R.id.find_gridview);

        // Nine remaining entries go to the option view as a single group; ten or more use the
        // grid. Only the view that is shown gets a click listener.
        if (menus.size() < 10) {
            optionView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            optionView.setData(menuGroups);
            optionView.setOnItemClickListener(this);
        } else {
            gridView.setVisibility(View.VISIBLE);
            optionView.setVisibility(View.GONE);
            adapter = new MenuGridAdapter(currentActivity, menus);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);
        }
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    public void onItemClick3(OptionView view, int ig, int ic) {
        // ig indexes menuGroups, which only ever holds group 0 here, and ic is the entry within
        // that group.
        menuGroups.get(ig).get(ic).setPageSource(pageSource);
        ActivityUtils.startActivity(currentActivity, menuGroups.get(ig).get(ic));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid has no header, so position indexes menus directly.
        menus.get(position).setPageSource(pageSource);
        ActivityUtils.startActivity(currentActivity, menus.get(position));
    }
}
