package app.comment;

import android.content.Context;

import com.cytero.librarys.utils.XmlUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;

/**
 * Holds the menu data of this launch: the start menus and the channel lists handed over from the
 * splash screen. It also tells whether a top menu's channels changed since the user last opened
 * the channel editor: the server raises a menu's version when its channels change, and the version
 * last seen is stored per menu ("menu_seen_version_" + menuid).
 */
public class DataManager {

    private static final String SEEN_VERSION_KEY = "menu_seen_version_";
    private static final DataManager instance = new DataManager();

    private IndicatorEntity indicatorEntity;
    private SplashMenuEntity splashMenuEntity;

    private DataManager() {
    }

    public static DataManager getInstance() {
        return instance;
    }

    /**
     * Called once the user has agreed to the privacy terms: what this launch has not handed over
     * yet is taken from the copies AppData keeps.
     */
    public synchronized void init(Context context) {
        // Whatever the splash screen already handed over wins; init only fills what is still null.
        if (indicatorEntity == null) {
            indicatorEntity = AppData.getInstance().getSubEntity(context);
        }
        if (splashMenuEntity == null) {
            splashMenuEntity = AppData.getInstance().getSplashMenuEntity(context);
        }
    }

    public synchronized void setIndicatorEntity(IndicatorEntity entity) {
        this.indicatorEntity = entity;
    }

    public synchronized void setSplashMenuEntity(SplashMenuEntity entity) {
        this.splashMenuEntity = entity;
    }

    /**
     * The version of the menu in this launch's start data, else the menu's own.
     */
    private int currentVersion(MenuEntity menu) {
        // Matched by menuid, and the first match is used. A menu absent from the start data falls
        // back to its own version.
        if (splashMenuEntity != null && splashMenuEntity.getMenu() != null) {
            for (MenuEntity m : splashMenuEntity.getMenu()) {
                if (m != null && m.getMenuid() == menu.getMenuid()) {
                    return m.getVersion();
                }
            }
        }
        return menu.getVersion();
    }

    /**
     * The first time a menu is asked about, its version is taken as seen, so a fresh install
     * shows no badge.
     */
    public synchronized boolean hasUpdate(MenuEntity menu, Context context) {
        if (menu == null) {
            return false;
        }
        XmlUtils prefs = XmlUtils.getInstance(context);
        // -1 means "never asked", so a stored value of -1 would be treated the same way.
        int seen = prefs.getKeyIntValue(SEEN_VERSION_KEY + menu.getMenuid(), -1);
        if (seen == -1) {
            // The current version is recorded as seen, and no update is reported.
            prefs.saveKey(SEEN_VERSION_KEY + menu.getMenuid(), currentVersion(menu));
            return false;
        }
        // Only a higher version counts. Seen 5 and now 3 shows no badge.
        return currentVersion(menu) > seen;
    }

    /**
     * Marks the current version as seen, so hasUpdate stays false until the server raises the
     * version again.
     */
    public synchronized void clearUpdate(MenuEntity menu, Context context) {
        if (menu != null) {
            XmlUtils.getInstance(context).saveKey(SEEN_VERSION_KEY + menu.getMenuid(), currentVersion(menu));
        }
    }
}
