/*
 * Routes a tapped news item to the screen it points at. openNewsItem branches on the item's type,
 * its from value and its suspension type to open a mini program, the AR screen, the contribution,
 * points mall or invite pages, a NewServiceActivity page or the news detail screen. A suspension
 * type of "2" whose url does not start with "http" is read as a menu id and handed to jumpToMenu.
 * jumpToMenu posts a TabChangeEntity on the default EventBus; when the id is not a top-level menu
 * and is found in the stored menu lists, it updates that stored row and lets fillMenuChild post an
 * EBCategoryEntity half a second later. The Context is cast to Activity for the login screen and
 * for finishing, so those paths need an Activity.
 */
package app.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import app.crypto.MiniProgramLauncher;

import com.drabetro.cloud.activities.IntegarlMallActivity;
import com.drabetro.cloud.activities.NewServiceActivity;
import com.drabetro.cloud.arclound.ARActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.contribute.ContributeActivity;
import com.drabetro.cloud.entities.EBCategoryEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.entities.TabChangeEntity;
import com.drabetro.cloud.invite.InviteActivity;
import com.drabetro.cloud.listener.LoginType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.db.DbManager;
import app.db.EntityStore;
import de.greenrobot.event.EventBus;

/**
 * 新闻跳转
 */
public class NewsJumper {

    /**
     * The checks run in order and the first match wins, so a type 3 item goes to a mini program
     * before from or suspension type are read. Past those first two checks getSuspensiontype() is
     * dereferenced directly, so it must not be null.
     */
    public static void openNewsItem(final Context mContext, NewItem item, boolean isMenu) {
        if (item.getType() == 3) {
            MiniProgramLauncher.INSTANCE.openMiniProgram(mContext, item.original_id, item.path);
            return;
        }
        // A from value of "233" opens the AR screen whatever the suspension type is.
        if ("233".equals(item.from)) {//AR
            mContext.startActivity(new Intent(mContext, ARActivity.class));
            return;
        }
        if (item.getSuspensiontype().equals("1")) {
            switch (item.getAppid()) {
                case 1010://投稿
                    // Without a login, only the login screen opens, with the CONTRIBUTE type, and
                    // nothing else happens; mContext must be an Activity here or the cast fails.
                    if (!AccountUtils.isLogin(mContext)) {
                        ActivityUtils.startLoginActivity((Activity) mContext, LoginType.CONTRIBUTE);
                        return;
                    }
                    Intent contributeIntent = new Intent(mContext, ContributeActivity.class);
                    mContext.startActivity(contributeIntent);
                    break;
                case 10010://积分城市-商品兑换
                    //积分城市-商品兑换
                    Intent intent = new Intent(mContext, IntegarlMallActivity.class);
                    intent.putExtra("name", item.getTitle());
                    intent.putExtra("pageSource", item.getPageSource());
                    mContext.startActivity(intent);
                    break;
                case 10016://邀请有礼
                    //邀请有礼
                    intent = new Intent(mContext, InviteActivity.class);
                    intent.putExtra("name", item.getTitle());
                    intent.putExtra("pageSource", item.getPageSource());
                    mContext.startActivity(intent);
                    break;
                // Any other app id opens a local service page and passes the id as a string, e.g.
                // appid 1020 gives from "1020".
                default:
                    //其他
                    intent = new Intent(mContext, NewServiceActivity.class);
                    intent.putExtra("local", true);
                    intent.putExtra("from", item.getAppid() + "");
                    intent.putExtra("name", item.getTitle());
                    intent.putExtra("pageSource", item.getPageSource());
                    mContext.startActivity(intent);
                    break;
            }
        } else {
            if (item.getSuspensiontype().equals("0")) {
                //稿件,有多种
                item.setPoster_id(0);
                ActivityUtils.startNewsDetailActivity(mContext, new Intent(), new Bundle(), item, 0, 0);
            } else if (item.getSuspensiontype().equals("2")) {
                // A url without an http prefix is taken as a menu id, e.g. url "12" goes to
                // jumpToMenu as "12"; an empty url also goes there and is dropped by its empty
                // check.
                if (!item.getUrl().startsWith("http") && !item.getUrl().startsWith("https")) {
                    jumpToMenu(mContext, item.getUrl(), isMenu);
                    return;
                }
                Intent intent = new Intent(mContext, NewServiceActivity.class);
                intent.putExtra("local", false);
                intent.putExtra("url", item.getUrl());
                intent.putExtra("name", item.getTitle());
                intent.putExtra("pageSource", item.getPageSource());
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, NewServiceActivity.class);
                intent.putExtra("local", false);
                intent.putExtra("url", item.getUrl());
                intent.putExtra("name", item.getTitle());
                intent.putExtra("pageSource", item.getPageSource());
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * A menuId that does not parse as an int is ignored. The search
     * reads the start menus and the splash menus side by side by the same index.
     */
    private static void jumpToMenu(Context mContext, String menuId, boolean isMenu) {
        if (TextUtils.isEmpty(menuId)) {
            return;
        }
        boolean isExist = false;
        List<MenuChildEntity> menuList;
        int index = 0;
        int catid = 0;
        int id;
        try {
            // The parsed id is what both searches below compare menu ids against.
            id = Integer.parseInt(menuId);
        } catch (NumberFormatException e) {
            return;
        }
        StartEntity enity = AppData.getInstance().getStartEntity(mContext);
        SplashMenuEntity entity = AppData.getInstance().getSplashMenuEntity(mContext);
        // Without splash menus nothing is searched, index and catid stay 0, and tab 0 is selected
        // below.
        if (null != entity && null != entity.getMenu() && entity.getMenu().size() > 0) {
            for (int i = 0; i < entity.getMenu().size(); i++) {
                if (enity.getMenu().get(i).getMenuid() == id) {
                    isExist = true;
                    index = i;
                    catid = entity.getMenu().get(i).getMenuid();
                    break;
                }
                // a match in a submenu keeps searching the top-level menus
                if (null != enity.getMenu().get(i).getSubmenu() && enity.getMenu().get(i).getSubmenu().size() > 0) {
                    for (int j = 0; j < enity.getMenu().get(i).getSubmenu().size(); j++) {
                        if (enity.getMenu().get(i).getSubmenu().get(j).getMenuid() == id) {
                            index = i;
                            catid = entity.getMenu().get(i).getMenuid();
                            break;
                        }
                    }
                }
            }
        }
        // The tab change is posted whether or not the id was found, with index 0 when it was not.
        EventBus.getDefault().post(new TabChangeEntity(index));
        // A top-level match ends here; a submenu match or no match goes on to the stored menu
        // lists for catid.
        if (isExist) {
            return;
        }
        final MenuChildEntity menuChild = new MenuChildEntity(catid);
        // catid is the splash menu id at the matched index, or 0 when nothing matched.
        HashMap<Integer, List<MenuChildEntity>> mMenusHashMapResult = AppData.getInstance().getMenusHashMap(mContext, catid);
        if (null != mMenusHashMapResult && mMenusHashMapResult.size() > 0) {
            EntityStore articleEntityEntityStore = new EntityStore<>(mContext);
            for (int k = 0; k < mMenusHashMapResult.size(); k++) {
                Set<Map.Entry<Integer, List<MenuChildEntity>>> entries = mMenusHashMapResult.entrySet();
                // Every list in the map is scanned for a child whose menu id equals id.
                for (Map.Entry<Integer, List<MenuChildEntity>> set : entries) {
                    menuList = set.getValue();
                    if (null != menuList && menuList.size() > 0) {
                        for (int i = 0; i < menuList.size(); i++) {
                            MenuChildEntity menuChildEntity = menuList.get(i);
                            if (menuChildEntity.getMenuid() == id) {
                                // The row is removed and then saved again with isuse 0, so the
                                // stored row is marked in use.
                                if (menuChildEntity.getIsuse() != 0) {
                                    menuChildEntity.setIsuse(0);
                                    DbManager.getInstance(mContext).delete(articleEntityEntityStore, menuChildEntity);
                                    DbManager.getInstance(mContext).save(articleEntityEntityStore, menuChildEntity);
                                }
                                // Only the first stored child with the id is handled, and the
                                // method returns right after it; the Activity is finished only
                                // when isMenu is true.
                                fillMenuChild(enity, menuChild, id);
                                if (isMenu)
                                    ((Activity) mContext).finish();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Type and name come from the last submenu in the start menus whose id matches; if none match,
     * menuChild keeps only the catid it was built with and the menu id set below.
     */
    private static void fillMenuChild(StartEntity enity, final MenuChildEntity menuChild, int id) {
        for (int j = 0; j < enity.getMenu().size(); j++) {
            if (null != enity.getMenu().get(j).getSubmenu() && enity.getMenu().get(j).getSubmenu().size() > 0) {
                for (int k = 0; k < enity.getMenu().get(j).getSubmenu().size(); k++) {
                    if (enity.getMenu().get(j).getSubmenu().get(k).getMenuid() == id) {
                        menuChild.setType(enity.getMenu().get(j).getSubmenu().get(k).getType());
                        menuChild.setName(enity.getMenu().get(j).getSubmenu().get(k).getName());
                    }
                }
            }
        }
        menuChild.setMenuid(id);
        // The event is posted 500 ms later on a Handler bound to the calling thread's Looper, so
        // this must run on a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new EBCategoryEntity(0, 0, null, menuChild));
            }
        }, 500);
    }
}
