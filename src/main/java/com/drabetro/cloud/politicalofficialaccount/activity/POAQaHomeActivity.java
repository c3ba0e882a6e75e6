/*
 * Shows a two-page question-and-answer screen for one account. A pager and a two-tab header stay
 * in step in both directions, and an ask button sits alongside them. initData builds both
 * fragments from the "accountid" extra and subscribes to login events, and initView binds the
 * views. afterViewInit then attaches an adapter that reads the fragment list, so it needs both of
 * those done first. Asking requires a login: without one, a dialog starts the login screen, and
 * the result comes back through onUpdateUI, which opens the editor. Returning from the editor, or
 * a later resume after that login, calls onLoginSuccess on the second fragment.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.AppFragmentPagerAdapter;
import com.drabetro.cloud.politicalofficialaccount.fragment.POAQaAnswerFragment;
import poa.fragment.PoaMyAnswerFragment;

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

public class POAQaHomeActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, FiveConsultTabView.OnTabChangeListener {


    private FiveConsultTabView tabView;
    private TextView backView;
    private TextView askQuestionView;
    private ViewPager viewPager;
    private List<BaseFragment> fragments;

    /**
     * Page 1 of the pager, kept as a field so login events, editor results and resumes can call
     * onLoginSuccess on it directly.
     */
    private POAQaAnswerFragment myQaFragment;
    /**
     * Read from the "accountid" extra and 0 when the extra is absent; 0 makes the ask button do
     * nothing, and the value is passed to both fragments and to the editor.
     */
    private int accountId;
    /**
     * Never cleared in this class, so once set, every later onResume calls onLoginSuccess again.
     */
    private boolean needRefresh;

    /**
     * A login counts only if a stored account exists and its member id is non-empty; it is checked
     * fresh on each call, never cached.
     */
    private boolean haveLogin() {
        AccountEntity accountEntity = AccountUtils.getAccountEntity(this);
        boolean haveLogin = accountEntity != null && !StringUtils.isEmpty(accountEntity.getMemberid());
        return haveLogin;
    }

    /**
     * The positive button passes LoginType.POAHOMEPUTQA, which onUpdateUI matches in order to
     * continue into the editor once login succeeds; the negative button only closes the dialog.
     */
    private void showLoginDialog() {
        DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_login), this.getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                ActivityUtils.startLoginActivity(POAQaHomeActivity.this, LoginType.POAHOMEPUTQA);
            }
        }).show();
    }

    /**
     * Request code 0 is the one onActivityResult checks; the editor receives the account id and
     * the "type" extra "ASK".
     */
    private void startAskActivity() {
        Intent intent = new Intent(this, POAQaEditActivity.class);
        intent.putExtra("accountid", accountId);
        intent.putExtra("type", "ASK");
        startActivityForResult(intent, 0);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    @Override
    public void onTabChanged(boolean isHome) {
        // true selects page 0 (PoaMyAnswerFragment) and false selects page 1 (myQaFragment); the
        // resulting page change then recolours the tabs through onPageSelected.
        this.viewPager.setCurrentItem(isHome ? 0 : 1);
    }

    @Override
    protected void afterViewInit() {
        // The adapter reads the fragments field on every call and reports a count of 0 while it is
        // null; it also relies on initView having set viewPager.
        this.viewPager.setAdapter(new AppFragmentPagerAdapter(this.getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return (POAQaHomeActivity.this.fragments != null ? POAQaHomeActivity.this.fragments.size() : 0);
            }

            @Override
            public Fragment getItem(int i) {
                return (POAQaHomeActivity.this.fragments != null ? (Fragment) POAQaHomeActivity.this.fragments.get(i) : null);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountId = getIntent().getIntExtra("accountid", 0);
        // Subscribes this activity's onUpdateUI method, by name, to LoginAccountEntity events;
        // onDestroy removes the subscription.
        EventBus.getDefault().register(this, "onUpdateUI", LoginAccountEntity.class);
        fragments = new ArrayList<>();
        // The same Bundle instance is set as the arguments of both fragments, so accountid reaches
        // both, and the isLogin flag added later goes into that same Bundle.
        Bundle bundle = new Bundle();
        bundle.putInt("accountid", accountId);
        Fragment fragment = new PoaMyAnswerFragment();
        fragment.setArguments(bundle);
        ((List) fragments).add(fragment);
        myQaFragment = new POAQaAnswerFragment();
        // Login state is captured once, at creation. Later logins reach the fragment through
        // onLoginSuccess, not through this flag.
        bundle.putBoolean("isLogin", haveLogin());
        myQaFragment.setArguments(bundle);
        fragments.add(myQaFragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_poa_qa_home;
    }

    @Override
    protected void initView() {
        tabView = (FiveConsultTabView) findView(R.id.tab_view);
        tabView.setTabTexts(R.string.poa_ask_the_government, R.string.platfom_qa_about_me, 0);
        tabView.setOnChangeTabListener(this);
        backView = (TextView) findView(R.id.tv_back);
        BgTool.setTextColorAndIcon(this, backView, R.string.text_icon_back, R.color.color_333333, true);
        askQuestionView = (TextView) findView(R.id.tv_ask_question);
        askQuestionView.setOnClickListener(this);
        backView.setOnClickListener(this);
        viewPager = (ViewPager) findView(R.id.home_qa_viewpager);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 0, from startAskActivity, is handled here; the result code is ignored, so
        // leaving the editor without posting still triggers onLoginSuccess.
        if (requestCode == 0) {
            if (myQaFragment != null) {
                myQaFragment.onLoginSuccess();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_ask_question) {
            // An account id of 0 leaves nothing to ask about, so the tap is dropped without
            // feedback.
            if (accountId == 0) {
                return;
            }
            if (haveLogin()) {
                startAskActivity();
            } else {
                showLoginDialog();
            }
        } else if (id == R.id.tv_back) {
            finishActi(this, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData so the bus stops calling into this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 counts as the home tab, so swiping keeps the header in step with the pager.
        tabView.updateTabColors(position == 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set once a login started from the ask button has succeeded
        if (needRefresh) {
            if (myQaFragment != null) {
                myQaFragment.onLoginSuccess();
            }
        }

    }

    /**
     * EventBus calls this for each posted LoginAccountEntity, and failed logins are ignored.
     * POAHOMEMYQA refreshes the answers fragment at once. POAHOMEPUTQA, the type the ask dialog
     * sends, sets needRefresh and goes straight on to the editor.
     */
    public void onUpdateUI(LoginAccountEntity entity) {
        if (entity.isSuccess) {
            LoginType type = entity.loginType;
            if (type == LoginType.POAHOMEMYQA) {
                myQaFragment.onLoginSuccess();
            } else if (type == LoginType.POAHOMEPUTQA) {
                needRefresh = true;
                startAskActivity();
            }
        }

    }
}
