/*
 * Loads an official account's page and binds it: header and share data, a recommended-services
 * row, a Q&A entry, and a category tab strip backed by a ViewPager of fragments. Every load goes
 * through loadPlatformPage. The first load and retry use the full-screen loading view, while
 * pull-to-refresh shows only the swipe spinner; a non-null response flows through
 * refreshPlatformMain into bindPlatformMain. Tabs and pager stay in sync both ways: a tab tap
 * calls selectTab and moves the pager, while onPageSelected calls selectTab without moving it. The
 * ScrollLayout callback allows pull-to-refresh only at the top, and subscribe state is mirrored
 * between the top view and the account view.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.comment.NewsJumper;
import app.comment.NewsShareDialogs;
import com.drabetro.cloud.officialaccount.adapter.PlatformPagerAdapter;
import com.drabetro.cloud.officialaccount.fragment.PlatformHomeFragment;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformCategoryEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformMainEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformServiceEntity;
import com.drabetro.cloud.officialaccount.views.OfficialAccountView;
import com.drabetro.cloud.officialaccount.views.PublicPlatformNewsDetailTopView;
import com.drabetro.cloud.officialaccount.views.PublicPlatformRecommendServiceView;
import com.drabetro.cloud.officialaccount.views.ScrollLayout;
import com.drabetro.cloud.views.AutoHorizontalScrollView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PublicPlatformDetailActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener
        , SwipeRefreshLayout.OnRefreshListener, PublicPlatformRecommendServiceView.OnRecommendItemClickListener
        , ScrollLayout.OnTopViewStateListener, OfficialAccountView.AttentionListener, PublicPlatformNewsDetailTopView.OnSubscribeClickListener {

    private SwipeRefreshLayout refreshLayout;
    private ScrollLayout scrollLayout;
    private PublicPlatformNewsDetailTopView topView;
    private LoadingView loadingView;
    private PublicPlatformRecommendServiceView recommendServiceView;
    private ViewPager viewPager;
    private AutoHorizontalScrollView horizontalMenu;
    private LinearLayout tabLayout;
    private LinearLayout qaLayout;
    private TextView qaIconView;
    private OfficialAccountView accountView;
    /**
     * Holds the most recent request so onDestroy can cancel it; each load overwrites it.
     */
    private OpenCmsClient requestClient;
    private PlatformPagerAdapter pagerAdapter;
    private View recommendLine;

    private List<PlatformCategoryEntity> categories;
    /**
     * Handed to PlatformPagerAdapter in initView; buildTabs fills it and then calls
     * notifyDataSetChanged on that adapter.
     */
    private List<PlatformHomeFragment> fragments = new ArrayList();
    /**
     * Filled only by buildTabs, so tabTitles and tabViews line up by index with fragments.
     */
    private List<String> tabTitles = new ArrayList();
    private List<TextView> tabViews = new ArrayList();

    private List<PlatformServiceEntity.ServiceEntity> services;
    private PlatformDetailEntity platformDetail;
    private PlatformMainEntity.ShareEntity shareEntity;
    /**
     * Index of the highlighted tab; bindPlatformMain uses it to choose which fragment to refresh
     * on a reload.
     */
    private int currentTab;
    private String memberId;
    private String accountId;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_detail;
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));

        topView = (PublicPlatformNewsDetailTopView) findView(R.id.top_view);
        topView.setMoreVisible(false);
        topView.setShareVisible(true);
        // The share button's id comes from the player library's resources, and onClick matches it
        // by that same id.
        findView(com.zt.player.R.id.share).setOnClickListener(this);
        topView.setOnSubscribeClickListener(this);

        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.GREEN, Color.GRAY);
        refreshLayout.setOnRefreshListener(this);

        scrollLayout = (ScrollLayout) findView(R.id.platform_main_scroll);
        scrollLayout.setOnTopViewStateChanged(this);

        recommendServiceView = (PublicPlatformRecommendServiceView) findView(R.id.recommend_services);
        recommendServiceView.setOnRecommendItemClick(this);

        recommendLine = findView(R.id.recommend_services_line);

        qaLayout = (LinearLayout) findView(R.id.ll_qa);
        qaLayout.setOnClickListener(this);
        qaIconView = (TextView) findView(R.id.tv_qa_icon);
        BgTool.setTextColorAndIcon(this, qaIconView, R.string.text_icon_public_platform_ask, R.color.color_222222, true);
        accountView = (OfficialAccountView) findView(R.id.official_account_view);
        accountView.setOnAttentionClickListener(this);

        horizontalMenu = (AutoHorizontalScrollView) findView(R.id.horizontal_menu);
        tabLayout = (LinearLayout) findView(R.id.tab_layout);

        viewPager = (ViewPager) findView(R.id.platform_viewpager);
        viewPager.addOnPageChangeListener(this);
        pagerAdapter = new PlatformPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Read once when the activity is created and sent with every page request, including
        // refreshes.
        memberId = AccountUtils.getMemberId(this);
        // Starting value from the intent; each bound response replaces it in bindPlatformMain.
        accountId = getIntent().getStringExtra("accountid");
    }

    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                // A retry goes through the loading-view path, just like the first load.
                loadPlatformPage(true);
            }
        });
        loadPlatformPage(true);
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes the services list last bound, the same list given to
        // recommendServiceView.
        openRecommendService(services.get(position));
    }

    @Override
    public void onRefresh() {
        loadPlatformPage(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zt.player.R.id.share:
                // buildShareEntity returns null until a response with share data has been bound,
                // so a share tap before that does nothing.
                if (buildShareEntity() != null) {
                    NewsShareDialogs.showShareDialog(activity, buildShareEntity(), null);
                }
                break;
            case R.id.ll_qa:
                startActivity(new Intent(this, PlatformQaHomeActivity.class).putExtra("accountid", accountId));
                AnimationUtil.setActivityAnimation(this, 0);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(requestClient);
        accountView.cancelRequests();
        viewPager.removeOnPageChangeListener(this);
    }

    private void bindPlatformMain(PlatformMainEntity entity) {
        if (entity != null) {
            // The response's account id overrides the intent value and is used by later requests,
            // the Q&A screen and the account view.
            accountId = entity.getAccount().getAccountId();
            // Without a service block, services keeps its previous list, which refreshPlatformMain
            // has just emptied, or null on the first load, so the row shows nothing.
            if (entity.getService() != null) {
                services = entity.getService().getList();
            }
        }
        shareEntity = entity.getShare();
        bindAccountHeader(entity.getAccount());
        categories = entity.getCategory();
        // A "newest" category is put at index 0, so tab 0 is always that one. Three server
        // categories give four tabs; with none, only it remains and the strip and its divider are
        // hidden.
        categories.add(0, new PlatformCategoryEntity(getResources().getString(R.string.newest)));
        if (categories.size() == 1) {
            horizontalMenu.setVisibility(View.GONE);
            findView(R.id.solid_line).setVisibility(View.GONE);
        }
        if (services != null && services.size() > 0) {
            recommendLine.setVisibility(View.VISIBLE);
        } else {
            recommendLine.setVisibility(View.GONE);
        }
        recommendServiceView.setServices(services);
        platformDetail = entity.getAccount();
        if (platformDetail != null) {
            // An isFaq of 0 hides the Q&A entry; any other value shows it.
            if (platformDetail.getIsFaq() == 0) {
                qaLayout.setVisibility(View.GONE);
            } else {
                qaLayout.setVisibility(View.VISIBLE);
            }
            accountView.bindData(platformDetail, false, accountId);
        }
        // Tabs are built once; later loads only refresh the current page
        if (fragments.size() > 0) {
            // On a reload only the fragment at currentTab is told to refresh; the other pages keep
            // their data.
            PlatformHomeFragment fragment = (PlatformHomeFragment) pagerAdapter.getItem(currentTab);
            fragment.notifyDataSetChanged();
        } else {
            buildTabs();
            pagerAdapter.notifyDataSetChanged();
        }
        // After every load the highlight returns to tab 0 without paging, and the pager is then
        // set to page 0 directly.
        selectTab(0, false);
        viewPager.setCurrentItem(0);
    }

    private void refreshPlatformMain(PlatformMainEntity entity) {
        // Clears the lists from the previous response before bindPlatformMain replaces them.
        if (services != null) {
            services.clear();
        }
        if (categories != null) {
            categories.clear();
        }
        bindPlatformMain(entity);
    }

    private void bindAccountHeader(PlatformDetailEntity entity) {
        // bindPlatformMain sets shareEntity just before this call, so the header gets the share
        // data from the same response.
        topView.bindData(entity, buildShareEntity());
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * With showLoadingView true (first load, retry), a load already in progress blocks a second
     * one, and failure shows the loading view's failed state. With false (pull-to-refresh),
     * failure stops the spinner and shows a toast.
     */
    private void loadPlatformPage(final boolean showLoadingView) {
        if (showLoadingView) {
            if (loadingView.isLoading()) return;
            loadingView.showLoading();
        }
        requestClient = CTMediaCloudRequest.getInstance().requestOAPersonalPage(memberId, 1, 20, accountId, "", PlatformMainEntity.class,
                new CmsSubscriber<PlatformMainEntity>(this) {
                    @Override
                    public void onSuccess(PlatformMainEntity entity) {
                        if (null == entity && showLoadingView) {
                            loadingView.showNoData();
                        }
                        loadingView.hideLoading();
                        // Only non-null responses are bound; on the refresh path the swipe spinner
                        // is stopped before binding.
                        if (entity != null) {
                            if (!showLoadingView) {
                                stopRefreshing();
                            }
                            refreshPlatformMain(entity);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (showLoadingView) {
                            loadingView.showLoadFailed();
                        } else {
                            stopRefreshing();
                            ToastUtils.show(activity, activity.getResources().getString(R.string.platfom_refresh_fail));
                        }
                    }
                });
    }

    private void buildTabs() {
        // Old tab views are removed first. Each category gets a lazy-loading fragment, whose
        // arguments hold the account id, category id and name, plus an inflated tab whose click
        // selects that index and moves the pager.
        tabLayout.removeAllViews();
        for (int i = 0; i < categories.size(); i++) {
            tabTitles.add(categories.get(i).getName());
            PlatformHomeFragment fragment = new PlatformHomeFragment();
            fragment.setEnableLazyLoad(true);
            Bundle bundle = new Bundle();
            // bindPlatformMain assigns platformDetail before it calls buildTabs; a null
            // platformDetail would fail here.
            bundle.putString("accountId", platformDetail.getAccountId());
            bundle.putString("categoryId", categories.get(i).getCategory_id());
            bundle.putString("categoryName", categories.get(i).getName());
            fragment.setArguments(bundle);
            fragments.add(fragment);
            LinearLayout tabView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.menu_item, null);
            final TextView textView = (TextView) tabView.findViewById(R.id.tab_tv);
            textView.setText(tabTitles.get(i));
            // Copied into a final local so each click listener keeps its own index rather than the
            // loop variable.
            final int position = i;
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position, true);
                }
            });
            tabLayout.addView(tabView);
            tabViews.add(textView);
        }
    }

    /**
     * changePager is true only for tab taps; the swipe path passes false because the pager is
     * already on that page. The strip scrolls so the chosen tab is in view, and the chosen tab
     * gets the theme color while the others get a fixed grey, all at 16dip.
     */
    private void selectTab(int position, boolean changePager) {
        currentTab = position;
        // This loop indexes tabViews, which holds one entry per tab built by buildTabs; later
        // loads may return a different number of categories.
        for (int i = 0; i < tabViews.size(); i++) {
            if (position == i) {
                if (changePager) {
                    viewPager.setCurrentItem(position);
                }
                horizontalMenu.scrollToChild(position);
                tabViews.get(i).setTextColor(ActivityUtils.getThemeColor(this));
                tabViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            } else {
                tabViews.get(i).setTextColor(getResources().getColor(R.color.color_444444));
                tabViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position, false);
    }

    private void openRecommendService(PlatformServiceEntity.ServiceEntity entity) {
        NewItem item = new NewItem();
        // Null or empty title, url and content id become empty strings, and the numeric suspension
        // type is turned into a string by concatenation.
        item.setTitle(!TextUtils.isEmpty(entity.getName()) ? entity.getName() : "");
        item.setSuspensiontype(entity.getSuspensiontype() + "");
        item.setAppid(entity.getAppid());
        item.setUrl(!TextUtils.isEmpty(entity.getUrl()) ? entity.getUrl() : "");
        item.setContentid(!TextUtils.isEmpty(entity.getContentId()) ? entity.getContentId() : "");
        item.setType(entity.getType());
        // Tags the opened item with this screen as its source.
        item.setPageSource("PublicPlatformDetail");
        item.from = entity.getFrom();
        item.original_id = entity.getOriginal_id();
        item.path = entity.getPath();
        NewsJumper.openNewsItem(PublicPlatformDetailActivity.this, item, false);
    }

    @Override
    public void onStateChanged(boolean visible, int distanceY) {
        // Pull-to-refresh is enabled only while distanceY is zero or below; any positive offset
        // disables it, so scrolling content down does not trigger a reload.
        if (distanceY <= 0) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
        if (visible) {
            topView.setTopCenterVisibility(View.VISIBLE);
        } else {
            topView.setTopCenterVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAttentionChanged(boolean subscribed) {
        topView.setSubscribed(subscribed);
    }

    @Override
    public void onSubscribeClick(boolean subscribed) {
        // The top view's subscribe tap is handed to the account view, which performs the subscribe
        // or unsubscribe.
        if (subscribed) {
            accountView.subscribe();
        } else {
            accountView.unsubscribe();
        }
    }

    /**
     * Each call builds a new entity from the stored share fields with a fixed appId, or returns
     * null when no share data has been bound.
     */
    private NewsDetailEntity buildShareEntity() {
        if (shareEntity == null) {
            return null;
        }
        NewsDetailEntity entity = new NewsDetailEntity();
        entity.setSummary(shareEntity.getDesc());
        entity.setShare_url(shareEntity.getUrl());
        entity.setShare_image(shareEntity.getAvater());
        entity.setTitle(shareEntity.getTitle());
        entity.appId = 308;
        return entity;
    }
}
