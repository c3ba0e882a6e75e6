/*
 * Hosts a LinkFragment that shows a web page or HTML, with a title bar for back, share and close.
 * initData reads url, html, title and several flags from the intent. afterViewInit builds the
 * fragment with the same values as arguments and registers this activity as its share-info and
 * link-change listener. Back, from the title button or the key, first steps through the WebView
 * history and hides share; otherwise it finishes.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.drabetro.cloud.fragments.LinkFragment;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.ShareEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;

/**
 * <p/>
 * <p/>
 * Title: LinkActivity 链接 & 专题 <br/>
 */
public class LinkActivity extends BaseFragmentActivity implements LinkFragment.ShareInfoListener, LinkFragment.LinkChangeListener {
    private FragmentManager fragmentManager;
    private TextView middleTitle, closeText, rightButton;
    private String url,htmlContent, title;
    private LinkFragment webFragment;
    /**
     * shareVisible sets only the share button's starting state; onShareInfo and back navigation
     * change it later.
     */
    private boolean shareVisible = true,countIntegral;
    private int appId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_link;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            htmlContent = intent.getStringExtra("html");
            title = intent.getStringExtra("title");
            // Defaults when an extra is missing: integral counting on, appid 3, share shown. The
            // key spelling "isCountIntegarl" must match the senders and the fragment argument
            // below.
            countIntegral = intent.getBooleanExtra("isCountIntegarl",true);
            appId = intent.getIntExtra("appid",3);
            shareVisible = intent.getBooleanExtra("isShareVisi", true);
        }
        // addWebFragment uses this manager to place the fragment.
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitleText(title);
        titleView.adjustMiddleLayout();
        findView(R.id.title_left).setOnClickListener(this);
        middleTitle = findView(R.id.title_middle);
        titleView.setShareIcon();
        rightButton = findView(R.id.title_right);
        // INVISIBLE rather than GONE keeps the button's space in the title bar.
        rightButton.setVisibility(shareVisible?View.VISIBLE:View.INVISIBLE);
        rightButton.setOnClickListener(this);
        closeText = findView(R.id.close_text);
        closeText.setVisibility(View.GONE);
        closeText.setOnClickListener(this);

    }

    @Override
    protected void afterViewInit() {
        // commit() only schedules the transaction, so the listeners set right after it are already
        // in place when the fragment is attached.
        addWebFragment();
        webFragment.setShareInfoListener(this);
        webFragment.setChangeViewByLink(this);
    }

    private void addWebFragment() {
        webFragment = new LinkFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("html", htmlContent);
        bundle.putBoolean("isCountIntegarl",countIntegral);
        bundle.putInt("appid",appId);
        webFragment.setArguments(bundle);
        // replace() removes any fragment already in content_fragment before adding this one.
        fragmentManager.beginTransaction().replace(R.id.content_fragment, webFragment).commit();
    }

    /**
     * Called by the title's right button and forwards to the fragment's updateBottomView(), which opens the share menu.
     */
    public void refreshWebFragment(){
        if(webFragment != null) {
            webFragment.updateBottomView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // Back steps through web history first; the share button is hidden until
                // onShareInfo shows it again for the page.
                if (webFragment != null && webFragment.getWebView() != null && webFragment.getWebView().canGoBack()) {
                    rightButton.setVisibility(View.INVISIBLE);
                    webFragment.getWebView().goBack();
                } else {
                    finishActi(this, 1);
                }
                break;
            case R.id.title_right:
                refreshWebFragment();
                break;
            case R.id.close_text:
                finishActi(this, 1);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fragment's reloadWebView runs after super.onDestroy, and only when a WebView exists.
        if (webFragment != null && webFragment.getWebView() != null) {
            webFragment.reloadWebView();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webFragment != null && webFragment.getWebView() != null && webFragment.getWebView().canGoBack()) {
            rightButton.setVisibility(View.INVISIBLE);
            webFragment.getWebView().goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onChangeViewByLink() {
        // The close text appears only once there is history to go back through; the title is
        // narrowed from 12 to 8 ems to leave room for it.
        if (webFragment != null && webFragment.getWebView() != null && webFragment.getWebView().canGoBack()) {
            closeText.setVisibility(View.VISIBLE);
            middleTitle.setEms(8);
        } else {
            closeText.setVisibility(View.GONE);
            middleTitle.setEms(12);
        }
    }

    @Override
    public void onShareInfo(boolean isVisible, ShareEntity mShareEntity) {
        if (isVisible) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.INVISIBLE);
        }
    }
}
