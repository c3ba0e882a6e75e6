/*
 * Shows a political official account's home page: a header with a subscribe button, an account
 * card, recommended services, an optional Q&A entry, and a tab strip with one PoaHomeFragment per
 * category in a ViewPager. afterViewInit loads the account detail behind a full-screen loading
 * view, and swipe refresh reloads it without that view. Each successful response goes through
 * refreshAccountDetail into bindAccountDetail. That method prepends a "newest" category and sets
 * what is visible, then either builds the tabs on the first bind or notifies the current fragment
 * after that. Tab taps and page swipes both go through selectTab, which records currentIndex.
 * Subscribe state is passed between topView and poaView through their listeners.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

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
import poa.adapter.PoaFragmentPagerAdapter;
import poa.fragment.PoaHomeFragment;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformCategoryEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformServiceEntity;
import com.drabetro.cloud.officialaccount.views.PublicPlatformRecommendServiceView;
import com.drabetro.cloud.officialaccount.views.ScrollLayout;
import com.drabetro.cloud.politicalofficialaccount.entity.POAAccountDetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POANewsDetailTopView;
import com.drabetro.cloud.politicalofficialaccount.view.POAView;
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

public class POADetailActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener,
        PublicPlatformRecommendServiceView.OnRecommendItemClickListener, ScrollLayout.OnTopViewStateListener, POAView.AttentionListener, POANewsDetailTopView.OnSubscribeClickListener {
    private LoadingView loadingView;

    /**
     * Null until the first successful load. Later it holds the account from the latest response,
     * used by initTabs and the Q&A click.
     */
    private POADetailEntity account;
    private List<PlatformCategoryEntity> categories;
    private List<PlatformServiceEntity.ServiceEntity> services;
    private POANewsDetailTopView topView;
    private ScrollLayout scrollLayout;
    private SwipeRefreshLayout refreshLayout;
    private PublicPlatformRecommendServiceView recommendView;
    private POAView poaView;
    private View servicesLine;
    private LinearLayout qaLayout;
    private TextView qaIconView;
    private AutoHorizontalScrollView menuScrollView;
    private LinearLayout tabLayout;
    /**
     * Starts as the "accountid" extra, or 0 if absent, and is replaced by the id returned in the
     * detail.
     */
    private int accountId;
    private ViewPager viewPager;
    /**
     * fragments, tabNames and tabViews are parallel lists indexed by tab position. Only initTabs
     * fills them.
     */
    private List<PoaHomeFragment> fragments = new ArrayList<>();
    private List<String> tabNames = new ArrayList<>();
    private List<TextView> tabViews = new ArrayList<>();
    private PoaFragmentPagerAdapter pagerAdapter;
    private String memberId;
    private OpenCmsClient request;
    /**
     * The tab last chosen by selectTab. A refresh uses it to pick which fragment to notify.
     */
    private int currentIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_poa_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        memberId = AccountUtils.getMemberId(this);
        accountId = getIntent().getIntExtra("accountid", 0);
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        topView = (POANewsDetailTopView) findView(R.id.top_view);
        topView.setMoreVisible(false);
        topView.setOnSubscribeClickListener(this);

        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.GREEN, Color.GRAY);
        refreshLayout.setOnRefreshListener(this);
        scrollLayout = (ScrollLayout) findView(R.id.platform_main_scroll);
        scrollLayout.setOnTopViewStateChanged(this);
        recommendView = (PublicPlatformRecommendServiceView) findView(R.id.recommend_services);
        recommendView.setOnRecommendItemClick(this);
        servicesLine = findView(R.id.recommend_services_line);
        qaLayout = (LinearLayout) findView(R.id.ll_qa);
        qaLayout.setOnClickListener(this);
        qaIconView = (TextView) findView(R.id.tv_qa_icon);
        BgTool.setTextColorAndIcon(this, qaIconView, R.string.text_icon_public_platform_ask, R.color.color_222222, true);
        poaView = (POAView) findView(R.id.poa_view);
        poaView.setOnAttentionClickListener(this);
        menuScrollView = (AutoHorizontalScrollView) findView(R.id.horizontal_menu);
        tabLayout = (LinearLayout) findView(R.id.tab_layout);
        viewPager = (ViewPager) findView(R.id.platform_viewpager);
        viewPager.addOnPageChangeListener(this);
        pagerAdapter = new PoaFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    private void updateShareInfo(POADetailEntity account, POAAccountDetailEntity.ShareEntity shareEntity) {
        NewsDetailEntity entity = new NewsDetailEntity();
        // Without a share block, the header is bound with an empty NewsDetailEntity.
        if(shareEntity!=null){
            entity.setSummary(shareEntity.getDesc());
            entity.setShare_url(shareEntity.getUrl());
            entity.setShare_image(shareEntity.getAvater());
            entity.setTitle(shareEntity.getTitle());
        }

        topView.bind(account,entity);

    }

    private void bindAccountDetail(POAAccountDetailEntity detail) {
        if (detail != null) {
            accountId = detail.getAccount().getAccountId();
            // services is replaced only when the response has a service block. Otherwise it keeps
            // the list that refreshAccountDetail has just cleared.
            if (detail.getService() != null) {
                services = detail.getService().getList();
            }
        }
        updateShareInfo(detail.getAccount(),detail.getShare());
        categories = detail.getCategory();
        // The "newest" entry goes first, so a response with 3 categories gives 4 tabs. A size of 1
        // means the response had none, and then the menu and its divider are hidden.
        categories.add(0, new PlatformCategoryEntity(getResources().getString(R.string.newest)));
        if (categories.size() == 1) {
            menuScrollView.setVisibility(View.GONE);
            findView(R.id.solid_line).setVisibility(View.GONE);
        }
        // The divider above the services shows only when there is at least one service.
        if (services == null || services.size() <= 0)
            servicesLine.setVisibility(View.GONE);
        else {
            servicesLine.setVisibility(View.VISIBLE);
        }
        recommendView.setServices(services);

        account = detail.getAccount();

        if (account != null) {
            // An isFaq value of 0 hides the Q&A entry, and any other value shows it.
            if (account.getIsFaq() == 0) {
                qaLayout.setVisibility(View.GONE);
            } else {
                qaLayout.setVisibility(View.VISIBLE);
            }

            poaView.bindData(account, false, accountId);
        }
        // Tabs and fragments are built only once. Later refreshes just notify the fragment at
        // currentIndex and do not add tabs for new categories.
        if (fragments.size() > 0) {
            PoaHomeFragment fragment = (PoaHomeFragment) pagerAdapter.getItem(currentIndex);
            fragment.notifyDataSetChanged();
        } else {
            initTabs();
            pagerAdapter.notifyDataSetChanged();
        }
        // Every bind, whether a first load or a refresh, returns the strip and the pager to the
        // first tab.
        selectTab(0, false);
        viewPager.setCurrentItem(0);

    }

    /**
     * For each category, creates a fragment whose arguments are the account id, category id and
     * category name, plus a tab view at the same index. tabNames is appended to rather than reset,
     * so this relies on being called only while fragments is empty.
     */
    private void initTabs() {
        tabLayout.removeAllViews();
        for (int i = 0; i < categories.size(); i++) {
            tabNames.add(categories.get(i).getName());
            PoaHomeFragment fragment = new PoaHomeFragment();
            fragment.setShowLoading(true);
            Bundle bundle = new Bundle();
            bundle.putInt("accountId", account.getAccountId());
            bundle.putString("categoryId", categories.get(i).getCategory_id());
            bundle.putString("categoryName", categories.get(i).getName());
            fragment.setArguments(bundle);
            fragments.add(fragment);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.menu_item,null);
            final TextView tabTextView = (TextView) layout.findViewById(R.id.tab_tv);
            tabTextView.setText(tabNames.get(i));
            // The click listener needs a final copy of the loop index so each tab selects its own
            // position.
            final int position = i;
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(position, true);
                }
            });

            tabLayout.addView(layout);
            tabViews.add(tabTextView);

        }

    }

    private void refreshAccountDetail(POAAccountDetailEntity detail) {
        // Clears the previous lists before rebinding, because bindAccountDetail keeps services
        // when a response lacks a service block.
        if (services != null) services.clear();
        if (categories != null) categories.clear();
        bindAccountDetail(detail);
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Pass true for the first load and for retry, which use the full-screen loading view. Pass
     * false for swipe refresh, which uses the refresh spinner and a toast.
     */
    private void loadAccountDetail(final boolean showLoading) {
        if (showLoading) {

            // Skips the call while the loading view is already showing, so repeated retries do not
            // send duplicate requests.
            if (loadingView.isLoading()) return;
            loadingView.showLoading();
        }
        request = CTMediaCloudRequest.getInstance().requestPOAPersonalPage(memberId, 1, 20, accountId, "",
                POAAccountDetailEntity.class, new CmsSubscriber<POAAccountDetailEntity>(this) {
                    @Override
                    public void onSuccess(POAAccountDetailEntity detail) {
                        if (detail == null && showLoading) {
                            loadingView.showNoData();
                        }
                        loadingView.hideLoading();
                        if (detail != null) {
                            // Only the swipe path has a spinner to stop.
                            if (!showLoading) {
                                stopRefreshing();
                            }
                            refreshAccountDetail(detail);
                        }

                    }

                    @Override
                    public void onFailure(String message) {
                        // The initial load shows the failed view with its retry button, while a
                        // swipe refresh keeps the current content and shows a toast.
                        if (showLoading) {
                            loadingView.showLoadFailed();
                        } else {
                            stopRefreshing();
                            ToastUtils.show(activity, activity.getResources().getString(R.string.platfom_refresh_fail));
                        }
                    }
                });
    }

    /**
     * Pass scroll true from a tab tap so the pager moves. onPageSelected passes false because the
     * pager is already on that page. Every tab gets the same 16dip size, and only the colour marks
     * the selected one.
     */
    private void selectTab(int postion, boolean scroll) {
        currentIndex = postion;

        for (int i = 0; i < tabViews.size(); i++) {
            if (postion == i) {

                if (scroll) {
                    viewPager.setCurrentItem(postion);
                }
                menuScrollView.scrollToChild(postion);
                tabViews.get(i).setTextColor(ActivityUtils.getThemeColor(this));
                tabViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

            } else {
                tabViews.get(i).setTextColor(getResources().getColor(R.color.color_444444));
                tabViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }

        }

    }

    @Override
    public void onRefresh() {
        loadAccountDetail(false);
    }

    @Override
    public void onStateChanged(boolean top, int scrollY) {
        // Swipe refresh is allowed only when the scroll layout sits at its top (scrollY of 0 or
        // less), so the pull gesture does not fight content scrolling.
        if (scrollY <= 0) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
        // The header's centre part is visible only while the scroll layout reports it is at the
        // top.
        if (top) {
            topView.setTopCenterVisibility(View.VISIBLE);
        } else {
            topView.setTopCenterVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadAccountDetail(true);
            }
        });
        loadAccountDetail(true);
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes the services list that was passed to recommendView in
        // bindAccountDetail.
        PlatformServiceEntity.ServiceEntity bean = services.get(position);
        NewItem newItem = new NewItem();
        // An empty name, url or content id becomes an empty string before the item is opened.
        newItem.setTitle(!TextUtils.isEmpty(bean.getName()) ? bean.getName() : "");
        newItem.setSuspensiontype("" + bean.getSuspensiontype());
        newItem.setAppid(bean.getAppid());
        newItem.setUrl(!TextUtils.isEmpty(bean.getUrl()) ? bean.getUrl() : "");
        newItem.setContentid(!TextUtils.isEmpty(bean.getContentId()) ? bean.getContentId() : "");
        newItem.setType(bean.getType());
        newItem.setPageSource("Service");
        newItem.from = bean.getFrom();
        newItem.original_id = bean.getOriginal_id();
        newItem.path = bean.getPath();
        NewsJumper.openNewsItem(this, newItem, false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_qa) {
            Intent intent = new Intent(this, POAQaHomeActivity.class);
            // Uses the account id from the latest loaded detail.
            intent.putExtra("accountid", account.getAccountId());
            startActivity(intent);
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
        // Cancels poaView's own requests as well as the detail request.
        poaView.cancelRequests();
        viewPager.removeOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position, false);

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onAttentionChanged(boolean attention) {
        // When poaView reports a change in attention, the header's subscribe button is updated to
        // match.
        topView.setSubscribed(attention);
    }

    @Override
    public void onSubscribeClick(boolean subscribed) {
        // The header passes its current state, so a subscribed account is unsubscribed and vice
        // versa. The header itself is updated through onAttentionChanged, not here.
        if (subscribed) {
            poaView.unsubscribe();

        } else {
            poaView.subscribe();

        }

    }
}
