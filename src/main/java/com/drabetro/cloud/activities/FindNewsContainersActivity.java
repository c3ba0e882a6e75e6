/*
 * Hosts the content of one menu item in a single fragment container. afterViewInit builds the
 * fragment from the "MenuEntity" extra: a LinkFragment loaded with the menu url for "link" menus,
 * or a news container picked by the template number. For the menu named as the service string it
 * first checks location and phone-state permissions, and the permission handler attaches the
 * fragment once none are missing. The back key is offered first to the video player, then to the
 * fragment's own back handling, then to the web view's history, and only after that does the
 * activity finish. The fragment field is shared state read by the permission handler, the back
 * logic, the lifecycle forwarding and the close label.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.drabetro.cloud.fragments.LinkFragment;
import app.fragment.NewsContainerFragment;
import app.fragment.NewsContainerFragment2;
import app.fragment.NewsContainerFragment3;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.DialogUtils;
import com.zt.player.IjkVideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts one fragment for the MenuEntity: a LinkFragment for "link" menus, otherwise a news
 * container chosen by template.
 */
public class FindNewsContainersActivity extends BaseFragmentActivity implements LinkFragment.LinkChangeListener {
    /**
     * Hidden for the listed special apps and stream menus, and shown again by the back key while
     * fragmentShown is false.
     */
    private TitleView titleView;
    private MenuEntity menuEntity;
    /**
     * Close label: visible only while the hosted web view has history to go back through, and a
     * click on it finishes at once.
     */
    private TextView closeText;
    private TextView rightText;
    /**
     * Set true whenever a fragment is built or the title is hidden. It stays false when the extra
     * is missing. In that case the first back press shows the title in portrait, and the second
     * finishes.
     */
    private boolean fragmentShown = false;
    /**
     * Package-private so the permission handler can attach it. It is built once and reused if
     * afterViewInit runs again.
     */
    BaseFragment fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_find_newscontainers;
    }

    @Override
    protected void initView() {
        titleView = findView(R.id.title_view);
        findView(R.id.title_left).setOnClickListener(this);
        closeText = findView(R.id.close_text);
        closeText.setVisibility(View.GONE);
        closeText.setOnClickListener(this);
        titleView.setShareIcon();
        rightText = findView(R.id.title_right);
        rightText.setOnClickListener(this);
        // permissionCallback is a field initialiser, so it already exists here, before
        // afterViewInit may call checkPerms.
        setPermissionCallback(permissionCallback);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        menuEntity = (MenuEntity) getIntent().getSerializableExtra("MenuEntity");
    }

    @Override
    protected void afterViewInit() {
        // Without a menu entity no fragment is built, and the title is left blank.
        if (menuEntity != null) {
            titleView.setTitleText(menuEntity.getName());
            if (fragment == null) {
                if ("link".equals(menuEntity.getType())) {
                    rightText.setVisibility(View.VISIBLE);
                    fragmentShown = true;
                    fragment = new LinkFragment();
                    fragment.setChangeViewByLink(this);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", menuEntity.getUrl());
                    // Link pages report the page source with "/" and the menu name appended;
                    // template pages report it unchanged.
                    bundle.putString("pageSource", menuEntity.getPageSource() + "/" + menuEntity.getName());
                    fragment.setArguments(bundle);
                    // If checkPerms returns true, nothing is missing and the method falls through
                    // to the commit below.
                    if (getResources().getString(R.string.service).equals(menuEntity.getName())) {
                        // the fragment is attached from the permission callback once permissions are granted
                        if (!this.checkPerms(new String[]{
                                "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE",})) {
                            return;
                        }
                    }
                } else {
                    rightText.setVisibility(View.INVISIBLE);
                    fragmentShown = true;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isSupportAddDesk", false);
                    bundle.putString("pageSource", menuEntity.getPageSource());
                    fragment = createTemplateFragment();
                    // The NewsContainerFragment2 template has search turned off when shown inside
                    // this screen.
                    if (fragment instanceof NewsContainerFragment2) {
                        ((NewsContainerFragment2) fragment).searchEnabled = false;
                    }
                    fragment.bindData(menuEntity);
                    fragment.setArguments(bundle);
                }
                // Both branches register this activity as the link-change listener; that listener
                // drives onChangeViewByLink and so the close label.
                fragment.setChangeViewByLink(this);
            }
            if (isSpecialApp()) {
                titleView.setVisibility(View.GONE);
                fragmentShown = true;
            }
            // replace rather than add, so a second run puts the same fragment back instead of
            // stacking a copy.
            getSupportFragmentManager().beginTransaction().replace(R.id.find_newscontainers_layout, fragment).commit();
        } else {
            titleView.setTitleText("");
        }
    }

    private BaseFragment createTemplateFragment() {
        int templates = TemplateManager.getTemplates(this);
        // Template value 4 selects NewsContainerFragment2, 5 selects NewsContainerFragment3, and
        // any other value the default NewsContainerFragment.
        if (templates == 4) {
            return new NewsContainerFragment2();
        } else if (templates == 5) {
            return new NewsContainerFragment3();
        } else {
            return new NewsContainerFragment();
        }
    }

    // modules whose pages are shown without the title bar
    private boolean isSpecialApp() {
        int appId = menuEntity.getAppid();
        String type = menuEntity.getType();
        return appId == 10015 ||
                appId == 10002 ||
                appId == 10018 ||
                appId == 10099 ||
                appId == 210 ||
                appId == 209 ||
                appId == 213 ||
                "stream".equals(type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                handleBack();
                break;
            case R.id.close_text:
                finishActi(this, 1);
                break;
            case R.id.title_right:
                // The right title view is visible only for "link" menus, where fragment is a
                // LinkFragment. Invisible views get no clicks.
                if (fragment != null) {
                    ((LinkFragment) fragment).updateBottomView();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The player gets the key first, and if it handles it nothing else happens.
            if (IjkVideoPlayerManager.getInstance().onBackKeyPressed()) {
                return true;
            }
            // The fragment's own back handling comes first; otherwise handleBack walks the web
            // history or finishes.
            if (fragment != null && fragment.isNeedBack()) {
                fragment.goBack();
            } else if (fragmentShown) {
                handleBack();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                titleView.setVisibility(View.VISIBLE);
                fragmentShown = true;
            }
            // Every back key press is consumed here and never reaches super.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBack() {
        // Nothing to walk back through, so the activity closes.
        if (menuEntity == null || fragment == null) {
            finishActi(this, 1);
        } else {
            LinkFragment webFragment = getLinkOrTemplateFragment();
            // The fragment found may be null; in that case, or when the web view has no history,
            // the activity finishes.
            if (webFragment != null && webFragment.getWebView().canGoBack()) {
                webFragment.getWebView().goBack();
            } else {
                finishActi(this, 1);
            }
        }
    }

    @Override
    public void onChangeViewByLink() {
        // Called when the hosted web page changes; the close label appears only once the page has
        // history.
        LinkFragment webFragment = getLinkOrTemplateFragment();
        if (webFragment != null && webFragment.getWebView().canGoBack()) {
            closeText.setVisibility(View.VISIBLE);
        } else {
            closeText.setVisibility(View.GONE);
        }
    }

    private LinkFragment getLinkOrTemplateFragment() {
        LinkFragment webFragment;
        // menuEntity is non-null here: handleBack checks it, and the fragment that triggers
        // onChangeViewByLink exists only when it is set.
        if (menuEntity.getType().equals("link")) {
            webFragment = (LinkFragment) fragment;
        } else {
            // Non-link menus use the channel fragment inside the template container, read through
            // the class that matches template 4 or the default.
            int templates = TemplateManager.getTemplates(this);
            if (templates == 4) {
                webFragment = ((NewsContainerFragment2) fragment).getChannelFragment();
            } else {
                webFragment = ((NewsContainerFragment) fragment).getChannelFragment();
            }
        }
        return webFragment;
    }

    class PermissionCallbackHandler implements PermissionCallback {
        final FindNewsContainersActivity activity;
        /**
         * Number of permission dialogs confirmed so far; once it equals the number of listed
         * permissions, the activity finishes.
         */
        int pendingCount;

        PermissionCallbackHandler(FindNewsContainersActivity findNewsActivity) {
            activity = findNewsActivity;
            pendingCount = 0;
        }

        @Override
        public void noPermission(List<String> perms) {
            // An empty list means nothing is missing, so the fragment built in afterViewInit is
            // attached now.
            if (perms.size() == 0) {
                activity.fragment.setChangeViewByLink(activity);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.find_newscontainers_layout, activity.fragment).commit();
                return;
            }
            List<String> excluded = new ArrayList<>();
            for (String perm : perms) {
                // Collects the permissions for which Android reports that no rationale should be
                // shown, such as those the user set never to be asked again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                    excluded.add(perm);
                }
            }
            // When every missing permission can still show a rationale, the activity simply
            // finishes.
            if (excluded.size() == 0) {
                activity.finish();
                return;
            }
            // One dialog per collected permission, all sharing the same list. Phone state gets the
            // device message, and any other permission the location message.
            for (int i = 0; i < excluded.size(); i++) {
                String permission = excluded.get(i);
                int messageId = permission.equals("android.permission.READ_PHONE_STATE") ? R.string.device_perm_dialog_msg
                        : R.string.location_perm_dialog_msg;
                ActivityUtils.showPermDialog(activity, messageId, new PermissionDialogListener(
                        PermissionCallbackHandler.this, excluded));
            }
        }

        class PermissionDialogListener implements DialogUtils.OnAlertDialogListener {
            final PermissionCallbackHandler handler;
            final List list;

            PermissionDialogListener(PermissionCallbackHandler callbackHandler, List permList) {
                handler = callbackHandler;
                list = permList;
            }

            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                // Each confirmed dialog raises the shared count. With two collected permissions,
                // the activity finishes only on the second confirmation.
                handler.pendingCount++;
                if (handler.pendingCount == list.size()) {
                    activity.finish();
                }
            }

            @Override
            public void onNegativeClick(Dialog dialog, View view) {
            }
        }
    }
    PermissionCallback permissionCallback = new PermissionCallbackHandler(this);

    @Override
    protected void onPause() {
        super.onPause();
        if (fragment != null) {
            // fragment stays null when the extra is missing or before afterViewInit runs, hence
            // the check in both lifecycle hooks.
            fragment.onFragmentPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fragment != null) {
            fragment.onFragmentResume();
        }
    }

    /**
     * Shows or hides the title bar, e.g. while the page's video plays full screen.
     */
    public void setTabVisibility(int visibility) {
        // Only the title bar changes; the fragmentShown flag is not changed here.
        titleView.setVisibility(visibility);
    }

}
