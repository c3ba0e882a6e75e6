/*
 * Shows a list of cities grouped under headers in an expandable tree, lets the user jump to a
 * group with a letter side bar, and hands the tapped city back to the caller. afterViewInit
 * installs an empty adapter, hides the list and side bar, and starts the request. On success the
 * callback swaps in the new groups, attaches a pinned header view, expands every group and reveals
 * the list, or else shows the no-data view. The isLoading flag stops the retry button from
 * starting a second request while one is pending, and onDestroy cancels the request held in
 * requestClient.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.adapter.CityListAdapter;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.views.IphoneTreeView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SideBar;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置城市
 */
public class ChangeCityActivity extends BaseActivity implements ExpandableListView.OnChildClickListener, SideBar.OnTouchingLetterChangedListener {

    /**
     * Groups from the latest successful response. It starts as the empty list given to the
     * adapter, so the click and side-bar handlers see an empty list until data arrives.
     */
    private List<CityEntity.CityGroup> cityGroups;
    private OpenCmsClient requestClient;
    private CityListAdapter adapter;
    private IphoneTreeView cityListView;
    private SideBar sideBar;
    private TextView pinyinTextView;
    private LoadingView loadingView;
    /**
     * Set when a request starts and cleared by both onSuccess and onFailure.
     */
    private boolean isLoading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_change_city;
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.city_change);
        findView(R.id.title_left).setOnClickListener(this);
        cityListView = (IphoneTreeView) findView(R.id.changecity_listview);
        cityListView.setOnChildClickListener(this);
        sideBar = (SideBar) findView(R.id.changecity_sideBar);
        pinyinTextView = (TextView) findView(R.id.changecity_pingyin);
        sideBar.setOnTouchingLetterChangedListener(this);
        sideBar.setShowChooseText(pinyinTextView);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // A retry tap is ignored while a request is still in flight, so repeated taps
                // start only one request.
                if (!isLoading) {
                    loadingView.showLoading();
                    isLoading = true;
                    loadCityList();
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {}

    @Override
    protected void afterViewInit() {
        cityGroups = new ArrayList<>();
        adapter = new CityListAdapter(this, cityGroups, cityListView);
        cityListView.setAdapter(adapter);
        // The list and side bar stay hidden until a non-empty response arrives, leaving the
        // loading view as the only thing on screen.
        cityListView.setVisibility(View.GONE);
        sideBar.setVisibility(View.GONE);
        loadingView.showLoading();
        isLoading = true;
        loadCityList();
    }

    private void loadCityList() {
        // The returned client is kept so onDestroy can cancel the request if the screen closes
        // first.
        requestClient = CTMediaCloudRequest.getInstance()
                .requestCityList(CityEntity.class, new CmsSubscriber<CityEntity>(activity) {
                    @Override
                    public void onSuccess(CityEntity result) {
                        isLoading = false;
                        if (result != null && result.getList() != null) {
                            if (result.getList() != null) {
                                // Reassigning the field means onChildClick and
                                // onTouchingLetterChanged index the same groups, in the same
                                // order, that the adapter shows.
                                cityGroups = result.getList();
                                adapter.setGroups(cityGroups);
                                TextView textView = adapter.createGroupTextView(ChangeCityActivity.this);
                                // The header height is read from the layout params that
                                // createGroupTextView puts on the view, so that method must set
                                // them.
                                cityListView.attachHeaderView(textView,
                                        new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                                                textView.getLayoutParams().height));
                                cityListView.setGroupIndicator(null);
                                // Every group gets adapter state 1 and is expanded. For example,
                                // three groups A, B and C all show their cities at once, with no
                                // group folded.
                                for (int i = 0; i < cityGroups.size(); i++) {
                                    adapter.setGroupState(i, 1);
                                    cityListView.expandGroup(i);
                                }
                                // A successful but empty list is treated like a missing one and
                                // shows the no-data view.
                                if (cityGroups.isEmpty()) {
                                    loadingView.showNoData();
                                } else {
                                    cityListView.setVisibility(View.VISIBLE);
                                    sideBar.setVisibility(View.VISIBLE);
                                    loadingView.hideLoading();
                                }
                            }
                        } else {
                            loadingView.showNoData();
                        }
                    }

                    @Override
                    public void onFailure(String description) {
                        showToast(R.string.dataisfail);
                        isLoading = false;
                        // The list and side bar are hidden again so that the failed view, with its
                        // retry button, is shown on its own.
                        cityListView.setVisibility(View.GONE);
                        sideBar.setVisibility(View.GONE);
                        loadingView.showLoadFailed();
                    }
                });
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        // The positions come straight from the expandable list, so they index cityGroups in the
        // order the adapter shows. The city is cast to Serializable so it can travel in the result
        // Intent under the key "City".
        Serializable city = (Serializable) cityGroups.get(groupPosition).getCitys().get(childPosition);
        Intent intent = new Intent();
        intent.putExtra("City", city);
        setResult(RESULT_OK, intent);
        finishActi(this, 1);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finishActi(this, 1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(requestClient);
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        // Each group name is compared with the touched letter, and a matching group becomes the
        // selected group. Null groups are skipped, and a letter with no matching group leaves the
        // list where it is.
        for (int i = 0; i < cityGroups.size(); i++) {
            if (cityGroups.get(i) != null) {
                if (letter.equals(cityGroups.get(i).getName())) {
                    cityListView.setSelectedGroup(i);
                }
            }
        }
    }

}
