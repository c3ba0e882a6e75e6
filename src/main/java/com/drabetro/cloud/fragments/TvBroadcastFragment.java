/*
 * Loads one listing that holds a TV stream list and a radio list, and shows one of them at a time
 * in a pull-to-refresh list. bindData keeps the response, picks which list to show from its type
 * and shows the two tabs only for type 3; switchType then recolors the tabs and hands the chosen
 * list to the adapter. currentType is shared by the tab clicks, bindData and onItemClick, which
 * opens TvBroadcastDetailActivity with the tapped item and that type. Pull-up reloads the whole
 * listing, pull-down does nothing, and each successful load stores its time in seconds under
 * cacheKey.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.activities.TvBroadcastDetailActivity;
import com.drabetro.cloud.adapters.TvBroadcastListAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.TvBroadcastEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

public class TvBroadcastFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

    private PullToRefreshListView refreshListView;

    private LoadingView loadingView;
    private TextView backTextView;
    private TextView titleTextView;
    private View tabLayout;
    private TextView tvButton;
    private TextView radioButton;

    /**
     * Handle of the latest request, kept so onDestroy can cancel it.
     */
    private OpenCmsClient requestClient;
    // 0 = not chosen yet, 1 = TV, 2 = radio
    private int currentType = 0;

    private TvBroadcastEntity broadcastEntity;
    private TvBroadcastListAdapter adapter;
    private MenuChildEntity menuEntity;
    private long lastUpdateTime;
    /**
     * Preference key for the refresh time; initData appends the menu id, so menu id 12 gives
     * TvBroadcast12, and no entity leaves the key as it is.
     */
    private String cacheKey = "TvBroadcast";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tv_broadcast;
    }

    @Override
    protected void initData(Bundle args) {
        if (getArguments() != null) {
            menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
            cacheKey = cacheKey + (null != menuEntity ? menuEntity.getMenuid() : "");
        }
    }

    @Override
    protected void initView(View rootView) {

        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.live);

        // The title bar is hidden when the fragment is hosted by the home activity.
        if (ActivityUtils.isHomeActivity(currentActivity)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }

        titleTextView = (TextView) findView(R.id.title_middle);
        // getDimensionPixelSize already returns pixels, so the size is set in COMPLEX_UNIT_PX; the
        // default sp unit would scale it a second time.
        float textSize = getResources().getDimensionPixelSize(R.dimen.DIMEN_18DP);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        backTextView = (TextView) findView(R.id.title_left);
        textSize = getResources().getDimensionPixelSize(R.dimen.DIMEN_21DP);
        backTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        backTextView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(currentActivity, backTextView, R.string.text_icon_back);

        tabLayout = findView(R.id.tv_broadcast_tab);
        tvButton = (TextView) findView(R.id.tv_btn);
        tvButton.setOnClickListener(this);
        radioButton = (TextView) findView(R.id.broadcast_btn);
        radioButton.setOnClickListener(this);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retry starts a full load with the loading view shown.
                loadData(true);
            }
        });

        refreshListView = (PullToRefreshListView) findView(R.id.tv_refresh_list);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(false);
        adapter = new TvBroadcastListAdapter();
        refreshListView.getRefreshableView().setAdapter(adapter);
        refreshListView.setOnRefreshListener(this);
        refreshListView.getRefreshableView().setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                currentActivity.finish();
                break;
            case R.id.tv_btn:
                switchType(1);
                break;
            case R.id.broadcast_btn:
                switchType(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(requestClient);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes straight into the list for the selected tab, since no header row is
        // added to this list; broadcastEntity must already be bound.
        TvBroadcastItemEntity entity = currentType == 1 ? broadcastEntity
                .getStream().get(position) : broadcastEntity.getRadio().get(position);
        Intent intent = new Intent(currentActivity, TvBroadcastDetailActivity.class);
        intent.putExtra("itemEntity", entity);
        intent.putExtra("type", currentType);
        startActivity(intent);
    }

    private void loadData(final boolean isInit) {
        // A call made while a load is marked in progress is dropped.
        if (loadingView.isLoading()) {
            return;
        }
        if (isInit) {
            loadingView.showLoading();
        } else {
            // Refreshes mark the view busy without showing the loading screen, so the guard above
            // still blocks a second request.
            loadingView.setIsLoading(true);
        }
        requestClient = CTMediaCloudRequest.getInstance().requestTvBroadcast(TvBroadcastEntity.class,
                new CmsSubscriber<TvBroadcastEntity>(currentActivity) {
                    @Override
                    public void onSuccess(TvBroadcastEntity result) {
                        // The refresh indicators close before the result is checked, so an empty
                        // result still records the refresh time.
                        finishRefresh(true);
                        if (isEmptyData(result)) {
                            loadingView.showNoData();
                            return;
                        }
                        loadingView.hideLoading();
                        bindData(result);
                    }

                    @Override
                    public void onFailure(String msg) {
                        finishRefresh(false);
                        // Failure shows the retry screen even for a pull-up refresh.
                        loadingView.showLoadFailed();
                    }
                });
    }

    private void switchType(int type) {
        // Both tabs are first outlined in the theme color; the matching case then fills the chosen
        // tab with the theme color and white text, and the other tab with white and theme-colored
        // text. Both backgrounds must be GradientDrawable shapes for these casts to work. Type 0,
        // or any other value, only redraws the outlines and leaves the adapter as it was.
        currentType = type;
        ((GradientDrawable) radioButton.getBackground())
                .setStroke(getResources()
                        .getDimensionPixelOffset(R.dimen.DIMEN_D5P), ActivityUtils
                        .getThemeColor(currentActivity));
        ((GradientDrawable) tvButton.getBackground()).setStroke(getResources()
                .getDimensionPixelOffset(R.dimen.DIMEN_D5P), ActivityUtils.getThemeColor(currentActivity));

        switch (type) {
            case 1:
                ((GradientDrawable) tvButton.getBackground()).setColor(ActivityUtils
                        .getThemeColor(currentActivity));
                tvButton.setTextColor(Color.WHITE);
                ((GradientDrawable) radioButton.getBackground()).setColor(Color.WHITE);
                radioButton.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                // With no response bound yet, the adapter is given null.
                adapter.setData(currentActivity,
                        broadcastEntity != null ? broadcastEntity.getStream() : null);
                break;
            case 2:
                ((GradientDrawable) radioButton.getBackground()).setColor(ActivityUtils
                        .getThemeColor(currentActivity));
                radioButton.setTextColor(Color.WHITE);
                ((GradientDrawable) tvButton.getBackground()).setColor(Color.WHITE);
                tvButton.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                adapter.setData(currentActivity,
                        broadcastEntity != null ? broadcastEntity.getRadio() : null);
                break;
            default:
                break;
        }
    }

    private void bindData(TvBroadcastEntity broadcastEntity) {
        // The response is kept so that tab switches and item clicks can read both lists without a
        // new request.
        this.broadcastEntity = broadcastEntity;

        // type 1 = TV only, 2 = radio only, 3 = both with tabs
        switch (broadcastEntity.getType()) {
            case 1:
                tabLayout.setVisibility(View.GONE);
                // A tab the user already chose survives a reload, and only the first bind picks a
                // default: type 3 with currentType 0 shows the tabs and selects TV. An unknown
                // type hides the tabs and keeps currentType, so switchType may only redraw the
                // outlines.
                currentType = currentType == 0 ? 1 : currentType;
                break;
            case 2:
                tabLayout.setVisibility(View.GONE);
                currentType = currentType == 0 ? 2 : currentType;
                break;
            case 3:
                tabLayout.setVisibility(View.VISIBLE);
                currentType = currentType == 0 ? 1 : currentType;
                break;
            default:
                tabLayout.setVisibility(View.GONE);
                break;
        }
        switchType(currentType);
    }

    private boolean isEmptyData(TvBroadcastEntity entity) {
        // Because && binds tighter than ||, the clauses mean: no entity, or each list is null or
        // empty. An empty radio list with a null stream list gives true; a null radio list with 2
        // stream items gives false.
        return entity == null || entity.getRadio() == null && entity.getStream() == null
                || entity.getRadio() != null && entity.getRadio().size() == 0 && entity.getStream
                () == null
                || entity.getRadio() == null && entity.getStream() != null && entity.getStream()
                .size() == 0
                || entity.getRadio() != null && entity.getStream() != null && entity.getStream()
                .size() == 0 && entity.getRadio().size() == 0;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadData(false);
    }

    private void finishRefresh(boolean success) {
        // Returns if the list view was never created.
        if (null == refreshListView) {
            return;
        }
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (success) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String timestampStr = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Seconds, the same unit as the value stored under cacheKey.
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(cacheKey, lastUpdateTime);
        refreshListView.setLastUpdatedLabel(timestampStr);
    }
}
