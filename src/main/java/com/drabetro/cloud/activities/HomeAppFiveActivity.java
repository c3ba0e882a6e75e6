package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.fragment.NewsContainerFragment;
import app.fragment.MyFragment;
import app.fragment.NewsContainerFragment3;
import app.comment.StatusBarUtils2;
import app.comment.RateUtils;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.AgreementEntity;
import com.drabetro.cloud.entities.ImportantNewsEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.views.TopSearchViewFive;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class HomeAppFiveActivity extends HomeBaseActivity {
    private TopSearchViewFive searchView;
    private ImageView mineButton;
    private View mineLayout;
    private View newsIndicatorView;
    private String lastThumb;
    private LinearLayout headerLayout2;
    private Bundle intentExtras;

    @Override
    public void onItemSelected(LinearLayout view, int position, MenuEntity entity) {
        super.onItemSelected(view, position, entity);
        // Selecting the entry whose menu id is -2 clears the tab group's tip marker.
        if (entity.getMenuid() == -2) {
            tabGroup.setNewIndicatorVisible(false);
        }
    }

    //登录成功发送该通知，刷新头像
    public void afterLogin(LoginAccountEntity entity) {
        refreshUserAvatar();
    }

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        //检查是否应该显示评价App 配置dialog
        checkRateDialog();
        requestPrivacyAgreement();
        // Runs once the tabs exist, as onNewIntent does for a running home screen.
        handleShortcutIntent();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The name string must match the afterLogin method and its LoginAccountEntity parameter;
        // rename them together or the avatar refresh stops. Paired with the call in onDestroy.
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        if (getIntent() != null) {
            intentExtras = getIntent().getExtras();
        }
    }

    //获取是否同意隐私协议
    private void requestPrivacyAgreement() {
        CTMediaCloudRequest.getInstance().getIsAgreePrivacy(AgreementEntity.class, new CmsSubscriber<AgreementEntity>(this) {
            @Override
            public void onSuccess(AgreementEntity data) {
                if (data == null) {
                    return;
                }
                SplashStartEntity startEntity = AppData.getInstance().getSplashStartEntity(activity);
                startEntity.getAbout().setAgreement(data.getAgreement());
                startEntity.getAbout().setPrivacy_policy(data.getPrivacy());
                startEntity.getAbout().setAgreement_version(data.getAgreement_version());
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_home_five;
    }

    @Override
    protected NewsContainerFragment getTabFragment() {
        // Assumes the current fragment is a NewsContainerFragment3, as createTabContentFragment builds;
        // any other fragment type throws ClassCastException here.
        return (NewsContainerFragment3) currentFragment;
    }

    @Override
    protected BaseFragment createSettingFragment() {
        return new MyFragment();
    }

    @Override
    protected Class getHeaderActivityClass() {
        return FiveImportNewsActivity.class;
    }

    @Override
    protected void initView() {
        super.initView();
        initHeader();
        searchView = (TopSearchViewFive) findView(R.id.search_view_five);
        mineButton = (ImageView) findView(R.id.mine_button);
        mineLayout = findView(R.id.mine_layout);
        newsIndicatorView = findView(R.id.news_indicator_view);
        mineButton.setOnClickListener(this);
        headerLeft.setVisibility(View.GONE);
        headerRight.setVisibility(View.GONE);
        int size = getResources().getDimensionPixelSize(R.dimen.DIMEN_6DP);
        // Both gradient colors are red, so the indicator is a solid red dot 6dp across.
        newsIndicatorView.setBackground(ShapeUtils.createCircleGradientDrawable(size, size, new int[]{Color.RED, Color.RED}, GradientDrawable.Orientation.LEFT_RIGHT));
        headerLeftBack.setTextColor(getResources().getColor(R.color.color_000000));
        refreshUserAvatar();
    }

    private void initHeader() {
        headerLayout.setBackgroundColor(Color.WHITE);
        headerLayout2 = (LinearLayout) findViewById(R.id.header);
        StatusBarUtils2.setStatusBarColor(this, Color.TRANSPARENT, true);
    }

    @Override
    protected NewsContainerFragment createTabContentFragment() {
        return new NewsContainerFragment3();
    }

    /**
     * Position 0 shows the mine button and search bar with left gravity; other tabs hide both and
     * center the header.
     */
    @Override
    protected void updateRightButton(int position) {
        headerLeft.setVisibility(View.GONE);
        headerRight.setVisibility(View.GONE);
        if (position == 0) {
            mineLayout.setVisibility(View.VISIBLE);
            headerLayout2.setGravity(Gravity.LEFT);
            searchView.setVisibility(View.VISIBLE);
        } else {
            headerLayout2.setGravity(Gravity.CENTER_HORIZONTAL);
            searchView.setVisibility(View.GONE);
            mineLayout.setVisibility(View.GONE);
        }
        // Runs after the local changes, so anything the base class sets on the header buttons
        // wins.
        super.updateRightButton(position);
    }

    @Override
    protected void updateBackButtons() {
        super.updateBackButtons();
        // Hides the left button after the base class runs, so it stays hidden whatever the base
        // class decides.
        headerLeft.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mine_button:
                startActivity(new Intent(this, MineActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // With a null intent the earlier extras are kept, and the shortcut is applied again.
            intentExtras = intent.getExtras();
        }
        handleShortcutIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkImportantNewsUpdate();
    }

    @Override
    protected void setShareIcon() {
        BgTool.setTextColorAndIcon(this, headerRight, R.string.text_icon_five_share, Color.BLACK);
    }

    private void refreshUserAvatar() {
        AccountEntity accountEntity = AccountUtils.getAccountEntity(activity);
        if (accountEntity != null) {
            // Loads the image only when the thumb is non-empty and differs from the last one
            // shown. lastThumb is updated even when the thumb is empty.
            if (!TextUtils.isEmpty(accountEntity.getThumb()) && !accountEntity.getThumb().equals(lastThumb)) {
                imageLoader.displayImage(accountEntity.getThumb(), mineButton, ImageOptionsUtils.getHeadOptions());
            }
            lastThumb = accountEntity.getThumb();
        } else {
            // Clearing lastThumb makes the next login load its avatar even if the URL is
            // unchanged.
            lastThumb = null;
            mineButton.setImageResource(R.drawable.icon_head);
        }
    }

    private void handleShortcutIntent() {
        int menuId;
        String name;
        int contentId;
        int firstMenuId;
        if (intentExtras != null) {
            // A missing key reads as false or 0, so only intents marked as shortcuts with a
            // firstMenuId above 0 go on.
            boolean isShortcut = intentExtras.getBoolean("isShortcut");
            if (!isShortcut) {
                return;
            }
            menuId = intentExtras.getInt("menuId");
            name = intentExtras.getString("name");
            contentId = intentExtras.getInt("contentId");
            firstMenuId = intentExtras.getInt("firstMenuId");
            if (firstMenuId <= 0) {
                return;
            }
        } else {
            return;
        }
        ArrayList<MenuEntity> list = tabGroup.getMenuList();
        if (list == null || list.size() == 0) return;
        // If no tab matches firstMenuId, the first tab is selected.
        int position = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getMenuid() == firstMenuId) {
                position = i;
                break;
            }
        }
        if (position != currentPosition) {
            tabGroup.selectTab(position);
        }
        if (currentFragment instanceof NewsContainerFragment3) {
            // Deferred to a later pass of the main message queue, after the tab switch above.
            // currentFragment is read when the runnable runs.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ((NewsContainerFragment3) currentFragment).setSelectedState(menuId, contentId, name);
                }
            });
        }
    }


    private void checkRateDialog() {
        // Skipped when the update dialog already showed, when the stored version code is 623, or
        // within 7 days of the last rating time.
        if (updateDialogShown) return;
        long[] info = SharePreferenceHelper.getLastRateTimeAndVersionCode(this);
        if (info[1] == 623) return;
        // 1000*60*60*24*7 = 604,800,000 ms, which still fits in an int.
        if (System.currentTimeMillis() - info[0] < 1000 * 60 * 60 * 24 * 7) {
            return;
        }
        RateUtils.showRateDialog(this);
    }

    private void checkImportantNewsUpdate() {
        // The start date is read once and written back only after a successful reply.
        final long startDate = SharePreferenceHelper.getPushListStartDate(this);
        CTMediaCloudRequest.getInstance().requestImportNewsUpdateCount(startDate, ImportantNewsEntity.class, new CmsBackgroundSubscriber<ImportantNewsEntity>(this) {
            @Override
            public void onSuccess(ImportantNewsEntity data) {
                if (newsIndicatorView == null) {
                    return;
                }
                SharePreferenceHelper.setPushListStartDate(HomeAppFiveActivity.this, startDate);
                // A non-zero unviewed count marks the push list unread and shows the red dot. Zero
                // or null hides it.
                if (data != null && data.getNo_view_count() > 0) {
                    SharePreferenceHelper.setPushListReaded(HomeAppFiveActivity.this, false);
                    newsIndicatorView.setVisibility(View.VISIBLE);
                } else {
                    newsIndicatorView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (newsIndicatorView == null) {
                    return;
                }
                newsIndicatorView.setVisibility(View.GONE);
            }
        });
    }
}
