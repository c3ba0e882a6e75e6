package com.drabetro.cloud.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.MenuGridAdapter;
import app.comment.ActivityBridge;
import app.comment.NewsCache;
import app.track.PageTrackManager;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.ImageLoaderUtil;
import com.cytero.librarys.utils.LocationUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zt.player.IjkVideoPlayerManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Home grid
 *
 */
public class HomeAppGridActivity extends BaseActivity implements AdapterView.OnItemClickListener, IndexListener {
    private Context context;
    private MenuGridAdapter adapter;
    private RelativeLayout topHeader;
    private TextView headerLeft, headerRight;
    private GridView gridView;
    private int kitCount;
    private SlideNewsView slideNewsView;
    private List<MenuEntity> menuList;
    private RelativeLayout slideViewContainer;//滚动新闻
    private SlideNewsEntity slideNews;
    private LoadingView loadingView;
    private boolean loading = false;

    //标题区域
    private TextView headerTitle;
    private ImageView headerLogo;

    //连续按两次 退出程序
    private long time = 0;

    @Override
    protected void initData(Bundle savedInstanceState) {
        //开启硬件加速
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Set true here and false in onDestroy, so it tracks whether this screen is alive.
        ActivityBridge.homeActive = true;
        context = this;
        ActivityUtils.initActivity(this);
        ActivityUtils.startActivityFromNotification(this, getIntent());
        ActivityUtils.createUpdateDialog(this);
        menuList = new ArrayList<MenuEntity>();

        SplashMenuEntity menuEntity = AppData.getInstance().getSplashMenuEntity(context);
        if (menuEntity != null && menuEntity.getMenu() != null) {
            // Order matters: splash menus come first, then kit modules, then weather. onItemClick
            // tells the kinds apart by their distance from the end of the list.
            menuList.addAll(menuEntity.getMenu());
        }
        //加载模块
        List<MenuEntity> kitList = TemplateManager.getKitConfiguration(this);
        // kitCount stays the number of kit entries. onItemClick adds 1 for the weather tile that
        // follows them.
        kitCount = kitList.size();
        menuList.addAll(kitList);
        //加载天气模块
        menuList.add(new MenuEntity(AppConfig.WEATHER_MENUID, getString(R.string.weather), "grid"));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_homegrid;
    }

    @Override
    protected void initView() {
        topHeader = (RelativeLayout) findViewById(R.id.top_header);
        topHeader.setBackgroundColor(ActivityUtils.getThemeColor(this));
        headerLeft = (TextView) findView(R.id.header_left);
        headerRight = (TextView) findView(R.id.header_right);
        //标题区域
        headerTitle = (TextView) findView(R.id.header_title);
        headerLogo = (ImageView) findViewById(R.id.header_logo);

        findView(R.id.header_left_layout).setVisibility(View.GONE);//隐藏返回按钮
        headerLeft.setOnClickListener(this);
        headerRight.setOnClickListener(this);

        BgTool.setTextBgIcon(context, headerLeft, R.string.txicon_notification);
        BgTool.setTextBgIcon(context, headerRight, R.string.txicon_user_48);
        slideViewContainer = (RelativeLayout) findView(R.id.grid_slideview);
        slideNewsView = new SlideNewsView(context);
        slideNewsView.setParentView(slideViewContainer);
        slideNewsView.setSingleTouchListener(this);
        gridView = (GridView) findView(R.id.gridview_home);
        gridView.setOnItemClickListener(this);
        adapter = new MenuGridAdapter(context, menuList);
        gridView.setAdapter(adapter);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // A retry is ignored while a request is still running.
                if (!loading) {
                    loadHomeData();
                }
            }
        });
    }

    @Override
    protected void afterViewInit() {
        ActivityBridge.init(this);
        AppImageUtils.displayAppLogo(context, headerLogo, headerTitle, logoLoadingListener);
        loadHomeData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left:
                startActi(ImportantNewsActivity.class);
                AnimationUtil.setActivityAnimation(this, 1);
                break;
            case R.id.header_right:
                startActi(SettingActivity.class);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityBridge.homeActive = false;
        //退出界面清理播放器
        IjkVideoPlayerManager.getInstance().destory();
        //恢复录音状态
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(EBAudioVoiceActionEntity.STOP, EBAudioVoiceActionEntity.TYPE_VOICE));

        PageTrackManager.getInstance().onAppExit(this, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last kitCount+1 items (the kits plus weather) open by menu id. Other items open
        // their MenuEntity. Example: 5 menus, 3 kits, 1 weather gives size 9. At position 4,
        // 9-4=5>4, so the entity is opened. At position 5, 9-5=4, so the menu id is used.
        if (kitCount + 1 == 0 || (menuList.size() - position > kitCount + 1)) {
            ActivityUtils.startActivity(this, (MenuEntity) parent.getAdapter().getItem(position));
        } else {
            ActivityUtils.startActivityForMenu(this, menuList.get(position).getMenuid());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second back press within 1000 ms finishes the screen. Otherwise a toast is shown
            // and the press time is recorded.
            if ((System.currentTimeMillis() - time) < 1000) {
                finish();
            } else {
                ToastUtils.show(this, getString(R.string.exit_app_press) + getString(com.zt.player.R.string.app_name));
                time = System.currentTimeMillis();
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (slideNewsView != null) slideNewsView.stopAutoPlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (slideNewsView != null) slideNewsView.startAutoPlay();
    }


    private ImageLoadingListener logoLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
            // Once the logo loads it replaces the text title. Saving the bitmap and its URI runs
            // on a separate thread to keep disk I/O off the UI thread. An IOException is only
            // logged.
            headerLogo.setImageBitmap(loadedImage);
            headerLogo.setVisibility(View.VISIBLE);
            headerTitle.setVisibility(View.GONE);
            new Thread() {
                public void run() {
                    try {
                        ImageLoaderUtil.saveBitmapToFile(HomeAppGridActivity.this, loadedImage, "logo");
                        XmlUtils.getInstance(HomeAppGridActivity.this).saveKey("appicon_http_path", imageUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }
    };

    private void loadHomeData() {
        slideNewsView.setVisibile(View.INVISIBLE);
        loadingView.showLoading();
        // Both callbacks clear this flag, which gates the retry in onFailedClick.
        loading = true;
        String userId = AccountUtils.getMemberId(this);
        String areas = LocationUtils.getInstance().getAreas();
        CTMediaCloudRequest.getInstance().requestNewsListData("1", 0, 0,
                null, null, null, userId, areas, MenuListEntity.class, new CmsSubscriber<MenuListEntity>(this) {
                    @Override
                    public void onSuccess(MenuListEntity data) {
                        loading = false;
                        // Only a non-empty slide list binds the banner.
                        // Otherwise the loading view and the banner container are hidden.
                        if (data.getSlide() == null || data.getSlide().getLists() == null || data.getSlide().getLists().isEmpty()) {
                            loadingView.hideLoading();//去掉加载
                            slideViewContainer.setVisibility(View.GONE);
                        } else {
                            slideNews = data.getSlide();
                            if (slideNews == null) {
                                slideViewContainer.setVisibility(View.GONE);
                            } else {
                                loadingView.hideLoading();//去掉加载
                                slideViewContainer.setVisibility(View.VISIBLE);
                                slideNewsView.setVisibile(View.VISIBLE);
                                slideNewsView.bindSlideEntity(slideNews);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        loading = false;
                        loadingView.showLoadFailed();//显示加载失败
                        // On failure the banner stays hidden and the failed view offers a retry.
                        slideNewsView.setVisibile(View.INVISIBLE);
                    }
                });
    }

    @Override
    public void onIndexChanged(int position) {
        if (slideNews != null) {
            // The cached entity gets its own list holding the same items, not the slide entity's
            // list. position must be a valid index in it.
            List<NewItem> lists = new ArrayList<>();
            lists.addAll(slideNews.getLists());
            NewsItemEntity itemEntity = new NewsItemEntity();
            itemEntity.setPosition(position);
            itemEntity.setLists(lists);
            NewItem item = lists.get(position);
            // The item is tagged with its source page before it is cached and the detail screen
            // opens.
            item.setPageSource("HomeAppGrid");
            NewsCache.getInstance().setNewsItemEntity(itemEntity);
            ActivityUtils.startNewsDetailActivity(context, new Intent(), new Bundle(), item, true);
        }
    }
}
