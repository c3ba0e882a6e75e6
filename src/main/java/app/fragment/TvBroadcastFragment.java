/*
 * Shows live TV streams and radio broadcasts from one CMS request, with two tab buttons to switch
 * between them. loadData starts the request, and isEntityEmpty decides between the no-data state
 * and bindData2. bindData2 stores the result and chooses the visible tab from the entity's type.
 * switchType restyles the buttons and rebinds the adapter to the matching list. The same type
 * field is used to pick the tapped item's list, and the request handle is kept so onDestroy can
 * cancel it.
 */
package app.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.TvBroadcastAdapter;

import com.drabetro.cloud.activities.TvBroadcastDetailActivity;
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

import java.util.List;

public class TvBroadcastFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
    private TextView titleMiddleView;

    private TextView titleLeftView;

    private LoadingView loadingView;
    private TextView streamButton;

    private TextView radioButton;
    private PullToRefreshListView refreshList;

    private TvBroadcastAdapter adapter;

    private MenuChildEntity menuEntity;

    private TvBroadcastEntity broadcastEntity;

    /**
     * Holds the time in seconds since the epoch, written by saveUpdateTime.
     */
    private long lastUpdateTime;

    /**
     * The menu id is added in initData, so each menu entry stores its own refresh time.
     */
    private String cacheKey = "TvBroadcast";

    private int type = 0;//0 默认 1直播 2广播
    private View tvBroadcastTab;
    private OpenCmsClient cmsClient;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btn:
                switchType(1);
                break;
            case R.id.broadcast_btn:
                switchType(2);
                break;
            case R.id.title_left:
                currentActivity.finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tv_broadcast;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(cmsClient);
    }

    /**
     * Returns true for null, and when every list present is empty or missing. If at least one list
     * has items, it returns false. For example, an empty radio list with three streams gives
     * false, so the streams are shown.
     */
    private boolean isEntityEmpty(TvBroadcastEntity result) {
        return result == null ||
                (result.getRadio() == null && result.getStream() == null) ||
                (result.getRadio() != null && result.getRadio().size() == 0 && result.getStream() == null) ||
                (result.getRadio() == null && result.getStream() != null && result.getStream().size() == 0) ||
                (result.getRadio() != null && result.getStream() !=  null && result.getStream().size() == 0 && result.getRadio().size() == 0);
    }

    /**
     * Both buttons get the theme-colored stroke first. Each case then fills the chosen button with
     * the theme color and white text, and the other with white and theme-colored text. Case 0
     * changes only the stroke and leaves the adapter unbound. If no result has arrived yet, a null
     * list is bound.
     */
    private void switchType(int type) {
        this.type = type;
        ((GradientDrawable) radioButton.getBackground()).setStroke(getResources().getDimensionPixelOffset(R.dimen.DIMEN_D5P), ActivityUtils.getThemeColor(currentActivity));
        ((GradientDrawable) streamButton.getBackground()).setStroke(getResources().getDimensionPixelOffset(R.dimen.DIMEN_D5P), ActivityUtils.getThemeColor(currentActivity));
        List<TvBroadcastItemEntity> tvBroadcasList = null;
        switch (type) {
            case 0:
                break;
            case 1:
                ((GradientDrawable) streamButton.getBackground()).setColor(ActivityUtils.getThemeColor(currentActivity));
                streamButton.setTextColor(Color.WHITE);

                ((GradientDrawable) radioButton.getBackground()).setColor(Color.WHITE);
                radioButton.setTextColor(ActivityUtils.getThemeColor(currentActivity));

                adapter.bindData(currentActivity, broadcastEntity != null ? broadcastEntity.getStream() : tvBroadcasList);
                break;
            case 2:
                ((GradientDrawable) radioButton.getBackground()).setColor(ActivityUtils.getThemeColor(currentActivity));
                radioButton.setTextColor(Color.WHITE);

                ((GradientDrawable) streamButton.getBackground()).setColor(Color.WHITE);
                streamButton.setTextColor(ActivityUtils.getThemeColor(currentActivity));

                adapter.bindData(currentActivity, broadcastEntity != null ? broadcastEntity.getRadio() : tvBroadcasList);
                break;
        }
    }

    /**
     * The label shows a formatted time, while the preference under cacheKey stores the same moment
     * in seconds.
     */
    private void saveUpdateTime() {
        String currentTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(cacheKey, lastUpdateTime);
        refreshList.setLastUpdatedLabel(currentTime);
    }

    /**
     * Both pull-down and pull-up are completed no matter which one started the refresh. The time
     * is saved only when showTime is set, which happens on success.
     */
    private void finishRefresh(boolean showTime) {
        if (refreshList == null)
            return;
        refreshList.onPullDownRefreshComplete();
        refreshList.onPullUpRefreshComplete();
        if (showTime) {
            saveUpdateTime();
        }
    }

    @Override
    protected void afterViewInit() {
        loadData(true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without arguments, cacheKey stays at its base value and menuEntity stays null.
        if (getArguments() != null) {
            menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
            cacheKey = cacheKey + (menuEntity != null ? menuEntity.getMenuid() : "");

        }
    }

    @Override
    protected void initView(View view) {
        //头部
        final TitleView title_view = (TitleView) findView(R.id.title_view);
        title_view.setTitle(R.string.live);
        // The title bar is hidden when the fragment is hosted on the home screen.
        if (ActivityUtils.isHomeActivity(currentActivity)) {
            title_view.setVisibility(View.GONE);
        } else {
            title_view.setVisibility(View.VISIBLE);
        }

        titleMiddleView = (TextView) findView(R.id.title_middle);
        titleMiddleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.DIMEN_18DP));

        titleLeftView = (TextView) findView(R.id.title_left);
        titleLeftView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.DIMEN_21DP));
        titleLeftView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(currentActivity, titleLeftView, R.string.text_icon_back);

        tvBroadcastTab = findView(R.id.tv_broadcast_tab);
        streamButton = (TextView) findView(R.id.tv_btn);
        streamButton.setOnClickListener(this);
        radioButton = (TextView) findView(R.id.broadcast_btn);
        radioButton.setOnClickListener(this);

        loadingView = (LoadingView) findView(R.id.loading_view);
        // A retry goes through the first-load path, so the full loading view is shown again.
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadData(true);
            }
        });
        refreshList = (PullToRefreshListView) findView(R.id.tv_refresh_list);
        // Only pull-down refresh is enabled. Pull-up and scroll loading are off, so
        // onPullUpToRefresh stays empty.
        refreshList.setPullLoadEnabled(false);
        refreshList.setScrollLoadEnabled(false);
        adapter = new TvBroadcastAdapter();
        refreshList.getRefreshableView().setAdapter(adapter);

        refreshList.setOnRefreshListener(this);
        refreshList.getRefreshableView().setOnItemClickListener(this);
    }

    /**
     * A request is skipped while another is in progress. A first load shows the full loading view.
     * A pull-down refresh only marks the view as loading, so the list stays visible. The client is
     * kept so onDestroy can cancel the request.
     */
    private void loadData(final boolean isFirst) {
        if(loadingView.isLoading())
            return ;

        if(isFirst)
            loadingView.showLoading();
        else
            loadingView.setIsLoading(true);

        cmsClient = CTMediaCloudRequest.getInstance().requestTvBroadcast(TvBroadcastEntity.class, new CmsSubscriber<TvBroadcastEntity>(currentActivity) {
            @Override
            public void onSuccess(TvBroadcastEntity result) {
                finishRefresh(true);
                // If the result holds no items, the no-data state is shown and the old
                // broadcastEntity and list are left as they were.
                if(isEntityEmpty(result)) {
                    loadingView.showNoData();
                } else {
                    loadingView.hideLoading();
                    bindData2(result);
                }
            }

            @Override
            public void onFailure(String msg) {
                finishRefresh(false);
                loadingView.showLoadFailed();
            }
        });
    }

    /**
     * Entity type 1 hides the tabs and defaults to streams, type 2 hides them and defaults to
     * radio, and type 3 shows both tabs with streams first. The default applies only while type is
     * still 0, so a tab the user chose survives a refresh. For example, if radio (2) was chosen
     * and the reply has type 3, the tab stays on 2. Any other type hides the tabs and keeps the
     * current type.
     */
    private void bindData2(TvBroadcastEntity entity) {
        broadcastEntity = entity;
        switch (entity.getType()) {
            case 1:
                tvBroadcastTab.setVisibility(View.GONE);
                if (type == 0) {
                    type = 1;
                }
                break;
            case 2:
                tvBroadcastTab.setVisibility(View.GONE);
                if (type == 0) {
                    type = 2;
                }
                break;
            case 3:
                tvBroadcastTab.setVisibility(View.VISIBLE);
                if (type == 0) {
                    type = 1;
                }
                break;
            default:
                tvBroadcastTab.setVisibility(View.GONE);
                break;
        }
        switchType(type);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is picked from the current type: 1 means streams, and any other value means
        // radio. The position indexes that list directly. The item and type are passed as extras
        // to the detail screen.
        TvBroadcastItemEntity itemEntity = (type == 1 ? broadcastEntity.getStream() : broadcastEntity.getRadio()).get(position);
        Intent intent = new Intent(currentActivity, TvBroadcastDetailActivity.class);
        intent.putExtra("itemEntity", itemEntity);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
