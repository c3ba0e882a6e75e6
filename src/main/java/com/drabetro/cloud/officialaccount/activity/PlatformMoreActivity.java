/*
 * Shows a category column and a paged, pull-to-refresh list of platforms for the chosen category,
 * with search, subscribe toggling and a button that opens a web page. afterViewInit restores the
 * last refresh time and loads the categories. showPlatformTypes adds a recommended entry at the
 * top and starts the first platform load. Tapping a category, pulling down, scrolling to the end
 * and searching each set the shared page, keyword, areaId and typeFlag, then call
 * loadSubscribedPlatforms, whose success path fills the list through showPlatformList. The login
 * flow runs through checkLogin and a login event that afterLogin receives.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.cloud.ui.officialaccount.adapter.PlatformSubscribeAdapter;
import app.cloud.ui.officialaccount.adapter.PlatformTypeAdapter;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformListEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformTypeListEntity;
import com.drabetro.cloud.officialaccount.views.IOSSearchView;
import com.drabetro.cloud.officialaccount.views.OfficialAccountTitleView;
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

public class PlatformMoreActivity extends BaseFragmentActivity implements
  AdapterView.OnItemClickListener,
  PullToRefreshBases.PullToRefreshListener<ListView>,
  IOSSearchView.SearchViewListener, PlatformSubscribeAdapter.PlatformItemListener {

    private OfficialAccountTitleView titleView;

    /**
     * Both requests are kept so they can be cancelled in onDestroy; the platform request is also
     * cancelled when a category is tapped or a new search starts.
     */
    private OpenCmsClient typeRequest;
    private OpenCmsClient subscribeRequest;

    /**
     * Besides showing state, each view's isLoading flag is the guard that stops a second request
     * of the same kind while one is running.
     */
    private LoadingView typeLoadingView, subscribeLoadingView;

    private PlatformTypeAdapter typeAdapter;
    private PlatformSubscribeAdapter platformAdapter;
    private IOSSearchView searchView;

    /**
     * Area id of the tapped category, sent with each platform request outside search; it stays
     * null until a category is tapped.
     */
    private String areaId;

    //当前页
    private int page = 1;
    //每页数量
    private int pageSize = 20;
    /**
     * 分类标识，默认推荐分类
     */
    private String typeFlag = "1";

    /**
     * An empty value means logged out for checkLogin; it is read in initData and read again in
     * afterLogin.
     */
    private String memberId;

    /**
     * This instance is handed to typeAdapter at construction; the fetched categories later reach
     * the adapter through setItems.
     */
    private List<PlatformTypeListEntity.PlatformTypeEntity> typeList
      ;

    private ListView typeListView, contentListView;

    private PullToRefreshListView pullToRefreshList;

    //是否已无更多数据
    private boolean noMoreData;
    /**
     * Backing list shared with platformAdapter; it is changed in place and then followed by
     * notifyDataSetChanged so the adapter redraws.
     */
    private List<PlatformDetailEntity> platformList;
    /**
     * Search text sent with each platform request; it is reset to empty whenever the non-search
     * list is reloaded from the start.
     */
    private String keyword;
    /**
     * Seconds since the epoch, stored under PLATFORM_SUBSCRIPT_MORE; it is multiplied by 1000
     * before formatting.
     */
    private long lastUpdateTime;
    /**
     * Next page of the non-search list, restored by onCancel so paging resumes where it stopped
     * before the search.
     */
    private int savedPage = 1;

    @Override
    protected void initData(Bundle savedInstanceState) {
        typeList = new ArrayList<>();
        memberId = AccountUtils.getMemberId(this);
        // Registers by method name, so LoginAccountEntity events are delivered to afterLogin;
        // onDestroy unregisters.
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        platformList = new ArrayList<>();
    }

    @Override
    protected void initView() {

        subscribeLoadingView = ((LoadingView) findView(R.id.platform_type_loading_view));
        typeLoadingView = ((LoadingView) findView(R.id.loading_view));

        subscribeLoadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        typeLoadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));

        titleView = findView(R.id.title_layout);
        titleView.setHeadTitle(getResources().getString(R.string.subscribe_more_platform));
        // The listener is this activity, so the click is handled in onClick.
        titleView.setRightButton(getResources().getString(R.string.enter_platform), this);

        typeListView = findView(R.id.lv_platform_type);
        typeListView.setOnItemClickListener(this);
        typeAdapter = new PlatformTypeAdapter(this, typeList);
        typeListView.setAdapter(typeAdapter);

        pullToRefreshList = findView(R.id.lv_platform_content);
        pullToRefreshList.setPullRefreshEnabled(true);
        pullToRefreshList.setPullLoadEnabled(false);
        // Pull-up loading is off and scroll loading is on, so further pages come from reaching the
        // list end, which calls onPullUpToRefresh.
        pullToRefreshList.setScrollLoadEnabled(true);
        pullToRefreshList.setOnRefreshListener(this);
        contentListView = pullToRefreshList.getRefreshableView();
        // Both lists use this activity as click listener; onItemClick tells them apart by the
        // parent's id.
        contentListView.setOnItemClickListener(this);
        platformAdapter = new PlatformSubscribeAdapter(this,platformList);
        platformAdapter.setPlatformItemListener(this);
        contentListView.setAdapter(platformAdapter);

        searchView = findView(R.id.search_view);
        searchView.setSearchViewListener(this);
        searchView.setListAndAdapter(contentListView,platformAdapter);

        findViewById(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        findViewById(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_more;
    }

    /**
     * Only successful logins tagged OAENTERPLATFORM, the tag checkLogin's dialog passes, open the
     * page. memberId is read again first so the URL carries the new id.
     */
    public void afterLogin(LoginAccountEntity event) {
        if (event.isSuccess && event.loginType == LoginType.OAENTERPLATFORM) {
            memberId = AccountUtils.getMemberId(this);
            startPlatformWeb();
        }
    }

    /**
     * 进入政务平台
     */
    private void startPlatformWeb() {
        // wapUrl stays empty when no splash entity or domain exists. The URL is then only the
        // /media/index path with siteid, device_id and memberid query values.
        StringBuffer url = new StringBuffer();
        String wapUrl = "";
        if (AppData.getInstance().getSplashStartEntity(this) != null) {
            SplashStartEntity.Config config = AppData.getInstance().getSplashStartEntity(this).getConfig();
            if (config.getDomain() != null) {
                wapUrl = config.getDomain().getWapurl();
            }
        }
        url.append(wapUrl).append("/media/index?siteid=")
          .append("10001")
          .append("&device_id=").append(DeviceUtils.getDeviceId(this))
          .append("&memberid=").append(memberId);
        Intent intent = new Intent(this, LinkActivity.class);
        intent.putExtra("url", url.toString());
        intent.putExtra("title", getResources().getString(R.string.enter_platform));
        intent.putExtra("isShareVisi", false);
        intent.putExtra("isCountIntegarl",false);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // When logged out, checkLogin shows a login prompt and returns false; the page is
                // then opened from afterLogin after a successful login.
                if (checkLogin()) {
                    startPlatformWeb();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void afterViewInit() {
        // Retry buttons repeat the load that failed; the isLoading guard in each load ignores a
        // retry while a request is running.
        subscribeLoadingView.setFailedClickListener(new LoadingView.RetryListener() {

            @Override
            public void onRetry() {
                loadSubscribedPlatforms();
            }
        });

        typeLoadingView.setFailedClickListener(new LoadingView.RetryListener() {

            @Override
            public void onRetry() {
                loadPlatformTypes();
            }
        });
        // Defaults to 0 when no refresh was ever saved; the stored value is in seconds, hence the
        // times 1000 for the millisecond formatter.
        long lastTime =
          XmlUtils.getInstance(this).getKeyLongValue("PLATFORM_SUBSCRIPT_MORE", 0l);
        lastUpdateTime = lastTime;
        if (pullToRefreshList != null) {
            String lastTimeStr = TimerUtils.formatFreshDateTime(lastTime * 1000);
            pullToRefreshList.setLastUpdatedLabel(lastTimeStr);
        }
        // Only categories are requested here; the platform list is requested once they arrive.
        loadPlatformTypes();
    }

    /**
     * 加载平台分类
     */
    private void loadPlatformTypes() {
        // Returns at once while a category request is running, so repeated retries don't stack
        // requests.
        if (typeLoadingView.isLoading()) {
            return;
        }
        typeLoadingView.showLoading();
        typeRequest = CTMediaCloudRequest.getInstance().requestOAAreaList(
          PlatformTypeListEntity.class, new CmsSubscriber<PlatformTypeListEntity>(this) {

              @Override
              public void onSuccess(PlatformTypeListEntity entity) {
                  if (entity != null) {
                      ArrayList<PlatformTypeListEntity.PlatformTypeEntity> typeList = entity.getList();
                      // A null entity or an empty list shows the no-data state; in that case the
                      // platform list is never requested.
                      if (typeList != null && typeList.size() > 0) {
                          showPlatformTypes(entity.getList());
                          typeLoadingView.hideLoading();
                      } else {
                          typeLoadingView.showNoData();
                      }
                  } else {
                      typeLoadingView.showNoData();
                  }
              }

              @Override
              public void onFailure(String error) {
                  typeLoadingView.showLoadFailed();
              }
          });
    }

    /**
     * 加载政务平台列表
     */
    private void loadSubscribedPlatforms() {
        // selectPlatformType and onSearch call hideLoading just before this, clearing the guard so
        // their new request is not dropped after the old one is cancelled.
        if (subscribeLoadingView.isLoading()) {
            return;
        }
        subscribeLoadingView.showLoading();
        // A search sends an empty area id so it is not limited to the selected category; otherwise
        // the tapped category's area id is used.
        String areaId = searchView.isSearching()?"":this.areaId;
        subscribeRequest = CTMediaCloudRequest.getInstance()
          .requestOASubscribeList(memberId, page, pageSize, areaId, typeFlag,keyword,
            PlatformListEntity.class,
            new CmsSubscriber<PlatformListEntity>(this) {

                @Override
                public void onSuccess(PlatformListEntity entity) {
                    // Runs before the result is checked, so the refresh time is saved even when
                    // the result is empty.
                    finishLoading(true);
                    if (entity != null) {
                        // An empty or null result shows no-data and leaves platformList, page and
                        // noMoreData unchanged.
                        if (entity.getData() != null && entity.getData().size() > 0) {
                            subscribeLoadingView.hideLoading();
                            showPlatformList(entity);
                        } else {
                            subscribeLoadingView.showNoData();
                        }
                    } else {
                        subscribeLoadingView.showNoData();
                    }
                }

                @Override
                public void onFailure(String error) {
                    finishLoading(false);
                    subscribeLoadingView.showLoadFailed();
                    ToastUtils.show(PlatformMoreActivity.this, getString(R.string.load_fail));
                }
            });
    }

    /**
     * 保存刷新时间到本地
     */
    private void saveRefreshTime() {
        // The label uses milliseconds while the stored value is truncated to seconds, matching the
        // times 1000 in afterViewInit.
        String lastTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        this.lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this)
          .saveKey("PLATFORM_SUBSCRIPT_MORE", lastUpdateTime);
        pullToRefreshList.setLastUpdatedLabel(lastTime);
    }

    /**
     * 设置数据给订阅列表
     */
    private void updateEntityAt(int position, PlatformDetailEntity entity) {
        // Skipped when the list changed and position no longer holds this entity.
        if (position >= platformList.size() || platformList.get(position) != entity) {
            return;
        }
        // The guard demands the same reference, so this keeps the element as is; the refresh below
        // redraws the row with the fields the callback already changed.
        platformList.set(position, entity);
        platformAdapter.notifyDataSetChanged();
    }

    private void subscribe(final int position) {
        // The entity is captured at tap time, so the callback updates this object even if the list
        // was refilled meanwhile; updateEntityAt then redraws only if it still sits at position.
        final PlatformDetailEntity detailEntity = platformList.get(position);
        String accountId = detailEntity.getAccountId();
        CTMediaCloudRequest.getInstance()
          .subscribeOA(memberId, accountId, PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
              @Override
              public void onSuccess(PlatformCommon platformCommon) {
                  // Runs only on server success, e.g. a count of 12 becomes 13 and the flag 1; on
                  // failure only a toast is shown and the entity stays unchanged.
                  detailEntity.setSubscribeNum(detailEntity.getSubscribeNum() + 1);
                  detailEntity.setIssubscribed(1);
                  updateEntityAt(position, detailEntity);

                  showToast(R.string.attention_success);
              }

              @Override
              public void onFailure(String error) {
                  showToast(R.string.attention_fail);
              }
          });
    }

    private void unsubscribe(final int position) {
        final PlatformDetailEntity detailEntity = platformList.get(position);
        String accountId = detailEntity.getAccountId();
        CTMediaCloudRequest.getInstance()
          .unsubscribeOA(memberId, accountId, PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
              @Override
              public void onSuccess(PlatformCommon platformCommon) {
                  // Reverse of subscribe: the flag becomes 0 and the count drops by one, e.g. 13
                  // becomes 12.
                  detailEntity.setIssubscribed(0);
                  detailEntity.setSubscribeNum(detailEntity.getSubscribeNum() - 1);
                  updateEntityAt(position, detailEntity);
                  showToast(R.string.attention_cancel_success);
              }

              @Override
              public void onFailure(String error) {
                  showToast(R.string.attention_cancel_fail);
              }
          });
    }

    /**
     * 更新列表的状态
     */
    private void finishLoading(boolean hasSaveUpdate) {
        // Both indicators are closed whichever gesture started the load; a failed load does not
        // save a refresh time.
        pullToRefreshList.onPullDownRefreshComplete();
        pullToRefreshList.onPullUpRefreshComplete();
        if (hasSaveUpdate) {
            saveRefreshTime();
        }
    }

    /**
     * 选中政务平台分类
     * @param position 选中pos
     */
    private void selectPlatformType(int position) {
        // The list is cleared and reset to page 1 with an empty keyword. Position 0 is the
        // recommended entry added in showPlatformTypes, so typeFlag is "1" only there and "0" for
        // every other row.
        typeAdapter.setSelectedPosition(position);
        platformList.clear();
        platformAdapter.notifyDataSetChanged();
        page = 1;
        keyword = "";
        areaId = typeAdapter.getItem(position).getArea_id();
        if (position == 0) {
            //推荐接口
            typeFlag = "1";
        } else {
            //非推荐
            typeFlag = "0";
        }
        // Closes any running refresh, cancels the running platform request and clears the loading
        // state, so the request below is not blocked by the isLoading guard.
        pullToRefreshList.onPullDownRefreshComplete();
        pullToRefreshList.onPullUpRefreshComplete();
        cancelApiRequest(subscribeRequest);
        subscribeLoadingView.hideLoading();
        loadSubscribedPlatforms();
    }

    /**
     * 显示政务平台分类
     */
    private void showPlatformTypes(
      ArrayList<PlatformTypeListEntity.PlatformTypeEntity> typeList) {
        // A synthetic entry with id "1" is put at index 0 of the fetched list, which
        // selectPlatformType relies on. The first platform load then runs with typeFlag "1" and
        // areaId still null.
        PlatformTypeListEntity listEntity = new PlatformTypeListEntity();
        typeList.add(0, listEntity.new PlatformTypeEntity("1", getString(R.string.platform_recommed)));
        typeAdapter.setItems(typeList);
        loadSubscribedPlatforms();
    }

    /**
     * 显示平台列表
     * @param listEntity 政务平台实体类
     */
    private void showPlatformList(PlatformListEntity listEntity) {
        if (listEntity != null) {
            ArrayList<PlatformDetailEntity> entities = listEntity.getData();
            if (entities != null) {
                // Page 1 replaces the list and later pages append. page is then advanced, so after
                // page 1 loads it holds 2, the page the next scroll load will request.
                if (page == 1) {
                    platformList.clear();
                }
                page++;
                platformList.addAll(entities);
                platformAdapter.notifyDataSetChanged();
                // Cleared on each non-null batch so a new first page turns scroll loading back on;
                // the isNextpage check below can set it again.
                noMoreData = false;
                pullToRefreshList.setHasMoreData(true);
                // Only non-search paging is saved, so a search's page counter never leaks into the
                // normal list.
                if (!searchView.isSearching()) {
                    savedPage = page;
                }
            }
            if (!listEntity.isNextpage()) {
                pullToRefreshList.setHasMoreData(false);
                noMoreData = true;
            }
        }
    }

    protected boolean checkLogin() {
        if (!StringUtils.isEmpty(memberId)) {
            return true;
        }

        DialogUtils.getInstance(this)
          .createAlertDialog(null, getString(R.string.please_login),
            getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {

                @Override
                public void onPositiveClick(Dialog dialog, View v) {
                    dialog.dismiss();
                    // The login type tag lets afterLogin recognise this login when its event
                    // arrives.
                    ActivityUtils
                      .startLoginActivity(PlatformMoreActivity.this.activity,
                        LoginType.OAENTERPLATFORM);
                }

                @Override
                public void onNegativeClick(Dialog dialog, View v) {
                    dialog.dismiss();
                }
            }).show();
        return false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> view) {
        // Outside search this restarts the normal list and clears the keyword; during search the
        // keyword is kept so the search reruns from page 1.
        page = 1;
        if (!searchView.isSearching()) {
            savedPage = page;
            keyword = "";
        }
        loadSubscribedPlatforms();
    }

    @Override
    public void onStartSearch() {
        // Hides the category column while searching.
        typeListView.setVisibility(View.GONE);
    }

    @Override
    public void onCancel() {
        // If the search view holds a non-empty previous list, the loading view is hidden so that
        // list shows; page goes back to savedPage so scroll loading continues the normal list.
        if(searchView.getPreList().size() > 0){
            subscribeLoadingView.hideLoading();
        }
        page = savedPage;
        keyword = "";
        typeListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSearch(String text) {
        // The running request is cancelled and the loading state cleared so the guard lets this
        // search through; the search starts at page 1.
        cancelApiRequest(subscribeRequest);
        subscribeLoadingView.hideLoading();
        page = 1;
        keyword = text;
        platformAdapter.setSearchMode(true);
        loadSubscribedPlatforms();
    }

    @Override
    public void onSubscribeClick(int position, PlatformDetailEntity entity) {
        // A flag of 0 subscribes; any other value unsubscribes.
        if (entity.getIssubscribed() == 0) {
            subscribe(position);
        } else {
            unsubscribe(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels both requests so their callbacks don't run after the screen is gone.
        cancelApiRequest(typeRequest);
        cancelApiRequest(subscribeRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The category list is matched by id; any other list, i.e. the platform list, opens the
        // tapped platform's detail page.
        switch (parent.getId()) {
            case R.id.lv_platform_type:
                selectPlatformType(position);
                break;
            default:
                Intent intent = new Intent(this, PublicPlatformDetailActivity.class);
                PlatformDetailEntity entity = platformAdapter.getItem(position);
                intent.putExtra("accountid", entity.getAccountId());
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> view) {
        // With no more data the indicators are closed and the end state kept; otherwise the next
        // page is requested, since showPlatformList already advanced page.
        if (noMoreData) {
            pullToRefreshList.onPullDownRefreshComplete();
            pullToRefreshList.onPullUpRefreshComplete();
            pullToRefreshList.setHasMoreData(false);
        } else {
            loadSubscribedPlatforms();
        }
    }
}
