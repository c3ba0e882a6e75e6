package app.comment;

import android.content.Context;
import android.text.TextUtils;

import com.drabetro.cloud.entities.ZanData;

import app.db.DbManager;
import app.db.EntityStore;

/**
 * Whether the user has praised a news item on this device: each praise is stored as a ZanData row
 * (table "zans") when it is made.
 */
public class PraiseHelper {

    /**
     * By content id, and by site id too when one is given.
     */
    public static boolean isPraised(Context context, EntityStore<ZanData> store, String contentId, String siteId) {
        // With a null or empty site id, a row with the content id on any site counts as praised.
        if (TextUtils.isEmpty(siteId)) {
            return DbManager.getInstance(context).exists(store, ZanData.class, "zans", " where contentid = ?", new String[]{contentId});
        }
        return DbManager.getInstance(context).exists(store, ZanData.class, "zans", " where contentid = ? and siteid = ?",
                new String[]{contentId, siteId});
    }

    /**
     * For items known by their link only.
     */
    public static boolean isPraisedByUrl(Context context, EntityStore<ZanData> store, String url) {
        // An exact match on the stored url.
        return DbManager.getInstance(context).exists(store, ZanData.class, "zans", " where url = ?", new String[]{url});
    }
}
