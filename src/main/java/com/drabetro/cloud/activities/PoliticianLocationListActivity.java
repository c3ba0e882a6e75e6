/*
 * Walks a tree of region entries one level per screen. Each level is a new instance of this
 * activity listing the children of the entry it was started with. Tapping an entry that has
 * children opens another level; tapping a leaf posts that entry on the default EventBus. Every
 * open instance registers "afterLocationChanged" for that entity type, so each level that is still
 * registered finishes when a leaf is posted. Only the level started with isFirst fetches its list
 * from the server; deeper levels take theirs from the intent.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.PoliticianLocationAdapter;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.PoliticianLocationListDataEntity;
import com.drabetro.cloud.entities.PoliticianLocationListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 政务多个地区选择页
 */

public class PoliticianLocationListActivity extends BaseActivity implements ListView.OnItemClickListener {

    private TitleView titleView;
    private ListView listView;
    private LoadingView loadingView;
    /**
     * Children of the entry passed in, or the server list on the first level. It stays null until
     * one of these sets it.
     */
    private List<PoliticianLocationListEntity> locationList;
    private PoliticianLocationAdapter locationAdapter;
    /**
     * True only for the top level, which loads its list from the server in afterViewInit.
     */
    private boolean isFirst;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_politician_location_list;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        listView = (ListView) findView(R.id.listView);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadLocationList();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Clears any earlier registration first, so this instance is never registered twice.
        EventBus.getDefault().unregister(this);
        // Only PoliticianLocationListEntity events reach afterLocationChanged, and onDestroy
        // undoes this registration.
        EventBus.getDefault().register(this, "afterLocationChanged", PoliticianLocationListEntity.class);
        if (getIntent() != null) {
            isFirst = getIntent().getBooleanExtra("isFirst", false);
            PoliticianLocationListEntity data = (PoliticianLocationListEntity) getIntent().getSerializableExtra("PoliticianLocationListEntity");
            if (data != null) {
                // Deeper levels show the children of the entry that the previous level passed in.
                locationList = data.getChild();
            }
        }
    }

    @Override
    protected void afterViewInit() {
        titleView.setTitle(R.string.politician_local);
        // On the first level the list may still be null here; the adapter is bound again once the
        // server list arrives.
        locationAdapter = new PoliticianLocationAdapter(activity, locationList);
        listView.setAdapter(locationAdapter);
        listView.setOnItemClickListener(this);
        if (isFirst) {
            loadLocationList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens another level only when the entry has at least one child; a leaf is posted as the
        // final choice instead.
        if (locationList != null && locationList.get(position) != null && locationList.get(position).getChild() != null && locationList.get(position).getChild().size() > 0) {
            Intent intent = new Intent(PoliticianLocationListActivity.this, PoliticianLocationListActivity.class);
            intent.putExtra("PoliticianLocationListEntity", this.locationList.get(position));
            startActivity(intent);
        } else {
            EventBus.getDefault().post(this.locationList.get(position));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so a destroyed screen no longer receives leaf events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called for a leaf chosen at any level, including this one. The entry itself is ignored, and
     * the screen just closes.
     */
    public void afterLocationChanged(PoliticianLocationListEntity cityAreaListEntity) {
        finish();
    }

    /**
     * 加载列表
     */
    private void loadLocationList() {
        // Prevents a second request while one is running, for example after a repeated retry tap.
        if (loadingView.isLoading())
            return;
        loadingView.showLoading();
        CTMediaCloudRequest.getInstance().requestPoliticianLocationList(PoliticianLocationListDataEntity.class,
                new CmsSubscriber<PoliticianLocationListDataEntity>(activity) {
                    @Override
                    public void onSuccess(PoliticianLocationListDataEntity dataEntity) {
                        // A null body, a null list and an empty list all show the no-data state.
                        if (dataEntity == null || dataEntity.getData() == null || dataEntity.getData().size() == 0) {
                            loadingView.showNoData();
                        } else {
                            loadingView.hideLoading();
                            // Replaces the list and binds it to the adapter, so item taps index
                            // into the same list the adapter shows.
                            locationList = dataEntity.getData();
                            locationAdapter.bindData(PoliticianLocationListActivity.this.activity, locationList);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // Besides the retry state, the server's error text is shown as a toast.
                        loadingView.showLoadFailed();
                        ToastUtils.show(PoliticianLocationListActivity.this.activity, errorMsg);
                    }
                });
    }

}
