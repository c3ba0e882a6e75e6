/*
 * Shows a points mall screen: on each resume it reads the logged-in member, requests the mall
 * index and fills a title, an ad carousel, the member's points, a limited-goods carousel and a
 * list of module sections. loadData cancels any earlier request, clears both carousels and hands
 * the response to setupAdvBanner, setupLimitBanner and the module adapter. The carousel page
 * listeners treat pager positions 0 and size + 1 as wrap-around slots, so real item i sits at
 * position i + 1. A Timer posts what = 1 messages to scrollHandler every 3 seconds to advance the
 * ad pager on the main thread, and touches on that pager stop and restart it. onPause clears the
 * carousels and nulls both item lists, so click and page listeners must cope with null.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.BannerPagerAdapter;
import app.adapter.IntegralBannerAdapter;
import app.adapter.ModuleLoopAdapter;
import app.crypto.ScreenUtils;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.GoodsEntity;
import com.drabetro.cloud.entities.IntegarlMallIndexEntity;
import com.drabetro.cloud.entities.IntegarlViewPagerItem;
import com.drabetro.cloud.entities.ModuleLoopEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.GlobalListView;
import com.drabetro.cloud.views.IntegarlViewPager;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class IntegarlMallActivity extends BaseActivity {

    private RelativeLayout signLayout;

    private RelativeLayout exchangeLayout;

    private GlobalListView moduleList;

    private TextView signNum;

    private View themeLine;

    private AccountEntity account;

    /**
     * Null when no member is logged in; it is sent with the mall request and decides whether the
     * points text or the not-logged-in text is shown.
     */
    private String memberId;

    private String creditName;

    /**
     * Latest successful response; the detail and exchange screens read its statement setting, so
     * they work only after a load has succeeded.
     */
    private IntegarlMallIndexEntity indexEntity;

    private int screenWidth;


    private RelativeLayout advContainer;

    private RelativeLayout seckillLayout;

    private IntegarlViewPager advPager;

    private IntegarlViewPager limitPager;

    private LinearLayout advIndicator;

    private LinearLayout limitIndicator;

    private BannerPagerAdapter advAdapter;

    private IntegralBannerAdapter goodsAdapter;

    private ModuleLoopAdapter moduleAdapter;

    /**
     * Indicator dots in item order: dot i belongs to ad i, which sits at pager position i + 1.
     */
    private ArrayList<ImageView> advDots;

    private ArrayList<ImageView> limitDots;

    private View dividerLine;

    private LoadingView loadingView;

    private ScrollView scrollView;
    private List<IntegarlViewPagerItem> advItems;
    private List<GoodsEntity> limitGoods;

    private OpenCmsClient apiClient;
    private TitleView titleView;

    private void showToast2(int resId) {
        // Also switches the loading view to its failed state, whose click listener retries
        // loadData.
        ToastUtils.show(activity, activity.getString(resId));
        loadingView.showLoadFailed();
    }

    private boolean isLoggedIn() {
        // Refreshes the account field as a side effect; onResume reads account right after this
        // returns true.
        account = AccountUtils.getAccountEntity(this);
        return account != null && !StringUtils.isEmpty(account.getMemberid());
    }

    private void loadData() {
        // Repeats the teardown in onPause because a retry from the failed view calls loadData
        // without a pause first, and the setup methods only append dots.
        advDots.clear();
        limitDots.clear();
        advIndicator.removeAllViews();
        limitIndicator.removeAllViews();
        stopAutoScroll();
        limitGoods = null;
        advItems = null;

        // Cancels any request still pending so a late reply from an earlier load cannot overwrite
        // this one.
        if (apiClient != null) {
            cancelApiRequest(apiClient);
        }
        apiClient = CTMediaCloudRequest.getInstance().requestIntegarlMall(memberId, IntegarlMallIndexEntity.class, new CmsSubscriber<IntegarlMallIndexEntity>(this) {
            @Override
            public void onSuccess(IntegarlMallIndexEntity entity) {
                if (entity != null) {
                    indexEntity = entity;
                    // Falls back to a string resource when the server sends no credit name.
                    creditName = StringUtils.isEmpty(entity.getSetting().getCredit()) ? getString(R.string.buding_integarl) : entity.getSetting().getCredit();
                    titleView.setTitleText(entity.getSetting().getName());

                    advItems = entity.getAdv();
                    if (advItems != null && advItems.size() != 0) {
                        advContainer.setVisibility(View.VISIBLE);
                        setupAdvBanner(advItems);
                        if (advItems.size() == 1) {
                            advIndicator.setVisibility(View.GONE);
                        } else {
                            advIndicator.setVisibility(View.VISIBLE);
                        }
                    }

                    if (memberId != null) {
                        // For example an integral of 120 gives "120 " followed by the credit name.
                        signNum.setText(entity.getIntegral() + " " + creditName);
                    } else {
                        signNum.setText(getResources().getString(R.string.exchang_nologin));
                    }

                    limitGoods = entity.getLimit();
                    if (limitGoods != null && limitGoods.size() != 0) {
                        dividerLine.setVisibility(View.VISIBLE);
                        seckillLayout.setVisibility(View.VISIBLE);
                        setupLimitBanner(limitGoods);
                        // A single item cannot wrap around, and the page listener ignores lists of
                        // one or fewer, so its dot is hidden.
                        if (limitGoods.size() == 1) {
                            limitIndicator.setVisibility(View.GONE);
                        } else {
                            limitIndicator.setVisibility(View.VISIBLE);
                        }
                    }
                    List<ModuleLoopEntity> moduleLoopEntityList = null;
                    // Keeps only modules whose module_data is non-empty; when the server sends no
                    // modules at all, the adapter keeps its old data.
                    if (entity.getModule_loop() != null && entity.getModule_loop().size() != 0){
                        List<ModuleLoopEntity> moduleLoopList = entity.getModule_loop();
                        moduleLoopEntityList = new ArrayList<>();
                        for (ModuleLoopEntity e: moduleLoopList) {
                            if (e.getModule_data() != null && e.getModule_data().size() != 0){
                                moduleLoopEntityList.add(e);
                            }
                        }
                        moduleAdapter.setStatement(entity.getSetting().getStatement());
                        moduleAdapter.bindData(activity, moduleLoopEntityList);
                        // Recomputes the list height after new data, because the list is sized to
                        // its rows rather than scrolling on its own.
                        setListViewHeightBasedOnChildren(moduleList);
                    }

                    // Posted so the scroll reset and hiding of the loading view run after this
                    // callback returns.
                    scrollHandler.post(scrollToTopTask);
                } else {
                    loadingView.showNoData();
                }
            }

            @Override
            public void onFailure(String error) {
                showToast2(R.string.dataisfail);
            }
        });
    }
    /**
     * Measures each row with an unspecified size and sets the list height to their sum, so the
     * ListView shows every row without scrolling inside itself; rows of 100, 120 and 80 px give a
     * height of 300 px. Does nothing when no adapter is set.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    private void bindListeners() {
        goodsAdapter.setOnItemClickListener(new IntegralBannerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int itemId) {
                // limitGoods is null after onPause or before a load succeeds; otherwise itemId is
                // used as the index into it.
                if (limitGoods == null)
                    return;
                openGoodDetail(limitGoods.get(itemId).getGoods_id());
            }
        });
        // 顶部轮播视图监听
        advAdapter.setClickListener(new BannerPagerAdapter.OnBannerClickListener() {
            @Override
            public void onPageClick(int position) {
                // Same null guard as above; position is used directly as the index into advItems.
                if (advItems == null)
                    return;

                Intent intent = new Intent(IntegarlMallActivity.this, IntegarlAdvDetailItemActivity.class);
                intent.putExtra("flash_id", advItems.get(position).getFlash_id());
                startActivity(intent);
            }
        });
        advPager.setOnPageChangeListener(advPageListener);
        advPager.setOnViewPagerTouchEventListener(advTouchListener);


        limitPager.setOnPageChangeListener(limitPageListener);
        exchangeLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
    }

    /**
     * Needs indexEntity from a successful load for the statement extra.
     */
    private void openGoodDetail(String goodsId) {
        Intent intentGoodDetail = new Intent(this, IntegarlGoodDetailActivity.class);
        intentGoodDetail.putExtra("goods_id", goodsId);
        intentGoodDetail.putExtra("statement", indexEntity.getSetting().getStatement());
        startActivity(intentGoodDetail);
    }

    private void openMyBuDing(String bindId) {
        Intent intent = new Intent(this, MyBuDingActivity.class);
        intent.putExtra("bind_id", bindId);
        intent.putExtra("credit", creditName);
        startActivity(intent);
    }

    private void openMyExchange(String bindId) {
        Intent intent = new Intent(this, MyExchangeActivity.class);
        intent.putExtra("bind_id", bindId);
        intent.putExtra("statement", indexEntity.getSetting().getStatement());
        startActivity(intent);
    }

    /**
     * Builds one 24x24 px dot per ad with its id set to the ad index, then rebuilds the pager
     * pages and starts on position 1, the first real ad. Auto-scroll starts here, so the Timer
     * runs only once ads are shown.
     */
    protected void setupAdvBanner(List<IntegarlViewPagerItem> menus) {
        for (int i = 0; i < menus.size(); i++) {
            ImageView dot = new ImageView(this);
            dot.setId(i);
            dot.setScaleType(ImageView.ScaleType.FIT_XY);
            dot.setLayoutParams(new LinearLayout.LayoutParams(24, 24));
            dot.setPadding(5, 5, 5, 5);
            dot.setImageResource(R.drawable.ic_focus);
            advDots.add(dot);
            advIndicator.addView(dot);
        }
        advAdapter.clearPages();
        advAdapter.buildPages(menus);
        advPager.setAdapter(advAdapter);
        advPager.setCurrentItem(1);

        startAutoScroll();
    }

    /**
     * Same dot and page setup as the ad carousel, but with no auto-scroll.
     */
    protected void setupLimitBanner(List<GoodsEntity> menus) {

        for (int i = 0; i < menus.size(); i++) {
            ImageView dot = new ImageView(this);
            dot.setId(i);
            dot.setScaleType(ImageView.ScaleType.FIT_XY);
            dot.setLayoutParams(new LinearLayout.LayoutParams(24, 24));
            dot.setPadding(5, 5, 5, 5);
            dot.setImageResource(R.drawable.ic_focus);
            limitDots.add(dot);
            limitIndicator.addView(dot);
        }
        goodsAdapter.clearViews();
        goodsAdapter.addGoods(menus);
        limitPager.setAdapter(goodsAdapter);
        limitPager.setCurrentItem(1);
    }

    private ViewPager.OnPageChangeListener advPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // With one ad or none there are no wrap-around slots to map, so nothing is done.
            if (advItems == null || advItems.size() <= 1)
                return;

            // Maps the wrap-around slots: with 3 ads, position 0 becomes 3 and position 4 becomes
            // 1, so the pager jumps to the matching real page and dot index position - 1 is lit.
            if (position == 0) {
                position = advItems.size();
            } else if (position == advItems.size() + 1) {
                position = 1;
            }

            resetDots(advDots);
            advDots.get(position - 1).setImageResource(R.drawable.ic_focus_select);
            advPager.setCurrentItem(position, true);
        }
    };
    private ViewPager.OnPageChangeListener limitPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Same wrap-around mapping as the ad carousel: with 2 goods, position 3 becomes 1 and
            // dot 0 is lit.
            if (limitGoods != null && limitGoods.size() > 1) {
                if (position == 0) {
                    position = limitGoods.size();
                } else if (position == limitGoods.size() + 1) {
                    position = 1;
                }

                resetDots(limitDots);
                limitDots.get(position - 1).setImageResource(R.drawable.ic_focus_select);
                limitPager.setCurrentItem(position, true);
            }
        }
    };
    /**
     * Stops auto-scroll while a finger is on the ad pager and restarts it when the touch ends, so
     * a timer step cannot fight a manual swipe.
     */
    private IntegarlViewPager.ViewPagerTouchListener advTouchListener = new IntegarlViewPager.ViewPagerTouchListener() {
        @Override
        public void onTouchEnd() {
            startAutoScroll();
        }

        @Override
        public void onTouchStart() {
            stopAutoScroll();
        }
    };

    public void resetDots(ArrayList<ImageView> dots) {
        for (ImageView dot : dots) {
            dot.setImageResource(R.drawable.ic_focus);
        }
    }

    private TimerTask autoScrollTask;
    /**
     * One Timer is shared by every auto-scroll task; each start schedules a new task on it, and
     * stopAutoScroll cancels the task held in autoScrollTask.
     */
    private Timer autoScrollTimer = new Timer();

    public void startAutoScroll() {
        autoScrollTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread, so it only posts a message and leaves the pager
                // change to the main thread.
                scrollHandler.sendEmptyMessage(1);
            }
        };
        // First step after 3 seconds, then every 3 seconds.
        autoScrollTimer.schedule(autoScrollTask, 3000, 3000);
    }

    public void stopAutoScroll() {
        if (autoScrollTask != null) {
            autoScrollTask.cancel();
            autoScrollTask = null;
        }
    }

    private final Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Returns while the adapter holds 3 pages or fewer.
                    if (advAdapter.getCount() - 2 <= 1)
                        return;
                    final int currentItem = advPager.getCurrentItem();
                    // Check if this is the last item
                    int nextItem = currentItem == advAdapter.getCount() + 1 ? 1 : (currentItem == 0 ? advAdapter.getCount() + 2 : currentItem + 1);
                    advPager.setCurrentItem(nextItem, true);
                    break;
            }
        }
    };

    /**
     * Run once data is shown: returns the screen to the top and removes the loading overlay.
     */
    Runnable scrollToTopTask = new Runnable() {
        public void run() {
            scrollView.scrollTo(0, 0);
            loadingView.hideLoading();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.integarlmall_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Uses limitPager and the indicator views, so it depends on initView having run first; the
     * adapters and dot lists must exist before bindListeners attaches listeners to them.
     */
    @Override
    protected void afterViewInit() {
        goodsAdapter = new IntegralBannerAdapter(this);
        limitPager.setAdapter(goodsAdapter);

        moduleAdapter = new ModuleLoopAdapter();
        moduleList.setAdapter(moduleAdapter);


        advAdapter = new BannerPagerAdapter(this);
        advDots = new ArrayList<>();
        limitDots = new ArrayList<>();
        bindListeners();
    }

    @Override
    protected void initView() {
        titleView = (TitleView)findView(R.id.title_view);
        titleView.setTitle(R.string.integarl_mall_name);
        moduleList = (GlobalListView) findView(R.id.integarl_lv_main);
        themeLine = findView(R.id.line_theme);
        themeLine.setBackgroundColor(ActivityUtils.getThemeColor(this));
        advContainer = (RelativeLayout) findView(R.id.im_cvp_activity);
        advPager = (IntegarlViewPager) findView(R.id.gallery);
        advIndicator = (LinearLayout) findView(R.id.ll_focus_indicator_container);
        screenWidth = ScreenUtils.getScreenWidth(this);
        // Sizes the ad area to the screen width at 16:9; a 1080 px wide screen gives 1080 * 9 / 16
        // = 607 px high after integer division.
        ViewGroup.LayoutParams params = advContainer.getLayoutParams();
        params.width = screenWidth;
        params.height = params.width * 9 / 16;
        advContainer.setLayoutParams(params);

        exchangeLayout = (RelativeLayout) findView(R.id.exchang_rl_layout);
        signLayout = (RelativeLayout) findView(R.id.sign_rl_layout);
        signNum = (TextView) findView(R.id.sign_tv_num);
        dividerLine = findView(androidx.core.R.id.line1);
        // The divider and limited-goods section stay hidden until a response contains limited
        // goods.
        dividerLine.setVisibility(View.GONE);

        seckillLayout = (RelativeLayout) findView(R.id.seckill_layout_im);
        limitPager = (IntegarlViewPager) findView(R.id.seckill_layout_im_rcv);
        seckillLayout.setVisibility(View.GONE);
        limitIndicator = (LinearLayout) findView(R.id.ll_focus_indicator_container_skill);
        scrollView = (ScrollView) findView(R.id.pull_scroll_view);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                loadingView.showLoading();
                loadData();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Reads the account fresh on each click; with no account the login screen opens with a
        // type telling it which section was asked for.
        final AccountEntity account = AccountUtils.getAccountEntity(this);
        int id = v.getId();
        if (id == R.id.exchang_rl_layout) {
            if (account == null) {
                ActivityUtils.startLoginActivity(activity, LoginType.MYEXCHANGE);
            } else {
                openMyExchange(account.getMemberid());
            }
        } else if (id == R.id.sign_rl_layout) {
            if (account == null) {
                ActivityUtils.startLoginActivity(activity, LoginType.MYBUDING);
            } else {
                openMyBuDing(account.getMemberid());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending mall request once the screen is gone.
        cancelApiRequest(apiClient);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tears down both carousels and stops the Timer task while the screen is not visible;
        // onResume then reloads everything.
        advDots.clear();
        limitDots.clear();
        advIndicator.removeAllViews();
        limitIndicator.removeAllViews();
        stopAutoScroll();
        limitGoods = null;
        advItems = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When not logged in, memberId is cleared.
        if (isLoggedIn()) {
            memberId = account.getMemberid();
        } else {
            memberId = null;
        }
        // Each resume reloads, so points and goods reflect a login or logout made on another
        // screen.
        loadingView.showLoading();
        loadData();
    }
}
