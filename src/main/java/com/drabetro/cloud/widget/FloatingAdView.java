/*
 * Shows a small image overlay in the bottom-right corner of an Activity's window and routes taps
 * on it according to a shared, statically configured item. Static setters set the image URL, the
 * item and whether the feature is enabled, and every instance reads them; when disabled, the
 * constructor, show and hide do nothing. Window changes are posted to a Handler on the main
 * looper, and the shown flag records whether the layout is currently attached. EventBus delivers
 * EBAudioVoiceVisiEntity events to onUpdateUI, which raises or lowers the overlay, and destroy
 * detaches the view if attached, unregisters and clears pending posts.
 */
package com.drabetro.cloud.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.db.DbManager;
import app.db.EntityStore;

import com.bumptech.glide.Glide;
import com.drabetro.cloud.activities.IntegarlMallActivity;
import com.drabetro.cloud.activities.NewServiceActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.contribute.ContributeActivity;
import com.drabetro.cloud.entities.EBAudioVoiceVisiEntity;
import com.drabetro.cloud.entities.EBCategoryEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.entities.TabChangeEntity;
import com.drabetro.cloud.invite.InviteActivity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.meizhou.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 悬浮窗
 */
public class FloatingAdView implements View.OnClickListener {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private FrameLayout floatLayout;
    /**
     * Horizontal distance from the right edge; the default 20 is replaced by the DIMEN_10DP pixel
     * offset in computeOffsets before the view is positioned.
     */
    private int marginX = 20;
    /**
     * Distance from the bottom edge, since gravity is BOTTOM; computed as marginX plus DIMEN_48DP,
     * and updatePosition adds DIMEN_72DP on top of it.
     */
    private int topOffset;
    private ImageView floatImage, closeImage;
    private Activity activity;
    /**
     * Only read by isVisible and canShow; changing these flags does not attach or detach the view.
     */
    private boolean visible = true;
    private boolean allowShow = true;
    /**
     * True while floatLayout is added to the window manager; removeFloatView, restoreFloatView and
     * destroy check it so the same view is not removed or re-added twice.
     */
    private boolean shown = true;
    private Handler handler;
    /**
     * Class-wide configuration shared by all instances; the image is loaded only once, in
     * addFloatView, so setImageUrl must run before an instance is created.
     */
    private static String imageUrl = "";
    private static NewItem item;
    private static boolean enabled = false;

    static {
        // Gives item a default instance so onClick has an object to inspect before setItem is
        // called.
        item = new NewItem();
    }

    public FloatingAdView(Activity activity) {
        initialize(activity);
    }

    private void initialize(Activity activity) {
        // When disabled no handler, view or subscription is created, and an instance built now
        // never gets a view even if enabled later.
        if (!enabled) return;
        handler = new Handler(activity.getMainLooper());
        this.activity = activity;
        // The view is attached in a posted runnable on the main looper; hide and show post to the
        // same handler, so their requests queue behind this add in order.
        handler.post(new Runnable() {
            @Override
            public void run() {
                addFloatView();
            }
        });
        // Registers onUpdateUI by method name for EBAudioVoiceVisiEntity events; the isRegistered
        // check avoids registering the same instance twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this, "onUpdateUI", EBAudioVoiceVisiEntity.class);
        }
    }

    /**
     * Builds the window parameters, inflates the layout, attaches it and then positions it; must
     * run on the main thread after initialize has set activity.
     */
    private void addFloatView() {
        layoutParams = new WindowManager.LayoutParams();
        windowManager = activity.getWindowManager();
        computeOffsets();

        // 设置悬浮视图Flag不拦截事件
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With BOTTOM|RIGHT gravity, x and y are measured inward from the right and bottom edges,
        // so a larger y moves the view up.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        floatLayout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.float_view_layout, null);
        floatImage = (ImageView) floatLayout.findViewById(R.id.iv_float);
        closeImage = (ImageView) floatLayout.findViewById(R.id.iv_x);
        floatImage.setOnClickListener(FloatingAdView.this);
        closeImage.setOnClickListener(FloatingAdView.this);
        // The view is attached first, and x and y only take effect through the updateViewLayout
        // call below.
        windowManager.addView(floatLayout, layoutParams);
        shown = true;
        floatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        floatLayout.setOnClickListener(this);
        layoutParams.y = topOffset;
        layoutParams.x = marginX;
        windowManager.updateViewLayout(floatLayout, layoutParams);
        // The image is loaded only here; restoreFloatView re-adds the same view without reloading
        // it.
        Glide.with(activity).load(imageUrl).into(floatImage);
    }

    /**
     * removeViewImmediate detaches synchronously so shown can be cleared at once; nothing happens
     * if the view was never created or is already removed.
     */
    private void removeFloatView() {
        if (floatLayout != null && shown) {
            windowManager.removeViewImmediate(floatLayout);

            shown = false;
        }
    }

    /**
     * Example: if DIMEN_10DP resolves to 30 px and DIMEN_48DP to 144 px, marginX becomes 30 and
     * topOffset 174.
     */
    private void computeOffsets() {
        Resources r = activity.getResources();
        marginX = r.getDimensionPixelOffset(R.dimen.DIMEN_10DP);
        topOffset = marginX + r.getDimensionPixelSize(R.dimen.DIMEN_48DP);
    }

    /**
     * Read by the constructor, show and hide; an instance constructed while disabled stays without
     * a view.
     */
    public static void setEnabled(boolean enabled) {
        FloatingAdView.enabled = enabled;
    }

    public static void setImageUrl(String imageUrl) {
        FloatingAdView.imageUrl = imageUrl;
    }

    public static void setItem(NewItem item) {
        FloatingAdView.item = item;
    }

    /**
     * Re-adds the same layout with the last layoutParams, so any position set by updatePosition is
     * kept.
     */
    private void restoreFloatView() {
        if (floatLayout != null && !shown) {
            windowManager.addView(floatLayout, layoutParams);
            shown = true;
        }
    }

    /**
     * Page source code passed to the news detail screen; 0 unless a subclass overrides it.
     */
    protected int getPageSource() {
        return 0;
    }

    /**
     * Sets the poster id on the shared static item itself, so the change stays for later taps and
     * other instances.
     */
    private void openNewsDetail(final Context context) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        item.setPoster_id(0);
        ActivityUtils.startNewsDetailActivity(context, intent, bundle, item, getPageSource(), 0);
    }

    /**
     * Treats menuIdStr as a numeric menu id; Integer.parseInt throws NumberFormatException on
     * other text. It first finds the top-level tab holding the id, as a top menu or one of its
     * submenus, then looks the id up in that tab's cached child menus, stores the row as in use
     * and posts the selection.
     */
    private void openMenuById(String menuIdStr) {
        if (!TextUtils.isEmpty(menuIdStr)) {
            final int menuId = Integer.parseInt(menuIdStr);
            final StartEntity startEntity = AppData.getInstance().getStartEntity(activity);
            SplashMenuEntity splashMenuEntity = AppData.getInstance().getSplashMenuEntity(activity);
            int tabPos = 0;
            boolean onTop = false;
            int tabId = 0;
            // Indexes startEntity's menu with the splash menu's size, so both must list the top
            // menus in the same order and startEntity must have at least as many.
            if (splashMenuEntity != null && splashMenuEntity.getMenu() != null && splashMenuEntity.getMenu().size() > 0) {
                for (int i = 0; i < splashMenuEntity.getMenu().size(); i++) {
                    if (startEntity.getMenu().get(i).getMenuid() == menuId) {
                        onTop = true;
                        tabId = splashMenuEntity.getMenu().get(i).getMenuid();
                        tabPos = i;
                        break;
                    } else if (startEntity.getMenu().get(i).getSubmenu() != null && startEntity.getMenu().get(i).getSubmenu().size() > 0) {
                        for (int j = 0; j < startEntity.getMenu().get(i).getSubmenu().size(); j++) {
                            if (startEntity.getMenu().get(i).getSubmenu().get(j).getMenuid() == menuId) {
                                tabId = splashMenuEntity.getMenu().get(i).getMenuid();
                                tabPos = i;
                                break;
                            }
                        }
                    }
                }
            }

            // tabPos 0 means the first tab or no match, so no switch is posted; example: an id
            // found as top menu 2 posts TabChangeEntity(2) and returns, while one under a submenu
            // of menu 2 posts it and continues.
            if (tabPos != 0) {
                EventBus.getDefault().post(new TabChangeEntity(tabPos));
                if (onTop) return;
            }

            // Carries the selection; updateMenuSelection fills in type, name and menuid.
            final MenuChildEntity childEntity = new MenuChildEntity(tabId);

            // Child menus for the chosen tab grouped by an integer key; the first child whose
            // menuid matches is handled and the method returns.
            final HashMap<Integer, List<MenuChildEntity>> menusHashMap = AppData.getInstance().getMenusHashMap(activity, tabId);
            if (menusHashMap != null && menusHashMap.size() > 0) {
                final EntityStore store = new EntityStore(activity);
                for (int i = 0; i < menusHashMap.size(); i++) {
                    for (Map.Entry<Integer, List<MenuChildEntity>> integerListEntry : menusHashMap.entrySet()) {
                        List<MenuChildEntity> list = integerListEntry.getValue();
                        if (list != null && list.size() > 0) {
                            for (int j = 0; j < list.size(); j++) {
                                final MenuChildEntity listedChild = list.get(j);
                                if (listedChild.getMenuid() == menuId) {
                                    // isuse is cleared before the entity is written back to the
                                    // store, so the stored row is marked in use.
                                    if (listedChild.getIsuse() != 0) {
                                        listedChild.setIsuse(0);
                                        DbManager.getInstance(activity).delete(store, listedChild);
                                        DbManager.getInstance(activity).save(store, listedChild);
                                    }
                                    updateMenuSelection(startEntity, childEntity, menuId);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies type and name from the last submenu in startEntity whose id matches; with no match
     * only menuid is set. The EBCategoryEntity is posted 500 ms later, after any TabChangeEntity
     * already posted by openMenuById.
     */
    private void updateMenuSelection(final StartEntity startEntity, final MenuChildEntity childEntity, final int menuId) {
        for (int i = 0; i < startEntity.getMenu().size(); i++) {
            if (startEntity.getMenu().get(i).getSubmenu() != null && startEntity.getMenu().get(i).getSubmenu().size() > 0) {
                for (int j = 0; j < startEntity.getMenu().get(i).getSubmenu().size(); j++) {
                    if (startEntity.getMenu().get(i).getSubmenu().get(j).getMenuid() == menuId) {
                        childEntity.setType(startEntity.getMenu().get(i).getSubmenu().get(j).getType());
                        childEntity.setName(startEntity.getMenu().get(i).getSubmenu().get(j).getName());
                    }
                }
            }
        }
        childEntity.setMenuid(menuId);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new EBCategoryEntity(0, 0, null, childEntity));
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        // The close icon detaches the overlay and the image acts on item; clicks from any other id
        // do nothing.
        switch (v.getId()) {
            case R.id.iv_x:
                removeFloatView();
                break;
            case R.id.iv_float:
                // A null item or null type makes taps on the image do nothing, as do type values
                // other than 1, 0 and 2.
                if (item != null && item.getSuspensiontype() != null) {
                    if (item.getSuspensiontype().equals("1")) {//悬浮窗口类型：（1：版块  0：文章  2：链接地址）
                        switch (item.getAppid()) {
                            case 1010://投稿
                                // Contribution needs a login; without one the login screen opens
                                // with LoginType.CONTRIBUTE instead.
                                if (!AccountUtils.isLogin(activity)) {
                                    ActivityUtils.startLoginActivity(activity, LoginType.CONTRIBUTE);
                                } else {
                                    Intent intent = new Intent(activity, ContributeActivity.class);
                                    activity.startActivity(intent);
                                }
                                break;
                            case 10010://积分商城
                                Intent mallIntent = new Intent(activity, IntegarlMallActivity.class);
                                mallIntent.putExtra("name", item.getTitle());
                                mallIntent.putExtra("pageSource", item.getPageSource());
                                activity.startActivity(mallIntent);
                                break;
                            case 10016://邀请页
                                Intent inviteIntent = new Intent(activity, InviteActivity.class);
                                inviteIntent.putExtra("name", item.getTitle());
                                inviteIntent.putExtra("pageSource", item.getPageSource());
                                activity.startActivity(inviteIntent);
                                break;
                            // Any other appid opens the generic service screen in local mode with
                            // the appid passed as text under from.
                            default:
                                Intent serviceIntent = new Intent(activity, NewServiceActivity.class);
                                serviceIntent.putExtra("local", true);
                                serviceIntent.putExtra("from", item.getAppid() + "");
                                serviceIntent.putExtra("name", item.getTitle());
                                serviceIntent.putExtra("pageSource", item.getPageSource());
                                activity.startActivity(serviceIntent);
                                break;
                        }
                    } else if (item.getSuspensiontype().equals("0")) {//悬浮窗口类型：（1：版块  0：文章  2：链接地址）
                        openNewsDetail(activity);
                    } else if (item.getSuspensiontype().equals("2")) {//悬浮窗口类型：（1：版块  0：文章  2：链接地址）
                        // A url starting with http opens as a web page with local false; any other
                        // value is handed to openMenuById as a menu id.
                        if (item.getUrl().startsWith("http") || item.getUrl().startsWith("https")) {//以http开头
                            Intent intent = new Intent(activity, NewServiceActivity.class);
                            intent.putExtra("local", false);
                            intent.putExtra("url", item.getUrl());
                            intent.putExtra("name", item.getTitle());
                            intent.putExtra("pageSource", item.getPageSource());
                            activity.startActivity(intent);
                        } else {
                            openMenuById(item.getUrl());
                            //内部链接---MenuId
                        }
                    }
                }
                break;
        }
    }

    /**
     * Called by EventBus; status 1 puts the overlay at its base height and 2 raises it, other
     * statuses are ignored, as are events while the view is detached or GONE.
     */
    @SuppressWarnings("unused")
    public void onUpdateUI(EBAudioVoiceVisiEntity entity) {
        if (floatLayout != null && floatLayout.getVisibility() != View.GONE && shown) {
            switch (entity.status) {
                case 1:
                    updatePosition(false);
                    break;
                case 2:
                    updatePosition(true);
                    break;
            }
        }
    }

    /**
     * Example: with topOffset 174 and DIMEN_72DP at 216 px, true sets y to 390 and false back to
     * 174; with BOTTOM gravity 390 sits higher.
     */
    private void updatePosition(boolean visible) {
        if (visible) {
            layoutParams.y = topOffset + activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_72DP);
        } else {
            layoutParams.y = topOffset;
        }
        windowManager.updateViewLayout(floatLayout, layoutParams);
    }

    /**
     * Posts the removal so it runs on the main thread after any queued add; does nothing when
     * disabled or without a handler.
     */
    public void hide() {
        if (!enabled) return;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    removeFloatView();
                }
            });
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean canShow() {
        return visible && allowShow;
    }

    /**
     * Drops the activity and window manager references and discards pending runnables, including a
     * queued add or delayed category post. Later show and hide calls still post, but find
     * floatLayout null and do nothing.
     */
    public void destroy() {
        if (floatLayout != null) {
            if (shown) {
                windowManager.removeViewImmediate(floatLayout);
                shown = false;
            }
            floatLayout = null;
        }
        activity = null;
        windowManager = null;
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setAllowShow(boolean allowShow) {
        this.allowShow = allowShow;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Re-adds the existing layout without reloading the image, and cannot recreate the view after
     * destroy.
     */
    public void show() {
        if (!enabled) return;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    restoreFloatView();
                }
            });
        }
    }
}
