/*
 * Shows a two-pane screen. The left list holds area categories; the right is a paged,
 * pull-to-refresh list of accounts that can be subscribed or unsubscribed. The screen also has a
 * search box and a title button that opens a web page for joining the platform. Startup loads the
 * categories first; once they arrive, a "recommended" entry is put at index 0 and the first
 * account page is requested. Every later category pick, search, refresh or retry goes back through
 * loadSubscribeList, resetting or advancing the shared fields page, savedPage, keyword, areaId,
 * subscribeType and noMoreData. The loading state of contentLoadingView acts as a lock, so callers
 * that need a fresh request cancel the old one and hide that view first.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.cloud.ui.officialaccount.adapter.PlatformTypeAdapter;

import poa.adapter.PlatformMoreAdapter;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformTypeListEntity;
import com.drabetro.cloud.officialaccount.views.IOSSearchView;
import com.drabetro.cloud.officialaccount.views.OfficialAccountTitleView;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多平台
 */
public class POAMoreActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, PullToRefreshBases.PullToRefreshListener<ListView>, IOSSearchView.SearchViewListener, PlatformMoreAdapter.OnSubscribeClickListener {
    /**
     * subscribeRequest holds the most recent account-list request so category changes, searches
     * and onDestroy can cancel it; platformTypeRequest is cancelled only in onDestroy.
     */
    private OpenCmsClient subscribeRequest, platformTypeRequest;
    private LoadingView contentLoadingView, platformTypeLoadingView;
    private ListView platformTypeListView;
    private PullToRefreshListView contentRefreshListView;
    private ListView contentListView;
    private PlatformTypeAdapter platformTypeAdapter;
    private PlatformMoreAdapter subscribeAdapter;
    private List<PlatformTypeListEntity.PlatformTypeEntity> platformTypes;
    /**
     * Same list instance subscribeAdapter was built with, so it is changed in place and followed
     * by notifyDataSetChanged rather than replaced.
     */
    private List<POADetailEntity> poaDetails;
    /**
     * 当前请求的页码
     */
    private int page = 1;
    /**
     * Sent with each account-list request; the server's nextpage flag, not this size, decides when
     * paging stops.
     */
    private int pageSize = 20;

    /**
     * 是否没有更多数据
     */
    private boolean noMoreData;
    /**
     * An empty value means no login: checkLogin blocks the join page on it, and it is re-read only
     * in initData and after a matching login event.
     */
    private String memberId;

    private OfficialAccountTitleView titleView;
    /**
     * 保存的页码
     */
    private int savedPage = 1;

    /**
     * subscribeType is "1" while the recommended entry at index 0 is chosen and "0" for any other
     * category; areaId stays null until a category is picked, so the first load after startup
     * sends a null area with type "1".
     */
    private String areaId, subscribeType = "1";
    /**
     * 最后时间更新
     */
    private long lastUpdateTime;
    private IOSSearchView searchView;
    /**
     * 关键字
     */
    private String keyword;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_more;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Created here so the adapters built in initView receive these list instances and keep
        // reading them.
        platformTypes = new ArrayList<>();
        memberId = AccountUtils.getMemberId(this);
        // Routes LoginAccountEntity events to afterLogin; onDestroy undoes the registration.
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        poaDetails = new ArrayList<>();
    }

    @Override
    protected void initView() {
        contentLoadingView = (LoadingView) findView(R.id.platform_type_loading_view);
        platformTypeLoadingView = (LoadingView) findView(R.id.loading_view);
        contentLoadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        platformTypeLoadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        titleView = (OfficialAccountTitleView) findView(R.id.title_layout);
        titleView.setHeadTitle(getResources().getString(R.string.subscribe_more_poa));
        titleView.setRightButton(getResources().getString(R.string.enter_platform), this);
        platformTypeListView = (ListView) findView(R.id.lv_platform_type);
        platformTypeListView.setOnItemClickListener(this);
        platformTypeAdapter = new PlatformTypeAdapter(this, platformTypes);
        platformTypeListView.setAdapter(platformTypeAdapter);
        contentRefreshListView = (PullToRefreshListView) findView(R.id.lv_platform_content);
        contentRefreshListView.setPullRefreshEnabled(true);
        contentRefreshListView.setPullLoadEnabled(false);
        contentRefreshListView.setScrollLoadEnabled(true);
        contentRefreshListView.setOnRefreshListener(this);
        contentListView = contentRefreshListView.getRefreshableView();
        // The category list and the account list share this click listener; onItemClick tells them
        // apart by the AdapterView id.
        contentListView.setOnItemClickListener(this);
        subscribeAdapter = new PlatformMoreAdapter(this, poaDetails);
        subscribeAdapter.setOnSubscribeClickListener(this);
        contentListView.setAdapter(subscribeAdapter);
        searchView = (IOSSearchView) findView(R.id.search_view);
        searchView.setSearchViewListener(this);
        // The search view gets the list and adapter; its getPreList result is read again in
        // onCancel.
        searchView.setListAndAdapter(contentListView, subscribeAdapter);
        findViewById(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        findViewById(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
    }

    @Override
    protected void afterViewInit() {
        contentLoadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadSubscribeList();
            }
        });
        platformTypeLoadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadPlatformTypes();
            }
        });
        // The time is stored in seconds (see saveUpdateTime), so it is multiplied by 1000 for the
        // label; 0 is used when nothing was saved.
        lastUpdateTime = XmlUtils.getInstance(this).getKeyLongValue("PLATFORM_SUBSCRIPT_MORE", 0L);
        if (contentRefreshListView != null) {
            String lastUpdateTimeString = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            contentRefreshListView.setLastUpdatedLabel(lastUpdateTimeString);
        }
        // Only categories are requested here; accounts first load from showPlatformTypes, so if
        // categories fail or come back empty no accounts load until a retry succeeds.
        loadPlatformTypes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        cancelApiRequest(platformTypeRequest);
        cancelApiRequest(subscribeRequest);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_right) {
            // 入驻平台
            if (checkLogin()) {
                // When not logged in, checkLogin opens a login prompt and the page is opened later
                // from afterLogin instead.
                openEnterPlatform();
            }
        }
    }

    /**
     * 打开入驻平台
     */
    private void openEnterPlatform() {
        // Stays empty when no splash config or domain is cached, leaving the URL as a bare path
        // starting with "/government/index".
        String pcurl = "";
        if (AppData.getInstance().getSplashStartEntity(this) != null) {
            SplashStartEntity.Config config = AppData.getInstance().getSplashStartEntity(this).getConfig();
            if (config.getDomain() != null)
                pcurl = config.getDomain().getWapurl();
        }
        // The query carries a fixed siteid, this device's id and the current memberId, e.g. wapurl
        // W gives W/government/index?siteid=10001&device_id=D&memberid=M.
        StringBuffer sb = new StringBuffer(pcurl).append("/government/index?").append("siteid=").append("10001")
                .append("&device_id=").append(DeviceUtils.getDeviceId(this))
                .append("&memberid=").append(memberId);
        Intent intent = new Intent(this, LinkActivity.class);
        intent.putExtra("url", sb.toString());
        intent.putExtra("title", getResources().getString(R.string.enter_platform));
        intent.putExtra("isShareVisi", false);
        intent.putExtra("isCountIntegarl",false);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Only the category list is matched by id; any other source is treated as the account
        // list, whose row item supplies the accountid extra.
        int id = adapterView.getId();
        if (id == R.id.lv_platform_type) {
            selectPlatformType(position);
        } else {
            Intent intent = new Intent(this, POADetailActivity.class);
            intent.putExtra("accountid", subscribeAdapter.getItem(position).getAccountId());
            startActivity(intent);
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }

    /**
     * 选择平台类型
     */
    private void selectPlatformType(int position) {
        // Drops everything that belonged to the old category: rows are cleared at once, paging
        // restarts at 1 and any search keyword is dropped.
        platformTypeAdapter.setSelectedPosition(position);
        poaDetails.clear();
        subscribeAdapter.notifyDataSetChanged();
        page = 1;
        keyword = "";
        areaId = platformTypeAdapter.getItem(position).getArea_id();
        // Index 0 is the recommended entry inserted by showPlatformTypes.
        if (position == 0) {
            subscribeType = "1";
        } else {
            subscribeType = "0";
        }
        // Closes any pull indicators left open by the request about to be dropped.
        contentRefreshListView.onPullDownRefreshComplete();
        contentRefreshListView.onPullUpRefreshComplete();
        // loadSubscribeList returns early while the loading view reports loading, so without
        // cancelling and hiding here the new category's request would be skipped.
        cancelApiRequest(subscribeRequest);
        contentLoadingView.hideLoading();
        loadSubscribeList();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // During a search the keyword is kept, so the refresh reloads page 1 of the results;
        // otherwise browsing restarts at page 1 with no keyword.
        page = 1;
        if (!searchView.isSearching()) {
            savedPage = page;
            keyword = "";
        }
        loadSubscribeList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Once the last page set noMoreData, no request is made; the indicators are closed and the
        // footer told there is nothing more.
        if (noMoreData) {
            contentRefreshListView.onPullDownRefreshComplete();
            contentRefreshListView.onPullUpRefreshComplete();
            contentRefreshListView.setHasMoreData(false);
        } else {
            loadSubscribeList();
        }
    }

    @Override
    public void onCancel() {
        // The loading view is hidden only when the search view still holds a previous list.
        int size = searchView.getPreList().size();
        if (size > 0) {
            contentLoadingView.hideLoading();
        }
        // savedPage advances only on non-search loads, so after browsing pages 1 and 2 (page 3)
        // and then searching, cancel sets page back to 3 for the next scroll load.
        page = savedPage;
        keyword = "";
        platformTypeListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSearch(String keyword) {
        // Same cancel-then-hide step as selectPlatformType so the loading guard does not skip the
        // search; row descriptions are turned on for results.
        cancelApiRequest(subscribeRequest);
        contentLoadingView.hideLoading();
        page = 1;
        this.keyword = keyword;
        subscribeAdapter.setShowDesc(true);
        loadSubscribeList();
    }

    @Override
    public void onSubscribeClick(int position, POADetailEntity item) {
        // issubscribed 0 means not followed yet, so the tap subscribes; any other value
        // unsubscribes.
        if (item.getIssubscribed() == 0) {
            subscribePoa(position);
        } else {
            unsubscribePoa(position);
        }
    }

    /**
     * 登录后
     */
    public void afterLogin(LoginAccountEntity loginAccountEntity) {
        // Only a successful login of type POAENTERPLATFORM, the type checkLogin starts, reopens
        // the join page, after re-reading memberId.
        if (loginAccountEntity.isSuccess && loginAccountEntity.loginType == LoginType.POAENTERPLATFORM) {
            memberId = AccountUtils.getMemberId(this);
            openEnterPlatform();
        }
    }

    /**
     * 检测是否登录
     */
    protected boolean checkLogin() {
        // Returns true at once when memberId is non-empty; otherwise it shows a prompt and returns
        // false, and the positive button starts login tagged POAENTERPLATFORM so afterLogin can
        // match it.
        boolean isLogin = true;
        if (StringUtils.isEmpty(memberId)) {
            isLogin = false;
            DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_login), getString(R.string.login),
                    null, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onNegativeClick(Dialog dialog, View view) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick(Dialog dialog, View view) {
                            dialog.dismiss();
                            ActivityUtils.startLoginActivity(activity, LoginType.POAENTERPLATFORM);
                        }
                    }).show();
        }
        return isLogin;
    }

    /**
     * 更新实体
     */
    private void updateEntity(int itemPos, POADetailEntity item) {
        // A subscribe reply can arrive after the list was cleared or reloaded, so the row is
        // redrawn only if the same object, compared by identity, is still at that index.
        if (itemPos >= poaDetails.size() || poaDetails.get(itemPos) != item) {
            return;
        }
        poaDetails.set(itemPos, item);
        subscribeAdapter.notifyDataSetChanged();
    }

    /**
     * 请求网络
     */
    private void loadPlatformTypes() {
        // Ignores calls while a category request is running, e.g. repeated retries.
        if (platformTypeLoadingView.isLoading()) {
            return;
        }
        platformTypeLoadingView.showLoading();
        platformTypeRequest = CTMediaCloudRequest.getInstance().requestPOAAreaList(PlatformTypeListEntity.class, new CmsSubscriber<PlatformTypeListEntity>(this) {
            @Override
            public void onSuccess(PlatformTypeListEntity platformTypes) {
                // A missing or empty category list shows the no-data state and stops, so no
                // account page is requested.
                if (platformTypes == null || platformTypes.getList() == null || platformTypes.getList().size() <= 0) {
                    platformTypeLoadingView.showNoData();
                    return;
                }
                showPlatformTypes(platformTypes.getList());
                platformTypeLoadingView.hideLoading();
            }

            @Override
            public void onFailure(String msg) {
                platformTypeLoadingView.showLoadFailed();
            }
        });
    }

    /**
     * 显示平台分类
     */
    private void showPlatformTypes(ArrayList<PlatformTypeListEntity.PlatformTypeEntity> platformTypes) {
        PlatformTypeListEntity platformTypeListEntity = new PlatformTypeListEntity();
        // The recommended entry with id "1" goes before the server's entries, so 3 server areas
        // become 4 rows at indices 1 to 3 plus it; the adapter then gets the list and the first
        // account page is requested.
        PlatformTypeListEntity.PlatformTypeEntity platformTypeEntity = platformTypeListEntity.new PlatformTypeEntity("1", getString(R.string.platform_recommed));
        platformTypes.add(0, platformTypeEntity);
        platformTypeAdapter.setItems(platformTypes);
        loadSubscribeList();
    }

    /**
     * 请求数据
     */
    private void loadSubscribeList() {
        // Drops the call while a list request is still marked loading.
        if (contentLoadingView.isLoading()) {
            return;
        }
        contentLoadingView.showLoading();
        // Searches ignore the chosen category by sending an empty area.
        String areaId = searchView.isSearching() ? "" : this.areaId;
        subscribeRequest = CTMediaCloudRequest.getInstance().requestPOASubscribeList(memberId, page, pageSize, areaId, subscribeType, keyword, POAListEntity.class, new CmsSubscriber<POAListEntity>(this) {
            @Override
            public void onSuccess(POAListEntity poaListEntity) {
                // Indicators close and the refresh time is saved on every success, even an empty
                // one.
                finishLoading(true);
                // An empty page leaves rows, page and noMoreData unchanged and only shows the
                // no-data state.
                if (poaListEntity == null || poaListEntity.getData() == null || poaListEntity.getData().size() <= 0) {
                    contentLoadingView.showNoData();
                    return;
                }
                contentLoadingView.hideLoading();
                appendPoaPage(poaListEntity);
            }

            @Override
            public void onFailure(String msg) {
                // Failures close the indicators without touching the saved refresh time.
                finishLoading(false);
                contentLoadingView.showLoadFailed();
                ToastUtils.show(POAMoreActivity.this, getString(R.string.load_fail));
            }
        });
    }

    /**
     * 填充页卡
     */
    private void appendPoaPage(POAListEntity poaListEntity) {
        if (poaListEntity != null) {
            List<POADetailEntity> poaDetailEntities = poaListEntity.getData();
            if (poaDetailEntities != null) {
                // Page 1 replaces the rows and later pages append; page then advances to name the
                // next page to fetch. E.g. page 1 with nextpage true leaves page 2; page 2 with 5
                // rows and nextpage false leaves page 3 and noMoreData true.
                if (page == 1) {
                    poaDetails.clear();
                }
                page++;
                poaDetails.addAll(poaDetailEntities);
                subscribeAdapter.notifyDataSetChanged();
                noMoreData = false;
                contentRefreshListView.setHasMoreData(true);
                // savedPage follows browse loads only, so onCancel can return to them after a
                // search.
                if (!searchView.isSearching()) {
                    savedPage = page;
                }
            }
            // Pull-up stops requesting until a later successful load, such as after a pull-down or
            // category change, clears noMoreData.
            if (!poaListEntity.isNextpage()) {
                contentRefreshListView.setHasMoreData(false);
                noMoreData = true;
            }
        }
    }

    /**
     * 保存刷新时间
     */
    private void saveUpdateTime() {
        // The label uses milliseconds while the stored value is seconds, matching the ×1000 in
        // afterViewInit.
        String updateTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("PLATFORM_SUBSCRIPT_MORE", lastUpdateTime);
        contentRefreshListView.setLastUpdatedLabel(updateTime);
    }

    @Override
    public void onStartSearch() {
        // Hides the category list for the whole search; onCancel shows it again.
        platformTypeListView.setVisibility(View.GONE);
    }

    /**
     * 关注平台
     */
    private void subscribePoa(final int position) {
        // The row object is captured now, so the reply updates this object even if the list
        // changed meanwhile; updateEntity decides whether to redraw.
        final POADetailEntity item = poaDetails.get(position);
        CTMediaCloudRequest.getInstance().subscribePOA(memberId, item.getAccountId(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
            @Override
            public void onSuccess(PlatformCommon common) {
                // Success raises the count and sets the flag; failure only shows a toast and
                // leaves the row unchanged.
                item.setSubscribeNum(item.getSubscribeNum() + 1);
                item.setIssubscribed(1);
                updateEntity(position, item);
                showToast(R.string.attention_success);
            }

            @Override
            public void onFailure(String msg) {
                showToast(R.string.attention_fail);
            }
        });
    }

    /**
     * 取消关注平台
     */
    private void unsubscribePoa(final int position) {
        final POADetailEntity item = poaDetails.get(position);
        CTMediaCloudRequest.getInstance().unsubscribePOA(memberId, item.getAccountId(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
            @Override
            public void onSuccess(PlatformCommon common) {
                // Mirror of subscribePoa: the flag goes to 0 and the count drops by one.
                item.setIssubscribed(0);
                item.setSubscribeNum(item.getSubscribeNum() - 1);
                updateEntity(position, item);
                showToast(R.string.attention_cancel_success);
            }

            @Override
            public void onFailure(String msg) {
                showToast(R.string.attention_cancel_fail);
            }
        });
    }

    /**
     * 完成加载
     */
    private void finishLoading(boolean saveUpdateTimee) {
        // Both indicators close whichever gesture started the load; the flag decides whether the
        // refresh time is stored.
        contentRefreshListView.onPullDownRefreshComplete();
        contentRefreshListView.onPullUpRefreshComplete();
        if (saveUpdateTimee) {
            saveUpdateTime();
        }
    }
}
