/*
 * Opens the screen for one menu entry. It reads the MenuEntity passed in the intent, chooses a
 * fragment from its type and, for type "app", from its appid, fills that fragment's arguments and
 * places it in setting_frame. For some appids the template number picks between two fragment
 * variants, and several branches hide the title bar. Only the "link" branch wires the right title
 * button, whose clicks onClick forwards to the fragment.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.consult.ui.ConsultMainFragment;
import app.consult.ui.GovernmentConsultFragment;
import app.fragment.CardNewsFragmentBase;
import com.drabetro.cloud.fragments.LinkFragment;
import app.fragment.TvBroadcastFragment;
import com.drabetro.cloud.wechatandweibo.fragment.FiveTwoWeiFragment;
import com.drabetro.cloud.wechatandweibo.fragment.TwoWeiFragment;
import app.crypto.AppLogger;
import com.drabetro.cloud.broken.fragments.BrokeTabFragment;
import com.drabetro.cloud.officialaccount.fragment.PublicPlatformFragment;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;

public class ServerActivity extends BaseFragmentActivity {
    private TextView rightButton;
    private BaseFragment fragment = null;
    private MenuEntity menuEntity;
    private String pageSource;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Requires a "MenuEntity" extra; its page source is kept to build the pageSource argument
        // later.
        menuEntity = (MenuEntity) getIntent().getSerializableExtra(
                "MenuEntity");
        pageSource = menuEntity.getPageSource();
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleText(menuEntity.getName());
        titleView.setShareIcon();
        rightButton = (TextView) findView(R.id.title_right);
        // Default arguments carry isSettingActi true; branches that create a new Bundle drop this
        // flag.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSettingActi", true);
        if (menuEntity.getType().equals("stream")) {
            fragment = new TvBroadcastFragment();
        } else if (menuEntity.getType().equals("app")) {
            // Appids 210, 10002, 10015 and 10018 hide this activity's title bar; 308 keeps it and
            // passes a MenuChildEntity built here for the platform account list.
            if (menuEntity.getAppid() == 210) {
                fragment = new BrokeTabFragment();
                bundle = new Bundle();
                bundle.putSerializable("menuEntity", menuEntity);
                titleView.setVisibility(View.GONE);
            } else if (menuEntity.getAppid() == 10002) {
                // Template 5 selects the government consult fragment and any other template the
                // general one; the 10015 branch below uses the same rule.
                if (TemplateManager.getTemplates(this) == 5) {
                    fragment = new GovernmentConsultFragment();
                } else {
                    fragment = new ConsultMainFragment();
                }
                bundle = new Bundle();
                bundle.putString("title", menuEntity.getName());
                titleView.setVisibility(View.GONE);
            } else if (menuEntity.getAppid() == 10018) {
                if (TemplateManager.getTemplates(this) == 5) {
                    fragment = new FiveTwoWeiFragment();
                } else {
                    fragment = new TwoWeiFragment();
                }
                titleView.setVisibility(View.GONE);
            } else if (menuEntity.getAppid() == 10015) {
                if (TemplateManager.getTemplates(this) == 5) {
                    fragment = new GovernmentConsultFragment();
                } else {
                    fragment = new ConsultMainFragment();
                }
                bundle = new Bundle();
                bundle.putString("title", menuEntity.getName());
                titleView.setVisibility(View.GONE);
            } else if (menuEntity.getAppid() == 308) {
                fragment = new PublicPlatformFragment();
                MenuChildEntity platform = new MenuChildEntity();
                platform.setAppid(308);
                platform.setMenuid(menuEntity.getMenuid());
                platform.setTitle(getString(R.string.platform_account));
                bundle.putSerializable("entity", platform);
            }
        } else if (menuEntity.getType().equals("lbs")) {
            bundle = new Bundle();
            // Type "lbs" copies the menu's fields into a MenuChildEntity, so the card news
            // fragment gets the same entity shape as a child menu.
            bundle.putSerializable("entity", new MenuChildEntity(menuEntity.getMenuid(), menuEntity.getSort(), menuEntity.getListid(), menuEntity.getType(), menuEntity.getName(), menuEntity.getIcon(), menuEntity.getIconcolor(), menuEntity.getAppid(), menuEntity.getChannelId()));
            fragment = new CardNewsFragmentBase();
        } else if (menuEntity.getType().equals("link")) {

            // The right button is shown only for "link", the only branch that creates a
            // LinkFragment.
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(this);
            bundle.putString("url", menuEntity.getUrl());
            fragment = new LinkFragment();
            int id = menuEntity.getAppid();
            String type = menuEntity.getType();
            AppLogger.e("id  ", "" + id);
            AppLogger.e("type  ", "" + type);
        }
        // An unmatched type or appid leaves fragment null, so the frame stays empty.
        if (fragment != null) {
            // Joined with a slash, e.g. pageSource "home" and title "Services" give
            // "home/Services". Every branch gets this key, including those that replaced the
            // bundle.
            bundle.putString("pageSource", pageSource + "/" + menuEntity.getTitle());
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.setting_frame, fragment)
                    .commit();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_right) {
            if (fragment != null) {
                ((LinkFragment) fragment).updateBottomView();
            }
        }
    }

    @Override
    protected void afterViewInit() {

    }

}
