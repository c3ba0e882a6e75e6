/*
 * Reads the date, item and style arguments, builds the presenter from them once the views exist,
 * and starts the first load by triggering the list's own pull-down refresh. Style 1 gives a white
 * list; any other style paints the list, its container and the refresh header black.
 */
package com.drabetro.cloud.fragments;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.comment.TvBroadcastListPresenter;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.TvBroadcastDateEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.common.IntBox;
import com.drabetro.meizhou.R;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

/**
 * Shows one program list; loading, refresh state and the loading view are all driven by
 * TvBroadcastListPresenter, which is handed the views below.
 */
public class TvBroadcastListFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
    private PullToRefreshListView refreshView;
    private ListView listView;
    private LoadingView loadingView;
    private TvBroadcastListPresenter programAdapter;

    private TvBroadcastDateEntity dateEntity;
    private TvBroadcastItemEntity itemEntity;
    private int style = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.tvb_program_list_layout;
    }

    @Override
    protected void initData(Bundle args) {
        if (getArguments() != null) {
            dateEntity = (TvBroadcastDateEntity) getArguments().getSerializable("dateEntity");
            itemEntity = (TvBroadcastItemEntity) getArguments().getSerializable("itemEntity");
            // Missing arguments or a missing key leave style at 1.
            style = getArguments().getInt("style", 1);
        }
        if (dateEntity != null && itemEntity == null) {

        }
    }

    @Override
    protected void initView(View root) {
        refreshView = (PullToRefreshListView) findView(R.id.program_refresh_listview);
        refreshView.setScrollLoadEnabled(false);
        refreshView.setPullLoadEnabled(false);
        refreshView.setOnRefreshListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retrying from the failed state reruns the presenter's load.
                programAdapter.loadPrograms();
            }
        });
        // The presenter is built here, not in initData, because it needs the views set just below;
        // dateEntity and itemEntity may be null if no arguments were given.
        programAdapter = new TvBroadcastListPresenter(currentActivity, dateEntity, itemEntity);
        // The style value is passed to the presenter as its page setting.
        programAdapter.setPage(style);
        programAdapter.setListView(refreshView);
        programAdapter.setLoadingView(loadingView);
        listView = refreshView.getRefreshableView();
        listView.setOnItemClickListener(this);
        listView.setSelector(new BitmapDrawable());
        // The refresh header content may not be found in this layout, so it is null-checked before
        // being colored.
        View headView = findView(R.id.pull_to_refresh_header_content);
        //设置listview和headview背景色
        if (style == 1) {
            listView.setBackgroundColor(Color.WHITE);
        } else {
            if (headView != null) {
                headView.setBackgroundColor(Color.BLACK);
            }
            refreshView.setBackgroundColor(Color.BLACK);
            listView.setBackgroundColor(Color.BLACK);
        }
    }

    @Override
    protected void afterViewInit() {
        // Starts a pull-down refresh in code, which calls onPullDownToRefresh and so performs the
        // first load.
        refreshView.doPullRefreshing(true, 50);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (programAdapter != null) {
            // The presenter exists only after initView has run; if it does, it is given state 1 as
            // the fragment is destroyed.
            programAdapter.updateState(new IntBox(1));
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // The first load (doPullRefreshing in afterViewInit) and every pull-down reload the list;
        // pull-up is turned off in initView.
        programAdapter.loadPrograms();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
    }
}
