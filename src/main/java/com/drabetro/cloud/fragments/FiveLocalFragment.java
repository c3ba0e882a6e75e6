/*
 * Local-news fragment that shows a recycler list with a slide header and a row of area tabs.
 * saveRefreshTime asks the server for the area names near longitude and latitude and fills the tab
 * indicator; bindMenu then selects the tab whose name matches the entity's location. Reselecting a
 * tab sets cityName, shows it and starts a refresh. Items, clicks and counts are routed to the
 * NewsListAdapter3 created in initView.
 */
package com.drabetro.cloud.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.adapter.NewsListAdapter3;
import com.drabetro.cloud.entities.CitynameList;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.viewpagerindicator.LocalTabIndicator;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

public class FiveLocalFragment extends BaseLocalFragment<RecyclerViewWithHeaderFooter> implements BaseRecyclerViewAdapter.OnItemClickListener, LocalTabIndicator.OnTabReselectedListener {
    private NewsListAdapter3 adapter2;
    private RecyclerViewWithHeaderFooter recyclerView;
    private RelativeLayout locationLayout2;
    private LocalTabIndicator tabIndicator;
    /**
     * Names from the last non-empty city list; tab index i maps to areaNames[i]. Null until the
     * first such list arrives.
     */
    private String[] areaNames;
    private LinearLayout menuLayout;
    private ImageView locationMapIcon;
    private ImageView locationIcon;

    /**
     * On success showCityList fills or hides the tab row. On failure a toast and the failed state
     * appear, and areaNames keeps its earlier value.
     */
    private void startLocating(){
        CTMediaCloudRequest.getInstance().requestLocalCityList(longitude, latitude, CitynameList
                .class, new CmsSubscriber<CitynameList>(currentActivity) {
            @Override
            public void onSuccess(CitynameList entity) {
                showCityList(entity);
            }

            @Override
            public void onFailure(String error) {
                showToast(R.string.dataisfail);
                loadingView.showLoadFailed();
            }
        });
    }

    @Override
    protected NewItem getItem(int position) {
        return adapter2.getItem(position);
    }

    @Override
    protected void clearItems() {
        adapter2.clear();
    }

    @Override
    protected List<NewItem> getItems() {
        return adapter2.getData();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        locationLayout2 = (RelativeLayout) findView(R.id.location_layout);
        // Gives the location row full width and the height of the 40dp dimension.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height=currentActivity.getResources().getDimensionPixelSize(R.dimen.DIMEN_40DP);
        locationLayout2.setLayoutParams(layoutParams);
        menuLayout = (LinearLayout) findView(R.id.local_menu_layout);

        locationMapIcon = (ImageView) findView(R.id.location_map_icon);
        locationIcon = (ImageView) findView(R.id.location_icon);

        tabIndicator = (LocalTabIndicator) findView(R.id.local_menu_indicator);
        tabIndicator.setOnTabReselectedListener(this);

        // Starts with the map icon shown and the positioning text until a city is chosen.
        locationIcon.setVisibility(View.GONE);
        locationMapIcon.setVisibility(View.VISIBLE);
        cityText.setText(R.string.positioning);

        recyclerView = listView.getRefreshableView();
        adapter2 = new NewsListAdapter3(currentActivity, recyclerView);
        adapter2.setOnItemClickListener(this);
        //headerview是放在recyclerview里面
        LinearLayout linearLayout = new LinearLayout(currentActivity);
        linearLayout.addView(slideView);
        recyclerView.addHeaderView(linearLayout);
        recyclerView.setAdapter(adapter2);
        // The scroll listener goes on the pull-to-refresh wrapper rather than the recycler.
        listView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));

    }

    @Override
    protected int getItemCount() {
        return adapter2.getDataCount();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.five_fragment_local;
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new FiveSlideNewsView(currentActivity);
    }


    @Override
    public void onTabReselected(int index) {
        // An index past the known names, or no names yet, is ignored.
        if (areaNames == null || areaNames.length <= index) {
            return;
        }
        cityName = areaNames[index];
        cityText.setText(cityName);
        autoRefresh(true);
    }

    /**
     * In this fragment the refresh hook only reloads the city list; no news request is made here.
     */
    @Override
    protected void saveRefreshTime() {
        startLocating();
    }

    @Override
    protected void bindMenu(MenuListEntity entity) {
        // The base binds the menu first. Tab selection needs areaNames from an earlier city list,
        // so before one arrives nothing is selected and the menu row's visibility is left as it
        // is.
        super.bindMenu(entity);

        // This local cityName shadows the field. No location selects no tab.
        String cityName = entity.getLocation() != null ? entity.getLocation().getAreaname() : null;
        if (areaNames == null || areaNames.length == 0) {
            return;
        }
        // The loop keeps going after a match, so with duplicate names the last match is selected.
        for (int i = 0; i < areaNames.length; i++) {
            if (areaNames[i].equals(cityName)) {
                tabIndicator.setCurrentItem(i);
            }
        }
        menuLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A missing or empty list hides the tab row and keeps the old areaNames; otherwise the names
     * replace areaNames and the indicator is rebuilt. This method never makes the row visible;
     * bindMenu does that.
     */
    private void showCityList(CitynameList localCityEntity) {
        if (localCityEntity == null || localCityEntity.getAreaname() == null || localCityEntity.getAreaname().length ==
                0) {
            menuLayout.setVisibility(View.GONE);
        } else {
            areaNames = localCityEntity.getAreaname();
            tabIndicator.notifyDataSetChanged(areaNames);
        }
    }

    @Override
    public void onItemClick(int item, View view) {
        handleItemClick(view, item);
    }

    @Override
    protected void addItems(List<NewItem> items) {
        adapter2.addData(items);
    }
}
