/*
 * Hosts three fragment pages in a ViewPager, with the title taken from the "name" extra or a
 * default string. Three tab headers use a visible indicator and bold text to mirror the current
 * page. Header taps and swipes both end in selectTab, which updates all three headers and moves
 * the pager, so the headers and the page stay in step. As InviteListener it passes the invite code
 * to InviteOthersFragment and switches to page 1 when a fragment asks to show "my invite".
 */
package com.drabetro.cloud.invite;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;

import java.util.ArrayList;

/**
 * 邀请Activity
 */
public class InviteActivity extends BaseFragmentActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener, InviteListener {

    private ViewPager viewPager;
    //邀请输入tab
    private TextView inputText;
    private View inputIndicator;
    //我的邀请tab
    private TextView myInviteText;
    private View myInviteIndicator;
    //邀请记录tab
    private TextView inviteRecordText;
    private View inviteRecordIndicator;

    private InviteInputFragment inputFragment;
    private InviteOthersFragment inviteOthersFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_invite;
    }

    @Override
    protected void initView() {
        // A missing intent, a missing extra or an empty extra all fall back to the invite_code
        // string.
        String name = getIntent() != null ? getIntent().getStringExtra("name") : "";
        if (TextUtils.isEmpty(name)) {
            name = getString(R.string.invite_code);
        }
        ((TitleView) findViewById(R.id.title_view)).setTitleText(name);

        viewPager = (ViewPager) findViewById(R.id.invite_viewpager);
        // Every page change reaches onPageSelected, which calls selectTab to restyle the headers.
        viewPager.setOnPageChangeListener(this);
        initTabs();
    }


    private void initTabs() {
        // All three indicators share one drawable size and the theme colour.
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.DIMEN_100DP);
        int themeColor = ActivityUtils.getThemeColor(this);

        findView(R.id.input_layout).setOnClickListener(this);
        inputIndicator = findView(R.id.input_indicator);
        inputIndicator.setBackground(ShapeUtils.createRectangleGradientDrawable(dimensionPixelSize, themeColor));
        inputText = (TextView) findView(R.id.input_text);

        findView(R.id.my_invite_layout).setOnClickListener(this);
        myInviteIndicator = findView(R.id.my_invite_indicator);
        myInviteIndicator.setBackground(ShapeUtils.createRectangleGradientDrawable(dimensionPixelSize, themeColor));
        myInviteText = (TextView) findView(R.id.my_invite_text);

        findView(R.id.invite_record_layout).setOnClickListener(this);
        inviteRecordIndicator = findViewById(R.id.invite_record_indicator);
        inviteRecordIndicator.setBackground(ShapeUtils.createRectangleGradientDrawable(dimensionPixelSize, themeColor));
        inviteRecordText = (TextView) findView(R.id.invite_record_text);

        // The screen starts with header 0 highlighted and page 0 requested.
        selectTab(0);
    }

    /**
     * Expects 0, 1 or 2; any other value hides every indicator and unbolds every label before
     * asking the pager for that page. onPageSelected calls back in here, but the second
     * setCurrentItem targets the page that is already current, so the loop ends.
     */
    private void selectTab(int position) {
        inputIndicator.setVisibility(0 == position ? View.VISIBLE : View.GONE);
        inputText.setTypeface(0 == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        myInviteIndicator.setVisibility(1 == position ? View.VISIBLE : View.GONE);
        myInviteText.setTypeface(1 == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        inviteRecordIndicator.setVisibility(2 == position ? View.VISIBLE : View.GONE);
        inviteRecordText.setTypeface(2 == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        viewPager.setCurrentItem(position);
    }

    @Override
    public void onInviteCode(String inviteCode) {
        // Lets InviteOthersFragment reject the user's own code; the fragment exists only after
        // afterViewInit has run.
        inviteOthersFragment.setInviteCode(inviteCode);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void afterViewInit() {
        // List order fixes page indices: 0 is InviteOthersFragment, 1 is InviteInputFragment and 2
        // is InviteRecordFragment, matching header positions 0, 1 and 2.
        inviteOthersFragment = new InviteOthersFragment();
        inviteOthersFragment.setListener(this);

        InviteRecordFragment recordFragment = new InviteRecordFragment();
        // All three fragments get this activity as listener or callback, so their requests come
        // back through the InviteListener methods here.
        recordFragment.setCallback(this);

        this.inputFragment = new InviteInputFragment();
        this.inputFragment.setCallback(this);

        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(inviteOthersFragment);
        fragments.add(this.inputFragment);
        fragments.add(recordFragment);

        InvitePagerAdapter adapter = new InvitePagerAdapter(
                getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onShowMyInvite() {
        // Only the pager is moved; the headers follow through onPageSelected.
        viewPager.setCurrentItem(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_layout:
                selectTab(0);
                // selectTab has already moved the pager, so this repeated call targets the current
                // page.
                viewPager.setCurrentItem(0);
                break;
            case R.id.my_invite_layout:
                selectTab(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.invite_record_layout:
                selectTab(2);
                viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is handled by the base-class finish helper, and the event still goes on
            // to super.
            finishActi(this, 1);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the headers matched to swipes as well as taps.
        selectTab(position);
    }
}
