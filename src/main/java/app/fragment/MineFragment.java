/*
 * Builds the personal-centre screen: a header with avatar, nickname, credits and verified badge,
 * plus rows that open other screens, toggle Wi-Fi-only image loading, show and clear the cache,
 * and log out. initView wires the views and shows the optional rows according to feature switches.
 * afterViewInit creates the handler and progress dialog and runs the first account, cache and
 * network loads, and onResume refreshes credits and the badge. An account can go away through the
 * cancelAccount event or through the logout request, and both run the same local teardown ending
 * in refreshAccountInfo. Cache size is measured asynchronously and reported back through handler
 * messages 0 and 1.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.lang.reflect.Method;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import app.comment.CommentHelper;
import app.comment.StatusBarUtils2;

import com.drabetro.cloud.activities.AboutActivity;
import com.drabetro.cloud.activities.CollectsNewsActivity;
import com.drabetro.cloud.activities.EditAccountActivity;
import com.drabetro.cloud.activities.IntegarlMallActivity;
import com.drabetro.cloud.activities.LanguageActivity;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.MyCommentListActivity;
import com.drabetro.cloud.activities.SettingActivity;
import com.drabetro.cloud.activities.TextSizeActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.CmsCloudApplication;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.contribute.ContributeActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.AgreementEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.entities.CancelAccountEntity;
import com.drabetro.cloud.entities.DestroyNotice;
import com.drabetro.cloud.entities.GoodsDetailEntityData;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.feedback.FeedBackHomeActivity;
import com.drabetro.cloud.invite.InviteActivity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.service.drabetro.JPushAliasHelper;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.ClearDataUtils;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;

import de.greenrobot.event.EventBus;

@SuppressLint("HandlerLeak")
public class MineFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Mirrors the "isloadimage" preference; it is loaded from storage in afterViewInit and updated
     * on every switch change.
     */
    private boolean loadImageOnlyWifi = false;

    private View inviteIcon;
    private TextView collectIcon;
    private TextView commentIcon;
    private View textSizeIcon;
    private View wifiIcon;
    private View cleanCacheIcon;
    private View feedbackIcon;
    private View aboutIcon;
    /**
     * Created in afterViewInit; it receives message 0 after a cache clear and message 1 when a new
     * cacheSize is ready.
     */
    private Handler handler;
    private Dialog progressDialog;
    private TextView cacheSizeView;
    private Switch wifiSwitch;
    /**
     * Bytes, written by PackageSizeObserver on the callback thread and only shown once message 1
     * reaches handler.
     */
    private long cacheSize;
    private XmlUtils xmlUtils;
    protected RelativeLayout userLayout, aboutLayout;
    protected Button logoutButton;
    protected ImageView userIconView;
    protected TextView nicknameView;
    protected TextView integralView;
    /**
     * Member id used by the most recent loadIntegral call.
     */
    private String memberId;
    private TextView languageLabel;
    private TextView verifiedView;
    /**
     * Avatar URL last handed to the image loader; refreshAccountInfo skips reloading while the
     * account thumb still equals it, and both logout paths null it so the next login always
     * reloads.
     */
    private String thumbUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Preference store for the Wi-Fi image flag, read in afterViewInit and written in
        // onCheckedChanged.
        xmlUtils = XmlUtils.getInstance(currentActivity);
        // Subscriber methods are given by name, so afterLogin and cancelAccount must keep these
        // exact names and take these event types; both registrations are undone in onDestroy.
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        EventBus.getDefault().register(this, "cancelAccount", CancelAccountEntity.class);
    }

    /**
     * Hook a subclass can override to return false, which skips every icon-font glyph setup in
     * initView while leaving the click listeners wired.
     */
    protected boolean isIconFontEnabled() {
        return true;
    }

    @Override
    protected void initView(View rootView) {
        userIconView = (ImageView) findView(R.id.my_user_icon);
        userIconView.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
        userIconView.setOnClickListener(this);
        nicknameView = (TextView) findView(R.id.my_user_name);
        nicknameView.setOnClickListener(this);
        integralView = (TextView) findView(R.id.my_integral);

        inviteIcon = findView(R.id.my_collect_invite);
        if (isIconFontEnabled()) {
            BgTool.setTextBgIcon(currentActivity, (TextView) inviteIcon, R.string.txicon_invite_btn_44,
                    com.zt.player.R.color.color_999999);
        }
        findView(R.id.my_invite_layout).setOnClickListener(this);
        // Each switch-gated row is only ever made visible here and nothing in this method hides
        // it, so its starting visibility comes from the layout; click listeners are attached
        // whether or not the row is shown.
        if (ActivityUtils.addBackgroundSwitch(currentActivity, 10016)) {
            showView(R.id.my_invite_layout);
            showView(R.id.line);
        }

        if (ActivityUtils.addBackgroundSwitch(currentActivity, 10010)) {
            showView(R.id.my_integralmall_layout);
            showView(R.id.integarl_line1);
            showView(R.id.integarl_line2);
        }
        if (ActivityUtils.addBackgroundSwitch(currentActivity, 1010)) {
            showView(R.id.my_contribution_layout);
            showView(R.id.contribution_line);
            if (isIconFontEnabled()) {
                BgTool.setTextColorAndIcon(currentActivity, (TextView) findView(R.id.my_contribution_icon),
                        R.string.text_icon_my_contribution, R.color.color_bbbbbb, true);
            }
        }

        // The prize-draw row shares dividers with the integral row: when switch 10010 is also on,
        // the integral lines are already visible and only prize_draw_line1 is added; otherwise the
        // integral lines are shown here so the prize-draw row still gets its dividers.
        if (ActivityUtils.addBackgroundSwitch(currentActivity, 10004)) {
            if (ActivityUtils.addBackgroundSwitch(currentActivity, 10010)) {
                showView(R.id.prize_draw_line1);
            } else {
                showView(R.id.integarl_line1);
                showView(R.id.integarl_line2);
            }
            showView(R.id.my_prize_draw_layout);
            showView(R.id.prize_draw_line1);
        }

        collectIcon = (TextView) findView(R.id.my_collect_icon);
        findView(R.id.my_collect_layout).setOnClickListener(this);
        if (isIconFontEnabled()) {
            BgTool.setTextBgIcon(currentActivity, collectIcon, R.string.txicon_un_collect_44,
                    com.zt.player.R.color.color_999999);
        }
        commentIcon = (TextView) findView(R.id.my_comment_icon);
        findView(R.id.my_comment_layout).setOnClickListener(this);
        if (isIconFontEnabled()) {
            BgTool.setTextBgIcon(currentActivity, commentIcon, R.string.txicon_comment_btn_44,
                    com.zt.player.R.color.color_999999);
        }
        textSizeIcon = findView(R.id.my_textsize_icon);
        findView(R.id.my_textsize_layout).setOnClickListener(this);
        if (isIconFontEnabled()) {
            BgTool.setTextBgIcon(currentActivity, (TextView) textSizeIcon, R.string.txicon_font,
                    com.zt.player.R.color.color_999999);
        }
        TextView textSizeRight = (TextView) findView(R.id.my_textsize_right);
        BgTool.setTextColorAndIcon(currentActivity, textSizeRight,
                R.string.text_icon_scroll_right);

        TextView settingRight = (TextView) findView(R.id.setting_right);
        BgTool.setTextColorAndIcon(currentActivity, settingRight,
                R.string.text_icon_scroll_right);
        findView(R.id.setting_layout).setOnClickListener(this);

        wifiIcon = findView(R.id.my_wifi_icon);
        if (isIconFontEnabled()) {
            BgTool.setTextBgIcon(currentActivity, (TextView) wifiIcon, R.string.txicon_wifi,
                    com.zt.player.R.color.color_999999);
        }
        wifiSwitch = (Switch) findView(R.id.my_wifi_slideswitch);
        wifiSwitch.setOnCheckedChangeListener(this);
        cleanCacheIcon = findView(R.id.my_cleancache_icon);
        findView(R.id.my_cleancache_layout).setOnClickListener(this);
        if (isIconFontEnabled()) {
            BgTool.setTextBgIcon(currentActivity, (TextView) cleanCacheIcon, R.string.txicon_delete,
                    com.zt.player.R.color.color_999999);
        }
        cacheSizeView = (TextView) findView(R.id.my_cleancache_size);
        feedbackIcon = findView(R.id.my_feedback_icon);
        findView(R.id.my_feedback_layout).setOnClickListener(this);
        if (isIconFontEnabled()) {
            BgTool.setTextBgIcon(currentActivity, (TextView) feedbackIcon, R.string.txicon_email,
                    com.zt.player.R.color.color_999999);
        }
        aboutIcon = findView(R.id.my_about_icon);
        aboutLayout = (RelativeLayout) findView(R.id.my_about_layout);
        aboutLayout.setOnClickListener(this);
        // The about row is shown only when the template supplies an about entry; a null result
        // removes it from the layout with GONE.
        if (TemplateManager.getAbout(currentActivity) != null) {
            aboutLayout.setVisibility(View.VISIBLE);
        } else {
            aboutLayout.setVisibility(View.GONE);
        }
        if (isIconFontEnabled()) {
            BgTool.setTextBgIcon(currentActivity, (TextView) aboutIcon, R.string.txicon_about,
                    com.zt.player.R.color.color_999999);
        }

        TextView aboutRight = (TextView) findView(R.id.my_about_right);
        BgTool.setTextColorAndIcon(currentActivity, aboutRight,
                R.string.text_icon_scroll_right);

        userLayout = (RelativeLayout) findView(R.id.my_user_layout);
        userLayout.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
        // For template values 4 and 2 the header is pushed below the status bar: its top padding
        // and extra height both equal the status bar height, so a 200px header under a 60px status
        // bar becomes 260px and its content keeps 200px.
        int templates = TemplateManager.getTemplates(currentActivity);
        if (templates == 4 || templates == 2) {
            int statusBarHeight = StatusBarUtils2.getStatusBarHeight(currentActivity);
            userLayout.setPadding(0, statusBarHeight, 0, 0);
            ViewGroup.LayoutParams params = userLayout.getLayoutParams();
            params.height += statusBarHeight;
            userLayout.setLayoutParams(params);
        }

        logoutButton = (Button) findView(R.id.my_logout);
        logoutButton.setOnClickListener(this);

        findView(R.id.my_integralmall_layout).setOnClickListener(this);
        TextView integralMallRight = (TextView) findView(R.id.my_integralmall_right);
        BgTool.setTextColorAndIcon(currentActivity, integralMallRight, R.string.text_icon_scroll_right);

        findView(R.id.my_contribution_layout).setOnClickListener(this);
        TextView contributionRight = (TextView) findView(R.id.my_contribution_right);
        BgTool.setTextColorAndIcon(currentActivity, contributionRight, R.string.text_icon_scroll_right);

        findView(R.id.my_prize_draw_layout).setOnClickListener(this);
        TextView prizeDrawRight = (TextView) findView(R.id.my_prize_draw_right);
        BgTool.setTextColorAndIcon(currentActivity, prizeDrawRight, R.string.text_icon_scroll_right);

        verifiedView = (TextView) findView(R.id.my_verified);
        findView(R.id.my_language_layout).setOnClickListener(this);
        languageLabel = (TextView) findView(R.id.my_language_label);
        TextView languageRight = (TextView) findView(R.id.my_language_right);
        BgTool.setTextColorAndIcon(currentActivity, languageRight, R.string.text_icon_scroll_right);

        TextView cleanCacheRight = (TextView) findView(R.id.my_cleancache_right);
        BgTool.setTextColorAndIcon(currentActivity, cleanCacheRight, R.string.text_icon_scroll_right);

        TextView feedbackRight = (TextView) findView(R.id.my_feedback_right);
        BgTool.setTextColorAndIcon(currentActivity, feedbackRight, R.string.text_icon_scroll_right);

        // language
        if (XmlUtils.getInstance(currentActivity).getKeyIntValue("language", 1000) == 0) {
            // Only a stored value of exactly 0 picks the simplified Chinese label; any other
            // value, including the default 1000 when nothing is stored, shows the Korean label.
            languageLabel.setText(R.string.simple_chinese);
        } else {
            languageLabel.setText(R.string.korean_language);
        }
    }

    /**
     * Null-tolerant visibility helpers, so an id that findView cannot resolve is skipped instead
     * of throwing.
     */
    private void showView(int resId) {
        View view = findView(resId);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void hideView(int resId) {
        View view = findView(resId);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus subscriber for login results. Failed logins are ignored. On success it redraws the
     * header and the badge, and when the login was started from the My Comments row it continues
     * to that screen so the user lands where they tapped.
     */
    public void afterLogin(LoginAccountEntity entity) {
        if (!entity.isSuccess) {
            return;
        }
        // The comment SDK login check runs with an empty callback, so its outcome does not change
        // anything on this screen.
        CommentHelper.checkCyanLogin(currentActivity, new CallBack() {

            @Override
            public void success() {
            }

            @Override
            public void error(CyanException exception) {
            }
        });
        refreshAccountInfo();
        // Only MYCOMMENT is resumed here; logins started from the feedback or contribution rows do
        // not open their target after success.
        if (entity.loginType == LoginType.MYCOMMENT) {
            startActivity(new Intent(currentActivity, MyCommentListActivity.class));
            AnimationUtil.setActivityAnimation(currentActivity, 0);
        }
        updateVerifiedBadge();
    }

    /**
     * Both the size observer and the clearing thread post to handler, so it has to exist before
     * any measurement or clear starts; here it is created ahead of the first calculateCacheSize
     * call.
     */
    @Override
    protected void afterViewInit() {
        loadAgreement();
        loadDestroyNotice();
        // Message 0 follows a finished clear: the progress dialog closes and the size is measured
        // again. Message 1 carries no data; it only signals that cacheSize is current, and the
        // handler then formats it in MB for the label.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        calculateCacheSize();
                        break;

                    case 1:
                        cacheSizeView.setText(ClearDataUtils.getFormatSizeMB(cacheSize));
                        break;
                    default:
                        break;
                }
            }
        };
        // Shared progress dialog used by clearCache, logout and cancelAccount; it is created only
        // here, so those paths depend on afterViewInit having run.
        progressDialog = DialogUtils.getInstance(currentActivity).createProgressDialog(null);
        refreshAccountInfo();
        calculateCacheSize();
        // setChecked fires onCheckedChanged only when the state actually changes; that writes the
        // same value back and updates the application's static flag.
        loadImageOnlyWifi = xmlUtils.getKeyBooleanValue("isloadimage", false);
        wifiSwitch.setChecked(loadImageOnlyWifi);
        updateVerifiedBadge();
    }

    /**
     * Asks the package manager for this app's storage stats through getPackageSizeInfo(String,
     * IPackageStatsObserver). The answer arrives later in PackageSizeObserver. If the lookup or
     * invocation fails, for example because the method does not exist on this platform, the label
     * reads 0.0KB and no callback is expected.
     */
    private void calculateCacheSize() {
        PackageManager packageManager = currentActivity.getPackageManager();
        try {
            // hidden API, reached through reflection
            Method method = packageManager.getClass().getMethod("getPackageSizeInfo",
                    new Class[]{String.class,
                            IPackageStatsObserver.class});
            method.invoke(packageManager,
                    new Object[]{currentActivity.getPackageName(),
                            new PackageSizeObserver()});
        } catch (Exception e) {
            e.printStackTrace();
            cacheSizeView.setText("0.0KB");
        }
    }

    /**
     * Redraws the header from the stored account. With an account, the avatar is reloaded only
     * when its URL is non-empty and differs from thumbUrl (a second call with the same URL keeps
     * the current image), and the logout button and its divider appear. Without one, the default
     * icon and login prompt return and the button and divider are removed.
     */
    private void refreshAccountInfo() {
        AccountEntity accountEntity = AccountUtils.getAccountEntity(currentActivity);
        if (accountEntity != null) {
            if (!TextUtils.isEmpty(accountEntity.getThumb())
                    && !accountEntity.getThumb().equals(thumbUrl)) {
                imageLoader.displayImage(accountEntity.getThumb(), userIconView, getHeadImageOptions());
            }
            thumbUrl = accountEntity.getThumb();
            nicknameView.setText(accountEntity.getNickname());
            logoutButton.setVisibility(View.VISIBLE);
            showView(R.id.my_logout_line);
        } else {
            logoutButton.setVisibility(View.GONE);
            resetUserIcon();
            resetNickname();
            hideView(R.id.my_logout_line);
        }
    }

    /**
     * Default avatar and nickname hooks used when no account is stored; they are protected so a
     * subclass can override them.
     */
    protected void resetUserIcon() {
        userIconView.setImageResource(R.drawable.icon_head);
    }

    protected void resetNickname() {
        nicknameView.setText(R.string.now_login);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the header keeps its layout whether or not credits are
     * shown.
     */
    protected void hideIntegral() {
        integralView.setVisibility(View.INVISIBLE);
    }

    /**
     * EventBus subscriber for account cancellation. Events whose isCancel is false are ignored.
     * Otherwise it runs the same local teardown as a successful logout, without the server request
     * and without posting a LoginAccountEntity.
     */
    public void cancelAccount(CancelAccountEntity returnEntity) {
        if (!returnEntity.isCancel()) {
            return;
        }
        JPushAliasHelper.clearAlias(currentActivity);
        hideIntegral();
        progressDialog.dismiss();
        try {
            // Each share platform with a valid session is signed out. An exception from the SDK
            // ends the loop early but does not stop the rest of the teardown.
            for (Platform platform : ShareSDK.getPlatformList()){
                if (platform.isAuthValid()) {
                    platform.removeAccount(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            CyanSdk.getInstance(currentActivity.getApplicationContext()).logOut();
        } catch (CyanException e) {
            e.printStackTrace();
        }
        // The stored account is cleared before refreshAccountInfo so the header switches to the
        // logged-out state. thumbUrl is reset so a later login reloads the avatar even if its URL
        // is unchanged.
        AccountUtils.clearAccount(currentActivity);
        thumbUrl = null;
        refreshAccountInfo();
        updateVerifiedBadge();
        onAccountRemoved();
    }

    /**
     * Empty hook run at the end of both logout paths, for subclasses that need to clear their own
     * state.
     */
    protected void onAccountRemoved() {
    }

    /**
     * Receives package stats from the platform callback, which arrives on a binder thread, so it
     * only stores the number and posts message 1 instead of touching views. The reported
     * stats.cacheSize stands only if measuring the folders throws. Normally it is replaced by the
     * size of the external cache directory plus the size of the image loader's disk cache
     * directory.
     */
    public class PackageSizeObserver extends IPackageStatsObserver.Stub {
        @Override
        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) throws RemoteException {
            cacheSize = stats.cacheSize;
            try {
                cacheSize = ClearDataUtils
                        .getFolderSize(currentActivity.getExternalCacheDir())
                        + ClearDataUtils.getFolderSize(imageLoader
                        .getDiskCache().getDirectory());
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Clears caches on a worker thread while the progress dialog covers the screen. The isShowing
     * guard ignores taps while a clear is already running, and a null dialog makes the tap do
     * nothing. Message 0 then closes the dialog and starts a new measurement.
     */
    private void clearCache() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
            new Thread() {
                public void run() {
                    ClearDataUtils.clearExternalCache(currentActivity);
                    ClearDataUtils.clearInternalCache(currentActivity);
                    ClearDataUtils.deleteDir(currentActivity.getCacheDir());
                    // The image loader's disk and memory caches are cleared too, since the
                    // measured size includes the disk cache directory.
                    imageLoader.clearDiskCache();
                    imageLoader.clearMemoryCache();
                    handler.sendEmptyMessage(0);
                };
            }.start();
        }

    }

    /**
     * Collections need no login check; protected so a subclass can change where this row leads.
     */
    protected void openCollects() {
        Intent intent = new Intent(currentActivity, CollectsNewsActivity.class);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    /**
     * Persists the choice under "isloadimage", the same key read in afterViewInit, and copies it
     * to the application-wide static flag.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        loadImageOnlyWifi = isChecked;
        xmlUtils.saveKey("isloadimage", isChecked);
        CmsCloudApplication.isOnlyWifiLoadImage = loadImageOnlyWifi;
    }

    /**
     * Login state is read once per tap. Rows that need an account send the user to login with a
     * LoginType naming the row; of these, only MYCOMMENT is picked up again in afterLogin.
     */
    @Override
    public void onClick(View v) {
        boolean isLogin = AccountUtils.isLogin(currentActivity);
        switch (v.getId()) {
            case R.id.my_user_icon:
            case R.id.my_user_name:
                if (!isLogin) {
                    ActivityUtils.startLoginActivity(currentActivity, LoginType.LOGIN);
                } else {
                    startActivityWithAnimation(EditAccountActivity.class);
                }
                break;
            case R.id.my_collect_layout:
                openCollects();
                break;
            case R.id.my_comment_layout:
                if (!isLogin) {
                    ActivityUtils.startLoginActivity(currentActivity, LoginType.MYCOMMENT);
                } else {
                    startActivityWithAnimation(MyCommentListActivity.class);
                }
                break;
            case R.id.my_textsize_layout:
                startActivityWithAnimation(TextSizeActivity.class);
                break;
            case R.id.setting_layout:
                startActivityWithAnimation(SettingActivity.class);
                break;
            case R.id.my_cleancache_layout:
                clearCache();
                break;
            case R.id.my_about_layout:
                startActivityWithAnimation(AboutActivity.class);
                break;
            case R.id.my_logout:
                // The member id is read at tap time and captured by the dialog, so the logout
                // request uses the id current when the row was pressed.
                showLogoutDialog(AccountUtils.getMemberId(currentActivity));
                break;
            case R.id.my_integralmall_layout:
                startActivityWithAnimation(IntegarlMallActivity.class);
                break;
            case R.id.my_contribution_layout:
                if (!AccountUtils.isLogin(currentActivity)) {
                    ActivityUtils.startLoginActivity(currentActivity, LoginType.CONTRIBUTE);
                } else {
                    //我要投稿
                    startActivityWithAnimation(ContributeActivity.class);
                }
                break;
            case R.id.my_prize_draw_layout:
                //抽奖活动
                Intent activitiesIntent = new Intent(currentActivity, LinkActivity.class);
                // The lottery page URL is the template's WAP base URL with a fixed path and query
                // appended; the other extras pass LinkActivity a title, an appid and the share and
                // integral flags, both false.
                String url = TemplateManager.getWapUrl(currentActivity) + "/app/lottery/index?siteid=10001";
                activitiesIntent.putExtra("url", url);
                activitiesIntent.putExtra("title", getResources().getString(R.string.prize_draw_title));
                activitiesIntent.putExtra("appid", -3);
                activitiesIntent.putExtra("isShareVisi", false);
                activitiesIntent.putExtra("isCountIntegarl", false);
                startActivity(activitiesIntent);
                break;
            case R.id.my_language_layout:
                startActivityWithAnimation(LanguageActivity.class);
                break;
            case R.id.my_feedback_layout:
                if (!isLogin) {
                    ActivityUtils.startLoginActivity(currentActivity, LoginType.FEEDBACK);
                } else {
                    startActivityWithAnimation(FeedBackHomeActivity.class);
                }
                break;
            case R.id.my_invite_layout:
                Intent intent = new Intent();
                intent.setClass(currentActivity, InviteActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Display options for the avatar; protected so a subclass can supply its own.
     */
    protected DisplayImageOptions getHeadImageOptions() {
        return ImageOptionsUtils.getHeadOptions();
    }

    /**
     * Fetches the account-cancellation notice and writes it into the about section of the splash
     * entity held by AppData. A null body is ignored and failures are silent, so the stored value
     * stays as it was.
     */
    private void loadDestroyNotice() {
        CTMediaCloudRequest.getInstance()
                .getCancelNotice(DestroyNotice.class, new CmsSubscriber<DestroyNotice>(currentActivity) {
                    @Override
                    public void onSuccess(DestroyNotice destroyNotice) {
                        if (destroyNotice == null) {
                            return;
                        }
                        AppData.getInstance().getSplashStartEntity(currentActivity).getAbout().setDestroy_notice(destroyNotice.getDestroy_notice());
                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                });
    }

    /**
     * Same pattern for the user agreement, privacy policy and agreement version: all three are
     * copied into the about section held by AppData, and a null body or a failure leaves them
     * untouched.
     */
    private void loadAgreement() {
        CTMediaCloudRequest.getInstance().getIsAgreePrivacy(AgreementEntity.class, new CmsSubscriber<AgreementEntity>(currentActivity) {
            @Override
            public void onSuccess(AgreementEntity agreementEntity) {
                if (agreementEntity == null) {
                    return;
                }
                SplashStartEntity data = AppData.getInstance().getSplashStartEntity(currentActivity);
                data.getAbout().setAgreement(agreementEntity.getAgreement());
                data.getAbout().setPrivacy_policy(agreementEntity.getPrivacy());
                data.getAbout().setAgreement_version(agreementEntity.getAgreement_version());

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Requests the current member's credits; onResume calls it only when switch 10010 is on and a
     * user is logged in. A failed request hides the label.
     */
    private void loadIntegral() {
        memberId = AccountUtils.getMemberId(currentActivity);
        CTMediaCloudRequest.getInstance().requestMemberIntegral(memberId, GoodsDetailEntityData.class,
                new CmsSubscriber<GoodsDetailEntityData>(currentActivity) {
                    @Override
                    public void onSuccess(GoodsDetailEntityData data) {
                        // Zero credits, a null body or the mall switch being off hide the label.
                        // Only a non-zero credit count is shown.
                        if (ActivityUtils.addBackgroundSwitch(currentActivity, 10010)
                                && data != null && !("0".equals(data.getCredits()))) {
                            integralView.setVisibility(View.VISIBLE);
                            // Credits are appended raw to the integral string, so a value of "120"
                            // appears right after the label text with no separator added here.
                            integralView.setText(getString(R.string.integral)
                                    + data.getCredits());
                        } else {
                            hideIntegral();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        hideIntegral();
                    }
                });
    }

    /**
     * Logs out on the server first, and only on success is local state torn down. A failed request
     * keeps the user logged in and shows the server's message. The teardown matches cancelAccount,
     * then posts a LoginAccountEntity for EventBus subscribers. This fragment's own afterLogin
     * also receives that event and returns at once unless isSuccess is set.
     */
    private void logout(String memberId) {
        progressDialog.show();
        CTMediaCloudRequest.getInstance().loginOut(memberId, BaseMemberEntity.class,
                new CmsSubscriber<BaseMemberEntity>(currentActivity) {
                    @Override
                    public void onSuccess(BaseMemberEntity data) {
                        JPushAliasHelper.clearAlias(currentActivity);
                        hideIntegral();
                        progressDialog.dismiss();
                        try {
                            for (Platform platform : ShareSDK.getPlatformList()){
                                if (platform.isAuthValid()) {
                                    platform.removeAccount(true);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            CyanSdk.getInstance(currentActivity.getApplicationContext()).logOut();
                        } catch (CyanException e) {
                            e.printStackTrace();
                        }
                        AccountUtils.clearAccount(currentActivity);
                        thumbUrl = null;
                        refreshAccountInfo();
                        updateVerifiedBadge();
                        onAccountRemoved();
                        EventBus.getDefault().post(new LoginAccountEntity(LoginType.LOGIN, false));
                    }

                    @Override
                    public void onFailure(String msg) {
                        progressDialog.dismiss();
                        showToast(msg);
                    }
                });
    }

    /**
     * Confirmation dialog: the positive button dismisses the dialog and calls logout, and the
     * negative button only dismisses it.
     */
    private void showLogoutDialog(final String memberId) {
        DialogUtils.getInstance(currentActivity).createAlertDialog(null,
                getString(R.string.logout), null, null,
                new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View which) {
                        dialog.dismiss();
                        logout(memberId);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Undoes the two registrations made in initData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Credits and the badge are recomputed on every resume, so account changes made while this
     * screen was hidden show when it returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ActivityUtils.addBackgroundSwitch(currentActivity, 10010) && AccountUtils.isLogin(currentActivity)) {
            loadIntegral();
        } else {
            hideIntegral();
        }
        updateVerifiedBadge();
    }

    /**
     * A cert_state of 1 shows the badge. Any other value, or no stored account, hides it with
     * INVISIBLE so its space in the header is kept.
     */
    private void updateVerifiedBadge() {
        if (AccountUtils.getAccountEntity(currentActivity) != null && AccountUtils.getAccountEntity(currentActivity).getCert_state() == 1) {
            verifiedView.setVisibility(View.VISIBLE);
        } else {
            verifiedView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Starts the target screen and applies the same transition animation used by openCollects and
     * afterLogin.
     */
    protected void startActivityWithAnimation(Class<?> target) {
        startActivity(new Intent(currentActivity, target));
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }
}
