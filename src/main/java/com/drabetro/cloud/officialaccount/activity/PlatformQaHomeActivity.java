/*
 * Shows a two-page ViewPager of question-and-answer fragments for one account and keeps a two-tab
 * header in step with it in both directions: tab taps set the pager item, and page changes recolor
 * the tabs. The ask button opens the question editor with request code 0, but only when an account
 * id came in with the intent and a member id is stored; otherwise a dialog starts login with the
 * put-question login type. Login results arrive through EventBus in onUpdateUI, which is
 * registered in initData and unregistered in onDestroy. The second fragment is refreshed on return
 * from the editor, after a login of the my-Q&A type, and on each resume once needRefresh is set.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.AppFragmentPagerAdapter;
import com.drabetro.cloud.officialaccount.fragment.PlatformQaAnswerFragment;
import com.drabetro.cloud.officialaccount.fragment.PlatformNoAnswerFragment;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.consult.view.FiveConsultTabView;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PlatformQaHomeActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, FiveConsultTabView.OnTabChangeListener {

    private ViewPager viewPager;
    private FiveConsultTabView tabView;
    private List<BaseFragment> fragments;
    private PlatformQaAnswerFragment myQaFragment;
    private String accountId;
    private TextView backView;
    private TextView askView;
    /**
     * Set only after a login that began from the ask button, and never reset, so from then on
     * every onResume refreshes the second fragment.
     */
    private boolean needRefresh;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_qa_home;
    }

    @Override
    protected void initView() {
        tabView = (FiveConsultTabView) findView(R.id.tab_view);
        // The left tab stands for pager page 0 and the right tab for page 1, the mapping
        // onTabChanged and onPageSelected both rely on.
        tabView.setTabTexts(R.string.answer_and_response
                , R.string.platfom_qa_about_me, 0);
        tabView.setOnChangeTabListener(this);
        backView = (TextView) findView(R.id.tv_back);
        BgTool.setTextColorAndIcon(this, backView, R.string.text_icon_back, R.color.color_333333, true);
        askView = (TextView) findView(R.id.tv_ask_question);
        askView.setTextSize(15);
        askView.setTextColor(ActivityUtils.getThemeColor(this));
        // The activity listens to both views; onClick tells them apart by view id.
        askView.setOnClickListener(this);
        backView.setOnClickListener(this);
        viewPager = (ViewPager) findView(R.id.home_qa_viewpager);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountId = getIntent().getStringExtra("accountid");
        // onUpdateUI receives the login results
        EventBus.getDefault().register(this, "onUpdateUI", LoginAccountEntity.class);
        fragments = new ArrayList<>();
        // Both fragments share this bundle, so each gets the account id and the login flag
        Bundle bundle = new Bundle();
        bundle.putString("accountid", accountId);
        BaseFragment fragment = new PlatformNoAnswerFragment();
        fragment.setArguments(bundle);
        fragments.add(fragment);

        myQaFragment = new PlatformQaAnswerFragment();
        // The login flag is captured once, here. Later logins reach the fragment through
        // refreshIfViewLoaded() in onUpdateUI, not through this argument.
        bundle.putBoolean("isLogin", isLoggedIn());
        myQaFragment.setArguments(bundle);
        fragments.add(myQaFragment);
    }

    @Override
    protected void afterViewInit() {
        // The adapter reads the fragments field on each call: position 0 is the no-answer
        // fragment, position 1 the answer fragment, matching the tab order.
        AppFragmentPagerAdapter adapter = new AppFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments != null ? fragments.size() : 0;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments != null ? fragments.get(position) : null;
            }
        };
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // True only for page 0, the left tab, so a swipe keeps the tab highlight in step with the
        // page.
        tabView.updateTabColors(position == 0);
    }

    @Override
    public void onTabChanged(boolean isLeftPress) {
        viewPager.setCurrentItem(isLeftPress ? 0 : 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one startAskActivity uses; resultCode is not checked, so any
        // return from the editor refreshes the second fragment.
        if (requestCode == 0) {
            if (myQaFragment != null) {
                myQaFragment.refreshIfViewLoaded();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ask_question:
                // Without an account id the tap does nothing at all, not even the login prompt.
                if (!TextUtils.isEmpty(accountId)) {
                    if (isLoggedIn()) {
                        startAskActivity();
                    } else {
                        showLoginDialog();
                    }
                }
                break;
            case R.id.tv_back:
                finishActi(this, 1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so EventBus stops delivering login results to
        // this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            if (myQaFragment != null) {
                myQaFragment.refreshIfViewLoaded();
            }
        }
    }

    /**
     * Only successful logins act. The my-Q&A type refreshes the second fragment at once; the
     * put-question type, sent from the login dialog, resumes the interrupted ask by opening the
     * editor and flags a refresh for the next resume. Other login types are ignored.
     */
    public void onUpdateUI(LoginAccountEntity entity) {
        if (entity.isSuccess) {
            if (entity.loginType == LoginType.PLATFORMHOMEMYQA) {
                myQaFragment.refreshIfViewLoaded();
            } else if (entity.loginType == LoginType.PLATFORMHOMEPUTQA) {
                needRefresh = true;
                startAskActivity();
            }
        }
    }

    /**
     * Logged in means a stored account entity whose member id is non-empty.
     */
    private boolean isLoggedIn() {
        AccountEntity accountEntity = AccountUtils.getAccountEntity(this);
        return accountEntity != null && !StringUtils.isEmpty(accountEntity.getMemberid());
    }

    private void showLoginDialog() {
        DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_login)
                , getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        // The put-question login type lets onUpdateUI know to continue into the
                        // editor after a successful login.
                        ActivityUtils.startLoginActivity(PlatformQaHomeActivity.this, LoginType.PLATFORMHOMEPUTQA);
                    }
                }).show();
    }

    private void startAskActivity() {
        Intent intent = new Intent(this, PlatformQaEditActivity.class);
        intent.putExtra("accountid", accountId);
        intent.putExtra("type", "ASK");
        // Code 0 is matched in onActivityResult to refresh the answer list.
        startActivityForResult(intent, 0);
        AnimationUtil.setActivityAnimation(this, 0);
    }
}
