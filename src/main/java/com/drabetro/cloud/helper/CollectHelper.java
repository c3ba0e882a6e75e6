package com.drabetro.cloud.helper;

import android.content.Context;
import android.text.TextUtils;

import com.drabetro.cloud.entities.CollectData;

import app.db.DbManager;
import app.db.EntityStore;

/**
 * Whether a news item is in the user's collection on this device: each collected item is stored as
 * a CollectData row (table "collects").
 */
public class CollectHelper {

    /**
     * By content id, and by site id too when one is given.
     */
    public static boolean isCollected(Context context, EntityStore<CollectData> store, String contentId, String siteId) {
        // An empty or null site id matches on content id alone, so a row from any site with that
        // content id counts as collected.
        if (TextUtils.isEmpty(siteId)) {
            return DbManager.getInstance(context).exists(store, CollectData.class, "collects", " where contentid = ?",
                    new String[]{contentId});
        }
        return DbManager.getInstance(context).exists(store, CollectData.class, "collects", " where contentid = ? and siteid = ?",
                new String[]{contentId, siteId});
    }

    /**
     * For items known by their link only.
     */
    public static boolean isCollected(Context context, EntityStore<CollectData> store, String url) {
        // Matches on the link alone; content id and site id play no part.
        return DbManager.getInstance(context).exists(store, CollectData.class, "collects", " where url = ?", new String[]{url});
    }
}
