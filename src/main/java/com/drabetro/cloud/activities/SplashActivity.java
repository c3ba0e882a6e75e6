/*
 * Runs the launch screen: it loads the start configuration, waits for the user to accept the
 * privacy agreement, fetches the share menu when needed, and may show a timed splash advert before
 * opening either the guide pages or the home screen. afterViewInit chains two Observables. The
 * start-data request, wrapped by StartDataSubscriber, emits a StartEntity, and the inner
 * Observable keeps its subscriber in indicatorSubscriber and shows the privacy dialog. Accepting
 * that dialog calls requestMenuData, which either passes the menu response through
 * IndicatorSubscriber into handleIndicatorData or calls continueLaunch directly. continueLaunch
 * picks a poster and loads its image. setupSplashAd then starts CountdownTask, and every exit path
 * checks the first-entry flag to choose between the guide pages and home.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import app.adapter.GuidePagerAdapter;
import app.comment.ActivityBridge;
import app.comment.AppInitHelper;
import app.comment.DataManager;
import app.comment.NewsCache;
import app.crypto.ZmyAnalytics;
import app.dao.ReadedItemDao;
import app.track.PageTrackManager;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.ReadedItemUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AgreementEntity;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.InviteSettingEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.invite.FloatInviteWindow;
import com.drabetro.cloud.views.BaseDialog;
import com.drabetro.cloud.views.PrivacyAgreementDialog;
import com.drabetro.cloud.views.RoundProgressBar;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.FileUtlis;
import com.cytero.librarys.utils.LocationUtils;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.wondertek.cj_yun.CjYunConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/*
 *   类名: SplashActivity 
    继承: BaseActivity
    说明: 启动页
 */
public class SplashActivity extends BaseActivity implements GuidePagerAdapter.OnImageClickListener {

    /**
     * splashImage shows the advert image and becomes clickable only for posters with a non-zero
     * poster id; adIconView is shown when the advert has an identification mark.
     */
    private ImageView splashImage, adIconView;
    private ViewPager viewPager;
    private Button enterButton;
    /**
     * 标识首次进入
     */
    private String firstInAppFlag;
    /**
     * Only read in permissionCallback, where it decides whether the "first_request_perm"
     * preference is set to false.
     */
    private boolean firstRequest;
    /**
     * ad的时间
     */
    private int remainingSeconds;
    /**
     * Countdown in 10 ms steps, set to remainingSeconds * 100, so a 3 second advert starts at 300
     * ticks and also serves as the skip ring's maximum.
     */
    private int progressTicks;
    /**
     * Both are created together by startCountdown and cancelled together by cancelTimers, so only
     * one countdown runs at a time.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Loaded from the cache in initData and replaced by handleStartData when fresh, non-local
     * start data arrives; requestMenuData and continueLaunch read it.
     */
    private StartEntity startEntity;
    private GuidePagerAdapter pagerAdapter;
    /**
     * 广告条
     */
    private SplashStartEntity.Launch.Ad adEntity;
    private ProgressBar progressBar;
    private BaseDialog permissionDialog;
    /**
     * 启动页广告跳过视图
     */
    private RoundProgressBar skipProgressBar;
    /**
     * 重试刷新间隔
     */
    private int delayMillis = 1500;
    /**
     * Created while the activity is built, so it is bound to the main looper and the delayed
     * retries run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * 已经重试次数
     */
    private int retryCount = 0;
    /**
     * Subscriber of the inner Observable created in afterViewInit's flatMap; IndicatorSubscriber
     * forwards menu results to it.
     */
    private Subscriber<? super IndicatorEntity> indicatorSubscriber;
    /**
     * Kept so that onDestroy can cancel the install-report request if it is still running.
     */
    private OpenCmsClient cmsClient;
    /**
     * 权限回调
     */
    private BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {
        // When permissions are refused, the dialog is closed, the first-request flag is cleared
        // and launch continues with the menu request anyway.
        @Override
        public void noPermission(List<String> failList) {
            if (permissionDialog != null) {
                DialogUtils.getInstance(SplashActivity.this).dismiss(permissionDialog);
            }
            if (firstRequest) {
                XmlUtils.getInstance(SplashActivity.this).saveKey("first_request_perm", false);
            }
            requestMenuData();
        }
    };

    /**
     * 隐私协议
     */
    AgreementEntity agreementEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_splash;
    }

    @Override
    protected void afterViewInit() {
        // The start-data request runs when the chain is subscribed. Its emitted StartEntity is not
        // used by the flatMap; it only triggers the privacy dialog, so the dialog cannot appear
        // before start data has been handled or recovered in StartDataSubscriber.
        Observable.create((Observable.OnSubscribe<StartEntity>) subscriber -> CTMediaCloudRequest.getInstance().appStartData(LocationUtils.getInstance().getAreas(), StartEntity.class, new StartDataSubscriber(subscriber))).subscribeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io()).flatMap(new Func1<StartEntity, Observable<IndicatorEntity>>() {

            @Override
            public Observable<IndicatorEntity> call(StartEntity entity) {
                return Observable.create((Observable.OnSubscribe<IndicatorEntity>) subscriber -> {
                    // Stored so that IndicatorSubscriber, created later in requestMenuData, can
                    // forward its results into this chain.
                    indicatorSubscriber = subscriber;
                    showPrivacyDialog();
                }).subscribeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io());
            }
        }).subscribe();

        // Runs on its own background thread, independently of the request chain above.
        loadReadedItems();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Clears any retry count left from an earlier run before the start-data request begins
        // counting failures.
        retryCount = 0;
        AppData.getInstance().cleanAllData();
        // Cached start data lets StartDataSubscriber.onError and the error dialog continue without
        // the network when the cache holds both menu and start sections.
        startEntity = AppData.getInstance().getStartEntity(this);

        // An empty value means the guide pages have never been shown; showGuidePages stores
        // "Enter" here.
        firstInAppFlag = XmlUtils.getInstance(this).getKeyStringValue("first_in_app", "");
        fetchPrivacyAgreement();
    }

    @Override
    protected void initView() {
        findView(R.id.iv_jump).setOnClickListener(this);
        splashImage = (ImageView) findView(R.id.splashimage);
        adIconView = (ImageView) findView(R.id.icon_splsh_ad);
        progressBar = (ProgressBar) findView(R.id.splash_progress);
        viewPager = (ViewPager) findView(R.id.vp_startslide);
        skipProgressBar = (RoundProgressBar) findView(R.id.roundProgressBar);
        skipProgressBar.setVisiable(View.GONE);
        skipProgressBar.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the stored preference rather than firstInAppFlag, because showGuidePages may have
        // written "Enter" after initData loaded the field.
        if (XmlUtils.getInstance(this).getKeyStringValue("first_in_app", "").equals("Enter"))
            enterHomeActivity();
        else
            showGuidePages();
    }

    @Override
    public void onClick(View view) {

        // The jump view leaves the splash at once and hides the loading indicator; the countdown
        // is cancelled later by enterHomeActivity.
        if (view.getId() == R.id.iv_jump) {
            progressBar.setVisibility(View.GONE);
            if (StringUtils.isEmpty(firstInAppFlag)) {
                showGuidePages();
            } else {
                enterHomeActivity();
            }
        } else if (view.getId() == R.id.btn_enterapp) {
            enterHomeActivity();
        } else if (view.getId() == R.id.roundProgressBar) {//启动页广告跳过按钮
            // The round bar only acts as a skip button when the advert allows skipping (is_skip
            // 1); otherwise taps are ignored and it only shows the countdown.
            if (adEntity != null && adEntity.getIs_skip() == 1) {
                cancelTimers();
                if (StringUtils.isEmpty(firstInAppFlag)) {
                    showGuidePages();
                } else {
                    enterHomeActivity();
                }
            }
        } else if (view.getId() == R.id.splashimage) {
            if (AppUtil.isNetworkAvailable(this)) {
                // An advert with neither a URL nor a content id has nowhere to go, so the
                // countdown keeps running.
                if (StringUtils.isEmpty(adEntity.getUrl()) && adEntity.getContentid() == 0) {
                    return;
                }
                // The countdown is stopped so that it does not navigate away while the detail page
                // is open; onActivityResult resumes the launch flow afterwards.
                cancelTimers();
                // The detail screen reads from NewsCache, so the advert is wrapped as a
                // single-item list at position 0.
                NewsItemEntity itemEntity = new NewsItemEntity();
                NewItem newItem = new NewItem();
                newItem.setAppid(adEntity.getAppid());
                newItem.setContentid("" + adEntity.getContentid());
                newItem.setSiteid("10001");
                newItem.setPoster_id(adEntity.getPoster_id());
                newItem.setUrl(adEntity.getUrl());
                newItem.setTitle(adEntity.getTitle());
                List<NewItem> lists = new ArrayList<>();
                lists.add(newItem);
                itemEntity.setPosition(0);
                itemEntity.setLists(lists);
                NewsCache.getInstance().setNewsItemEntity(itemEntity);
                newItem.setPageSource(getResources().getString(R.string.splash_ad));
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                ActivityUtils.startNewsDetailActivity(SplashActivity.this, intent, bundle, newItem, true);
            } else {
                ToastUtils.show(this, getResources().getString(R.string.nonet));
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashImage != null) {
            // Stops a pending image load so that ImageLoadListener cannot start navigation after
            // the activity is gone.
            imageLoader.cancelDisplayTask(splashImage);
        }
        cancelTimers();
        cancelApiRequest(cmsClient);
    }

    @Override
    public void onImageViewClick(View view) {
        // Only a tap on the last guide page enters the app; for example, with 3 pages only
        // position 2 does.
        if (viewPager.getCurrentItem() == pagerAdapter.getCount() - 1)
            enterHomeActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes the splash with code 1 and is still passed on to the superclass.
            finishActi(this, 1);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 展示启动页广告
     */
    private void setupSplashAd() {
        // Only posters with a non-zero id react to taps and are recorded through
        // ActivityUtils.getPoster below.
        if (adEntity != null && adEntity.getPoster_id() != 0)
            splashImage.setOnClickListener(this);
        // The countdown length is taken from the chosen poster, as checked in continueLaunch.
        remainingSeconds = adEntity.getTime();
        // Recomputed here because the image loads asynchronously; this restarts the ring full, for
        // example 5 s gives max and progress 500.
        progressTicks = remainingSeconds * 100;
        skipProgressBar.setMax(progressTicks);
        skipProgressBar.setProgress(progressTicks);
        skipProgressBar.setVisiable(View.VISIBLE);
        // Shows the advert mark only when the poster has one; INVISIBLE keeps its layout space.
        adIconView.setVisibility(adEntity.isHas_ident() ? View.VISIBLE : View.INVISIBLE);
        //带跳过的图片广告设置圆形进度条视图
        if (adEntity != null && adEntity.getIs_skip() == 1) {
            // Skippable adverts show a fixed skip label, while CountdownTask writes the seconds
            // only for non-skippable ones.
            skipProgressBar.setTextWithLabel(0, getString(R.string.jump_over));
            skipProgressBar.setTextSize(getResources().getDimension(R.dimen.DIMEN_12DP));
        }
        // Starts only after the image has loaded, so the advert time counts from when the picture
        // is shown.
        startCountdown();
        if (adEntity != null && adEntity.getPoster_id() != 0)
            ActivityUtils.getPoster(activity, adEntity.getPoster_id(), true);
    }

    /**
     * 拼接id
     *
     * @param entity 栏目实体
     */
    private void prefixMenuIds(IndicatorEntity entity) {
        for (int i = 0; entity != null && entity.getRecommend() != null && i < entity.getRecommend().size(); i++) {

            MenuChildEntity menuChildEntity = entity.getRecommend().get(i);
            // Integer.valueOf returns a number, so this adds 10001 to the id rather than joining
            // strings, for example 7 becomes 10008.
            menuChildEntity.setMenuid(Integer.valueOf("10001") + menuChildEntity.getMenuid());
            // Recommended channels are also marked with isuse -1 and flagged as recommended; the
            // nested loop below sets the same isuse on every child of the main list but does not
            // flag them.
            menuChildEntity.setIsuse(-1);
            menuChildEntity.setRecommend(true);
        }
        for (int i = 0; entity != null && entity.getList() != null && i < entity.getList().size(); i++) {
            // Assumes every list group has a non-null children list.
            for (int k = 0; k < entity.getList().get(i).getChildren().size(); k++) {

                MenuChildEntity menuChildEntity = entity.getList().get(i).getChildren().get(k);
                menuChildEntity.setMenuid(Integer.valueOf("10001") + menuChildEntity.getMenuid());
                menuChildEntity.setIsuse(-1);
            }
        }
    }

    /**
     * Needs startEntity to be non-null. When isShare() is false, the share menu is fetched and
     * continueLaunch runs later from handleIndicatorData; otherwise launch continues at once.
     */
    private void requestMenuData() {
        // 创建默认的文件夹
        initFiles();
        // 单独请求分享侧滑菜单的数据
        if (!startEntity.isShare()) {
            // Gives the menu request its own 20 retries, separate from those used by the
            // start-data request.
            retryCount = 0;
            CTMediaCloudRequest.getInstance().requestShareMenu(IndicatorEntity.class,
                    new IndicatorSubscriber(indicatorSubscriber));
        } else {
            continueLaunch();
        }
    }

    private void reportAppInstall() {
        cmsClient = CTMediaCloudRequest.getInstance().appInstallation("", "", "", "116.52", "40.48", String.class, new CmsBackgroundSubscriber<String>(this) {

            @Override
            public void onSuccess(String data) {
                // Clears the TJ_FIRST flag only on success, so a failed report is sent again the
                // next time the privacy dialog is accepted.
                XmlUtils.getInstance(activity).saveKey(AppConfig.TJ_FIRST, false);
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    private void cancelTimers() {
        if (countdownTimer != null)
            countdownTimer.cancel();
        if (countdownTask != null)
            countdownTask.cancel();
    }

    private void initInviteFloat() {
        //初始化邀请浮标
        InviteSettingEntity inviteSettingEntity = AppData.getInstance().getInviteSettingEntity(this);
        // The floating invite button is enabled only when the background switch for the invite app
        // id is on and the stored setting has isfloat equal to 1; a missing setting disables it.
        FloatInviteWindow.setEnabledGlobally(ActivityUtils.addBackgroundSwitch(this, AppConfig.APPID_INVITED) && inviteSettingEntity != null && inviteSettingEntity.getIsfloat() == 1);
    }

    private void showNetworkErrorDialog() {
        // Prevents showing a window after the activity has begun finishing, for example once a
        // retry limit is reached late.
        if(!isFinishing()) {
            Dialog dialog = DialogUtils.getInstance(this).createAlertDialogSingleButton(null,
                    getString(R.string.network_error), null, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onNegativeClick(Dialog dialog, View view) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick(Dialog dialog, View view) {
                            dialog.dismiss();
                            // Retry only makes sense with complete cached start data; without both
                            // the menu and start sections the splash finishes with -1.
                            if (startEntity != null && startEntity.getMenu() != null && startEntity.getStart() != null) {
                                continueLaunch();
                            } else {
                                finishActi(SplashActivity.this, -1);
                            }
                        }
                    });
            // The dialog cannot be dismissed by back or an outside tap, so the user must pick one
            // of its buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private void showPrivacyDialog(){
            PrivacyAgreementDialog.showPrivacyDialog(this, agreementEntity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Launch continues first; the reports and initialisations below only start
                    // once the user has accepted.
                    requestMenuData();
                    //提交隐私协议授权结果
                    submitPrivacyGrant(true);

                    // TJ_FIRST defaults to true, so the install report is sent until one succeeds.
                    if (XmlUtils.getInstance(activity).getKeyBooleanValue(AppConfig.TJ_FIRST, true)) {
                        reportAppInstall();
                    }
                    //首次安装
                    reportFirstInstall();
                    AppInitHelper.init(activity);
                    PageTrackManager.getInstance().init(activity);
                    DataManager.getInstance().init(activity);
                    ZmyAnalytics.reportLaunch(SplashActivity.this);
                }
            });

    }

    private void reportFirstInstall() {
        // Defaults to true and is set to false only on a successful report, so failures are
        // retried on later launches.
        boolean isFirstInstall = XmlUtils.getInstance(this).getKeyBooleanValue("first_install_tj", true);
        if (isFirstInstall) {
            CTMediaCloudRequest.getInstance().requestAppStartTj("installation", String.class, new CmsBackgroundSubscriber<String>(this) {
                @Override
                public void onSuccess(String data) {
                    XmlUtils.getInstance(SplashActivity.this).saveKey("first_install_tj", false);
                }

                @Override
                public void onFailure(String errorMsg) {

                }
            });
        }
    }

    /**
     * 隐私政策是否授权
     */
    private void fetchPrivacyAgreement() {
        // Runs asynchronously from initData; showPrivacyDialog passes whatever agreementEntity
        // holds when it is called.
        CTMediaCloudRequest.getInstance().getIsAgreePrivacy(AgreementEntity.class, new CmsSubscriber<AgreementEntity>(this) {
            @Override
            public void onSuccess(AgreementEntity data) {
                if(data!=null&&activity!=null){
                    agreementEntity = data;
                    // Copies the fetched agreement, privacy text and version into the cached
                    // splash start entity so that later screens see the current terms.
                    SplashStartEntity splashStartEntity = AppData.getInstance().getSplashStartEntity(activity);
                    splashStartEntity.getAbout().setAgreement(data.getAgreement());
                    splashStartEntity.getAbout().setPrivacy_policy(data.getPrivacy());
                    splashStartEntity.getAbout().setAgreement_version(data.getAgreement_version());
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    private void initFiles() {
        FileUtlis.initFile(getBaseContext());
    }

    /**
     * 初始化分享
     */
    private void initShareSdk() {
        ActivityUtils.initShareSDKData(this);
    }

    private void loadReadedItems() {
        // A dedicated thread keeps the database query off the UI thread; it runs one message and
        // then quits.
        HandlerThread thread = new HandlerThread("getNewsData");
        thread.start();
        new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                List<NewReadedItem> readedItemList = ReadedItemDao.queryAll(SplashActivity.this);
                List<String> contentids = new ArrayList<>();
                if (readedItemList != null && readedItemList.size() > 0) {
                    int length = readedItemList.size();
                    for (int i = 0; i < length; i++) {
                        contentids.add(readedItemList.get(i).getContentid());
                    }
                }
                // Publishes the read content ids, or an empty list when none are stored, so that
                // lists can mark items as read.
                ReadedItemUtils.getInstance().setAllReadStrings(contentids);
                thread.quit();
            }
        }.sendEmptyMessage(1);
    }

    /**
     * 进入主页
     */
    private void enterHomeActivity() {
        int template = TemplateManager.getTemplates(this);
        // Stops the countdown first so that CountdownTask cannot call this method again after
        // navigation.
        cancelTimers();
        // Built from the splash's own intent so that launch extras reach the home screen;
        // handleLaunchIntent then processes the same intent after the home screen is started.
        Intent intent = ActivityBridge.buildHomeIntent(getIntent());
        // Templates 2 to 5 pick their matching home layout; any other value, including 1, uses the
        // sliding home.
        switch (template) {
            case 2:
                intent.setClass(SplashActivity.this, HomeAppTabActivity.class);
                break;
            case 3:
                intent.setClass(SplashActivity.this, HomeAppGridActivity.class);
                break;
            case 4:
                intent.setClass(SplashActivity.this, HomeAppCardActivity.class);
                break;
            case 5:
                intent.setClass(SplashActivity.this, HomeAppFiveActivity.class);
                break;
            default:
                intent.setClass(SplashActivity.this, HomeAppSlidingActivity.class);
                break;
        }
        startActivity(intent);
        ActivityBridge.handleLaunchIntent(SplashActivity.this, getIntent());
        finishActi(this, -1);
    }

    /**
     * 显示引导页
     */
    private void showGuidePages() {
        // Stored at once, so the guide pages appear only on the first launch that reaches them.
        XmlUtils.getInstance(SplashActivity.this).saveKey("first_in_app", "Enter");
        pagerAdapter = new GuidePagerAdapter(this);
        // Without the enter button, a tap on the last image enters the app; with it,
        // onPageSelected shows the button on the last page.
        if (!CjYunConfig.showEnterButton)
            pagerAdapter.setOnImageClickListener(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setVisibility(View.VISIBLE);
        enterButton = (Button) findView(R.id.btn_enterapp);
        enterButton.setOnClickListener(this);
    }

    private void setCdnUrl() {
        CTMediaCloudRequest.getInstance().setCdn(TemplateManager.getCdnUrl(this));
    }

    private void startCountdown() {
        // Cancels any earlier countdown so that two tasks never decrement the same counters.
        cancelTimers();
        countdownTimer = new Timer();
        countdownTask = new CountdownTask();
        // Runs every 10 ms with no initial delay, so one tick is 1/100 of a second.
        countdownTimer.schedule(countdownTask, 0, 10L);
    }

    private void submitPrivacyGrant(boolean grantResult) {
        MobSDK.submitPolicyGrantResult(grantResult, new OperationCallback<Void>() {
            public void onComplete(Void data) {
                Log.d("TAG", "隐私协议授权结果提交：成功");
            }

            public void onFailure(Throwable t) {
                Log.d("TAG", "隐私协议授权结果提交：失败");
            }
        });
    }

    private void continueLaunch() {
        setCdnUrl();
        initInviteFloat();
        initShareSdk();
        // Each of these cases ends in the guide pages or home: no posters, an inactive poster, or
        // a poster with no image or a non-positive time.
        if (startEntity.getStart().getLaunch() != null && startEntity.getStart().getLaunch().getPoster() != null
                && !startEntity.getStart().getLaunch().getPoster().isEmpty()) {
            List<SplashStartEntity.Launch.Ad> poster = startEntity.getStart().getLaunch().getPoster();
            // Math.random() is below 1, so the index ranges from 0 to size − 1; with 3 posters,
            // 0.7 gives index 2.
            adEntity = poster.get((int) (Math.random() * poster.size()));
            if (adEntity.isState()) {
                String adImg = adEntity.getImage();
                remainingSeconds = adEntity.getTime();
                if (TextUtils.isEmpty(adImg) || remainingSeconds <= 0) {
                    if (StringUtils.isEmpty(firstInAppFlag)) {
                        showGuidePages();
                    } else {
                        enterHomeActivity();
                    }
                } else {
                    // Sets the ring before the image loads; setupSplashAd sets the same values
                    // again once loading completes.
                    progressTicks = remainingSeconds * 100;
                    skipProgressBar.setMax(progressTicks);
                    skipProgressBar.setProgress(progressTicks);
                    // The advert continues in ImageLoadListener: success starts the countdown and
                    // failure skips straight to guide or home.
                    imageLoader.displayImage(adImg, splashImage, new ImageLoadListener());
                }
            } else {//非启动页广告
                if (StringUtils.isEmpty(firstInAppFlag)) {
                    showGuidePages();
                } else {
                    enterHomeActivity();
                }
            }
        } else {
            if (StringUtils.isEmpty(firstInAppFlag)) {
                showGuidePages();
            } else {
                enterHomeActivity();
            }
        }
    }

    private void handleIndicatorData(IndicatorEntity entity) {
        // Fresh server data is cached; local or null data is replaced by the cached copy, which
        // may itself be null.
        if (entity != null && !entity.isLocaldata()) {
            AppData.getInstance().setSubEntity(entity, this);
        } else {
            entity = AppData.getInstance().getSubEntity(this);
        }
        // Ids are adjusted after caching, so the stored copy keeps the server ids and each use
        // adds the 10001 offset again.
        prefixMenuIds(entity);
        DataManager.getInstance().setIndicatorEntity(entity);
        continueLaunch();
    }

    private boolean handleStartData(StartEntity entity) {
        // Only fresh server data replaces the cached start entity and rebuilds the splash menu in
        // DataManager.
        if (entity != null && !entity.isLocaldata()) {
            startEntity = entity;
            AppData.getInstance().setStartEntity(startEntity, this);
            SplashMenuEntity splashMenuEntity = new SplashMenuEntity(entity.getMenu());
            DataManager.getInstance().setSplashMenuEntity(splashMenuEntity);
        }
        if (entity != null && entity.isLocaldata()) {
            // Local data is accepted only when the stored entity has both start and menu sections;
            // otherwise the cache timing preferences are cleared and false makes
            // StartDataSubscriber send the request again.
            if (startEntity == null || startEntity.getStart() == null || startEntity.getMenu() == null) {
                CTMediaCloudRequest.getInstance().clearCacheTimePrefs();
                return false;
            }
        }
        return true;
    }

    class CountdownTask extends TimerTask {
        @Override
        public void run() {
            // Captures the counters in finals before posting, because this timer thread keeps
            // changing the fields while the UI update waits.
            if (progressTicks >= 0) {
                final int seconds = remainingSeconds;
                final int ticks = progressTicks;
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (adEntity != null && adEntity.getIs_skip() == 0) {
                            skipProgressBar.setText(seconds);
                        }
                        skipProgressBar.setProgress(ticks);
                    }
                });
                // For example, from 300 ticks the seconds drop to 2 at tick 200, 1 at tick 100 and
                // 0 at tick 0, about 3 s in all.
                progressTicks--;
                if (progressTicks % 100 == 0) {
                    remainingSeconds--;
                }
                if (remainingSeconds == 0) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            skipProgressBar.setVisiable(View.GONE);
                            if (StringUtils.isEmpty(firstInAppFlag)) {
                                showGuidePages();
                            } else {
                                enterHomeActivity();
                            }
                        }
                    });
                    // Cancelled right after posting the navigation so that no further ticks run on
                    // this timer thread.
                    cancelTimers();
                }
            }
        }
    }

    class StartDataSubscriber extends Subscriber<StartEntity> {
        private Subscriber<? super StartEntity> downstream;

        public StartDataSubscriber(Subscriber<? super StartEntity> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onNext(StartEntity startEntity) {
            // false means only incomplete local data arrived, so a new request is made with a new
            // wrapper around the same downstream subscriber; nothing is emitted yet.
            boolean dataOK = handleStartData(startEntity);
            if (!dataOK) {
                CTMediaCloudRequest.getInstance().appStartData(LocationUtils.getInstance().getAreas(), StartEntity.class,
                        new StartDataSubscriber(downstream));
            } else {
                downstream.onNext(startEntity);
            }
        }

        @Override
        public void onCompleted() {
            downstream.onCompleted();
        }

        @Override
        public void onError(Throwable t) {
            // Any complete start entity already held, cached or fetched, lets launch continue
            // despite the network error.
            if (SplashActivity.this.startEntity != null && SplashActivity.this.startEntity.getMenu() != null &&
                    SplashActivity.this.startEntity.getStart() != null) {
                downstream.onNext(SplashActivity.this.startEntity);
            } else {
                // Gives up after 20 retries; each retry waits delayMillis and uses a new
                // subscriber around the same downstream.
                if (retryCount >= 20) {
                    //没有数据展示弹框
                    showNetworkErrorDialog();
                    return;
                }
                retryCount++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CTMediaCloudRequest.getInstance().appStartData(LocationUtils.getInstance().getAreas(), StartEntity.class,
                                new StartDataSubscriber(downstream));
                    }
                }, delayMillis);
            }
        }
    }

    class IndicatorSubscriber extends Subscriber<IndicatorEntity> {
        private Subscriber<? super IndicatorEntity> downstream;

        public IndicatorSubscriber(Subscriber<? super IndicatorEntity> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onNext(IndicatorEntity indicatorEntity) {
            // Forwards to the inner Observable first, then updates caches and continues launch
            // through handleIndicatorData.
            downstream.onNext(indicatorEntity);
            handleIndicatorData(indicatorEntity);
        }

        @Override
        public void onCompleted() {
            downstream.onCompleted();
        }

        @Override
        public void onError(Throwable t) {
            // A cached menu is passed to onNext as if it came from the server, so launch continues
            // offline.
            IndicatorEntity subEntity = AppData.getInstance().getSubEntity(SplashActivity.this);
            if (subEntity != null) {
                onNext(subEntity);
            } else {
                // Uses the shared retryCount that requestMenuData reset to 0: up to 20 delayed
                // retries, then the error dialog.
                if (retryCount >= 20) {
                    //没有数据展示弹框
                    showNetworkErrorDialog();
                    return;
                }
                retryCount++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CTMediaCloudRequest.getInstance().requestShareMenu(IndicatorEntity.class,
                                new IndicatorSubscriber(downstream));
                    }
                }, delayMillis);
            }
        }
    }

    private PageChangeListener pageChangeListener = new PageChangeListener();

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Shows the enter button only on the last page; for example, with 4 pages only
            // position 3.
            if (CjYunConfig.showEnterButton) {
                if (position == pagerAdapter.getCount() - 1)
                    enterButton.setVisibility(View.VISIBLE);
                else
                    enterButton.setVisibility(View.INVISIBLE);
            }
            viewPager.setCurrentItem(position);
        }
    }

    private class ImageLoadListener implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
            // A failed advert image does not block launch: it goes home, or to the guide pages on
            // a first launch.
            if (!StringUtils.isEmpty(firstInAppFlag)) {
                enterHomeActivity();
            } else {
                showGuidePages();
            }
        }

        @Override
        public void onLoadingComplete(String arg0, View arg1,
                                      Bitmap arg2) {
            // The countdown and click handling start only once the advert image is on screen.
            setupSplashAd();
        }

        @Override
        public void onLoadingCancelled(String arg0, View arg1) {

        }
    }

}
