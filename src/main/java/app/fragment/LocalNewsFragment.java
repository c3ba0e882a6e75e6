/*
 * Shows location-based news in a RecyclerViewWithHeaderFooter with a slide header and a row of
 * area tabs. When the base LocalListFragment reports a location, the fragment requests the area
 * names for that longitude and latitude and fills the tab indicator with them. Reselecting a tab
 * sets cityName and asks the base class to refresh. After the first page loads, the tab matching
 * the response's area is selected and the tab row is shown. Item storage, counting and clearing
 * are delegated to NewsListAdapter3.
 */
package app.fragment;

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

public class LocalNewsFragment extends LocalListFragment<RecyclerViewWithHeaderFooter> implements BaseRecyclerViewAdapter.OnItemClickListener, LocalTabIndicator.OnTabReselectedListener
{
    private NewsListAdapter3 adapter2;
    private LocalTabIndicator tabIndicator;
    private LinearLayout menuLayout;
    private ImageView locationIcon;
    private ImageView mapIcon;
    private RelativeLayout locationLayout2;
    private RecyclerViewWithHeaderFooter recyclerView;
    /**
     * Null until the city list arrives. Tab positions index into this array.
     */
    private String [] areaNames;


    private void applyAreas(CitynameList areaEntity) {
        // A null, missing or empty area list hides the tab row and keeps any earlier areaNames.
        if (areaEntity == null || areaEntity.getAreaname() == null || areaEntity.getAreaname().length == 0) {
            menuLayout.setVisibility(View.GONE);
            return;
        }
        areaNames = areaEntity.getAreaname();
        // The tab indicator is rebuilt from the new names.
        tabIndicator.notifyDataSetChanged(areaNames);
    }

    private void loadLocalCities() {
        CTMediaCloudRequest.getInstance().requestLocalCityList(longitude, latitude, CitynameList.class, new CmsSubscriber<CitynameList>(currentActivity) {
            @Override
            public void onSuccess(CitynameList returnData) {
                applyAreas(returnData);
            }

            @Override
            public void onFailure(String msg) {
                // On failure the user sees a toast and the load-failed state, and areaNames is
                // left unchanged.
                LocalNewsFragment.this.showToast(R.string.dataisfail);
                LocalNewsFragment.this.loadingView.showLoadFailed();
            }
        });
    }

    @Override
    protected NewItem getItem(int position) {
        return adapter2.getListItem(position);
    }

    @Override
    protected List<NewItem> getItems() {
        return adapter2.getList();
    }

    @Override
    protected int getCount() {
        return adapter2.getDataSize();
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new FiveSlideNewsView(currentActivity);
    }

    @Override
    protected void addItems(List<NewItem> newsList) {
        adapter2.addList(newsList);
    }

    @Override
    protected void showFirstPage(MenuListEntity response) {
        super.showFirstPage(response);
        // Without a location in the response, areaname is null; equals(null) is then false, so no
        // tab gets selected.
        String areaname = response.getLocation() != null ? response.getLocation().getAreaname() : null;

        // If the first page arrives before the city list, no tab is selected and this method does
        // not show the tab row.
        if (areaNames != null && areaNames.length != 0) {
            for (int i = 0; i < areaNames.length; i++) {
                // The loop does not stop at a match, so with repeated names the last match wins;
                // for example, areas {A, B, A} with location A select tab 2.
                if (areaNames[i].equals(areaname)) {
                    tabIndicator.setCurrentItem(i);
                }
            }
            menuLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        locationLayout2 = findView(R.id.location_layout);

        // The WRAP_CONTENT height is then replaced by the 40dp dimension.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = currentActivity.getResources().getDimensionPixelSize(R.dimen.DIMEN_40DP);
        locationLayout2.setLayoutParams(layoutParams);
        menuLayout = findView(R.id.local_menu_layout);
        mapIcon = findView(R.id.location_map_icon);
        locationIcon = findView(R.id.location_icon);
        tabIndicator = findView(R.id.local_menu_indicator);
        tabIndicator.setOnTabReselectedListener(this);
        locationIcon.setVisibility(View.GONE);
        mapIcon.setVisibility(View.VISIBLE);
        // The button shows the positioning text until a tab is reselected.
        cityButton.setText(R.string.positioning);
        // listView is the inherited refresh wrapper, and the adapter goes on the RecyclerView
        // inside it.
        recyclerView = listView.getRefreshableView();
        adapter2 = new NewsListAdapter3(currentActivity, recyclerView);
        adapter2.setItemClickListener(this);
        LinearLayout layout = new LinearLayout(currentActivity);
        layout.addView(slideView);
        recyclerView.addHeaderView(layout);
        recyclerView.setAdapter(adapter2);
        listView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView,imageLoader,true,true));
    }

    @Override
    protected void onLocationFound() {
        loadLocalCities();
    }

    @Override
    protected void clearData() {
        adapter2.clearList();
    }

    @Override
    protected void notifyItemsChanged() {
        adapter2.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int p, View v) {
        // onNewsClick takes the view first and the position second, so the callback's arguments
        // are swapped here.
        onNewsClick(v, p);
    }

    @Override
    public void onTabReselected(int position) {
        // A position past the end of areaNames, or a missing array, is ignored.
        if (areaNames != null && areaNames.length > position) {
            cityName = areaNames[position];
            cityButton.setText(cityName);
            // The new cityName is shown on the button before the base class is asked to refresh.
            refreshIfNeeded(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.five_fragment_local;
    }
}
