/*
 * Hosts a single service page in the newservicecontent container. The page is either a native
 * fragment picked by a numeric service type or, for a URL, a web LinkFragment, chosen by the
 * intent's "local" extra. initData parses the intent into fields that initView and showFragment
 * read, and afterViewInit builds and commits the fragment. The title back arrow and the hardware
 * back key first walk back through the web view's history and only finish once it has none. The
 * close text, shown only while the web view can go back, finishes the activity at once. Pause and
 * resume are passed on to the hosted fragment.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.comment.NewsShareDialogs;
import app.consult.ui.ConsultMainFragment;
import app.consult.ui.GovernmentConsultFragment;
import com.drabetro.cloud.fragments.LinkFragment;
import app.fragment.PoliticianFragment;
import app.fragment.ServiceFragment;
import app.fragment.TvBroadcastFragment;
import com.drabetro.cloud.broken.fragments.BrokeTabFragment;
import com.drabetro.cloud.officialaccount.fragment.PublicPlatformFragment;
import com.drabetro.cloud.wechatandweibo.fragment.FiveTwoWeiFragment;
import com.drabetro.cloud.wechatandweibo.fragment.TwoWeiFragment;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.ShareSDKUtils;

public class NewServiceActivity extends BaseFragmentActivity implements LinkFragment.LinkChangeListener {

    private String url;
    private String name;
    private TextView rightTextView;
    private String pageSource;
    /**
     * Stays 0 when "from" is missing, empty or "0"; no case in showFragment matches 0.
     */
    private int serviceType;
    private BaseFragment currentFragment;
    private TitleView titleView;
    private TextView closeTextView;
    /**
     * False by default, which selects the web branch and loads url.
     */
    private boolean isLocal;

    private void showFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Bundle bundle = new Bundle();
        if (isLocal) {
            // Local pages hide the title by default; only codes 308 and 212 show it again.
            titleView.setVisibility(View.GONE);
            MenuChildEntity entity = new MenuChildEntity();
            entity.setName(name);
            // A code without a case leaves currentFragment null on the first call. setArguments
            // then throws, afterViewInit catches it, and the container stays empty.
            switch (serviceType) {
                case 209:
                case 213:
                    currentFragment = new TvBroadcastFragment();
                    bundle.putSerializable("entity", entity);
                    break;
                case 308:
                    titleView.setVisibility(View.VISIBLE);
                    currentFragment = new PublicPlatformFragment();
                    bundle.putSerializable("entity", entity);
                    break;
                case 210:
                    currentFragment = new BrokeTabFragment();
                    bundle.putSerializable("entity", entity);
                    break;
                case 212:
                    titleView.setVisibility(View.VISIBLE);
                    currentFragment = new PoliticianFragment();
                    bundle.putSerializable("entity", entity);
                    break;
                case 400:
                    currentFragment = new ServiceFragment();
                    bundle.putSerializable("entity", entity);
                    break;
                // These codes pass a "title" string rather than the entity, and template 5 picks
                // the government consult variant.
                case 10002:
                case 10015:
                    bundle.putString("title", entity.getName());
                    currentFragment = TemplateManager.getTemplates(this) == 5 ? new GovernmentConsultFragment()
                            : new ConsultMainFragment();
                    break;
                // This branch puts nothing in the bundle, so the fragment gets empty arguments.
                case 10018:
                    if (TemplateManager.getTemplates(this) == 5) {
                        currentFragment = new FiveTwoWeiFragment();
                    } else {
                        currentFragment = new TwoWeiFragment();
                    }
                    break;
            }
        } else {
            // The web fragment is built only once, and it registers this activity so it can call
            // onChangeViewByLink.
            if (currentFragment == null) {
                currentFragment = new LinkFragment();
                ((LinkFragment) currentFragment).setChangeViewByLink(this);
                // The url and pageSource go only into the bundle built the first time, when the
                // fragment is created.
                bundle.putString("url", url);
                bundle.putString("pageSource", pageSource);
            }
            titleView.setVisibility(View.VISIBLE);
            // The right text triggers sharing, so it is only made visible for web pages.
            rightTextView.setVisibility(View.VISIBLE);
        }
        currentFragment.setArguments(bundle);
        // Uses replace, so any fragment already in the container is removed rather than stacked.
        ft.replace(R.id.newservicecontent, currentFragment);
        ft.commit();
    }

    private void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        isLocal = intent.getBooleanExtra("local", false);
        // "from" is parsed as an integer; for example, "210" with local=true gives
        // BrokeTabFragment. A non-numeric value makes Integer.valueOf throw a
        // NumberFormatException.
        if (!TextUtils.isEmpty(intent.getStringExtra("from")) && !"0".equals(intent.getStringExtra("from"))) {
            serviceType = Integer.valueOf(intent.getStringExtra("from"));
        }
        url = intent.getStringExtra("url");
        name = intent.getStringExtra("name");
        pageSource = intent.getStringExtra("pageSource");
    }

    private void shareContent() {
        // Does nothing unless both url and name are non-empty, even on a web page.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(name)) {
            NewsDetailEntity entity = new NewsDetailEntity();
            entity.setTitle(name);
            entity.setShare_url(url);
            // The service type is stored as appId on the share entity.
            entity.appId = serviceType;
            // When a web page is showing, sharing is left to the fragment's updateBottomView.
            // Otherwise navigation type 5 opens the app's own share dialog, and any other type
            // goes to ShareSDKUtils with the service type.
            if (currentFragment != null && currentFragment instanceof LinkFragment) {
                ((LinkFragment) currentFragment).updateBottomView();
            } else {
                if (TemplateManager.getNavType(this) == 5) {
                    NewsShareDialogs.showShareDialog(this, entity, null);
                } else {
                    ShareSDKUtils.showShare(this, serviceType, null, "", url, "", name);
                }
            }
        }
    }

    @Override
    protected void afterViewInit() {
        // Any exception while building the fragment is printed and swallowed, so the screen stays
        // open with an empty container.
        try {
            showFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        parseIntent(getIntent());
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        // Uses the name read by parseIntent, so the title is null-titled if the intent had no
        // "name".
        titleView.setTitleText(name);
        // The activity handles clicks for the back arrow, the right text and the close text, and
        // onClick dispatches by view id.
        titleView.findViewById(R.id.title_left).setOnClickListener(this);
        titleView.adjustMiddleLayout();
        rightTextView = (TextView) findView(R.id.title_right);
        rightTextView.setOnClickListener(this);
        closeTextView = (TextView) titleView.findViewById(R.id.close_text);
        closeTextView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.newservicefragment;
    }

    @Override
    public void onChangeViewByLink() {
        // Called back by the LinkFragment registered in showFragment. The close text is visible
        // only while its web view has history to go back to, and is hidden for native fragments.
        if (currentFragment instanceof LinkFragment) {
            LinkFragment fragment = (LinkFragment) this.currentFragment;
            if (fragment.getWebView() != null && fragment.getWebView().canGoBack()) {
                closeTextView.setVisibility(View.VISIBLE);
            } else {
                closeTextView.setVisibility(View.GONE);
            }
        } else {
            closeTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // Going back in the web view's history takes priority; the activity finishes only
                // when there is no history or the page is native.
                if (currentFragment instanceof LinkFragment
                        && ((LinkFragment) currentFragment).getWebView().canGoBack()) {
                    ((LinkFragment) currentFragment).getWebView().goBack();
                } else {
                    finishActi(NewServiceActivity.this, 1);
                }
                break;
            case R.id.title_right:
                shareContent();
                break;
            case R.id.close_text:
                // Close finishes immediately, skipping any web history.
                finishActi(NewServiceActivity.this, 1);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back mirrors the title back arrow. Every other key gets the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // When the web view goes back, returning true consumes the key so the activity stays
            // open.
            if (currentFragment != null && currentFragment instanceof LinkFragment
                    && ((LinkFragment) currentFragment).getWebView().canGoBack()) {
                ((LinkFragment) currentFragment).getWebView().goBack();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null when showFragment has not run or failed, so the guard skips the forwarding.
        if (currentFragment != null) {
            currentFragment.onFragmentPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentFragment != null) {
            currentFragment.onFragmentResume();
        }
    }

    /**
     * Shows or hides the title bar, e.g. while the service's video plays full screen.
     */
    public void setTabVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }
}
