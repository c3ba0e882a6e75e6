package app.comment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.CmsCloudApplication;
import com.drabetro.cloud.entities.Collection;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;

import rx.Subscriber;

/**
 * What the app sets up once the user has agreed to the privacy terms, and the member's collects
 * (favourites) kept on the server.
 */
public class AppInitHelper {

    /**
     * Starts the share and push SDKs, which must not run before consent.
     */
    public static void init(Activity activity) {
        // Only the app's own Application class has initThirdSDK; under any other Application
        // nothing is started.
        Application application = activity.getApplication();
        if (application instanceof CmsCloudApplication) {
            ((CmsCloudApplication) application).initThirdSDK();
        }
    }

    /**
     * Whether the member has collected the item; the answer is a Collection.
     */
    public static OpenCmsClient queryCollected(String memberId, String siteId, int appId, String contentId, String url, Subscriber<Collection> subscriber) {
        // The item is named by member, site, app id, content id and url together. cancelCollect
        // takes the same set.
        return CTMediaCloudRequest.getInstance().isCollected(memberId, siteId, appId, contentId, url, Collection.class, subscriber);
    }

    public static OpenCmsClient cancelCollect(String memberId, String siteId, int appId, String contentId, String url, Subscriber subscriber) {
        return CTMediaCloudRequest.getInstance().cancelCollected(memberId, siteId, appId, contentId, url, subscriber);
    }

    /**
     * Collects the item for the signed-in member. The server takes a JSON array of collected
     * items, here the one item with its id, site, type, link and what its list row shows.
     */
    public static OpenCmsClient collect(Context context, NewItem item, Subscriber subscriber) {
        // The key names are the server's; the item's site id goes as "sharesiteid".
        JSONObject collect = new JSONObject();
        collect.put("contentid", item.getContentid());
        collect.put("sharesiteid", item.getSiteid());
        collect.put("appid", item.getAppid());
        collect.put("url", item.getUrl());
        collect.put("title", item.getTitle());
        collect.put("summary", item.getSummary());
        collect.put("thumb", item.getThumb());
        JSONArray collections = new JSONArray();
        // An array even for the single item, since the server takes a list.
        collections.add(collect);
        // Unlike the other calls, the member id is not passed in but read from the signed-in
        // account.
        return CTMediaCloudRequest.getInstance().addCollectData(collections.toJSONString(), AccountUtils.getMemberId(context), subscriber);
    }

    /**
     * One page of the member's collected news.
     */
    public static OpenCmsClient getCollectList(String memberId, int page, int pageSize, Subscriber<NewsItemEntity> subscriber) {
        // page and pageSize go to the server as given.
        return CTMediaCloudRequest.getInstance().myCollections(memberId, page, pageSize, NewsItemEntity.class, subscriber);
    }
}
