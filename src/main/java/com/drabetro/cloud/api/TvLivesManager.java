package com.drabetro.cloud.api;

import android.content.Context;

import com.drabetro.cloud.api.callback.TvLivesCallback;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.broken.entities.BrokeItemEntity;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.LiveContentEntity;
import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.entities.TvLivesEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformNewsEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import rx.functions.Action1;

/**
 * The TV, live, report and platform requests of the older screens, sent through
 * CTMediaCloudRequest. Each returns the request's OpenCmsClient, which cancels it; failures reach
 * the callback as CmsSubscriber's message (no network, parse failure, server error text).
 */
public class TvLivesManager {

    /**
     * Created on first use. It is never reset.
     */
    private static TvLivesManager instance;

    /**
     * Synchronized, so threads racing on the first call still share one instance.
     */
    public static synchronized TvLivesManager getInstance() {
        if (instance == null) {
            instance = new TvLivesManager();
        }
        return instance;
    }

    private static CTMediaCloudRequest request() {
        return CTMediaCloudRequest.getInstance();
    }

    /**
     * Turns two actions into a CmsSubscriber. Both actions must be non-null, because the result is
     * passed straight to them.
     */
    private static <T> CmsSubscriber<T> forward(Context context, final Action1<T> success, final Action1<String> failure) {
        return new CmsSubscriber<T>(context) {
            @Override
            public void onSuccess(T entity) {
                success.call(entity);
            }

            @Override
            public void onFailure(String msg) {
                failure.call(msg);
            }
        };
    }

    /**
     * 电视、电台直播列表
     */
    public OpenCmsClient requestTvLives(Context context, TvLivesCallback callback) {
        // callback must not be null. A bound method reference such as callback::onSuccess throws
        // NullPointerException as soon as it is evaluated, before any request is sent.
        return request().requestTvBroadcast(TvLivesEntity.class, forward(context, callback::onSuccess, callback::onFailure));
    }

    /**
     * 节目单：type is the pull mode ("down" newer, "up" older, null newest), time the start time
     * of the item to page from.
     */
    public OpenCmsClient loadTvLivesDetail(Context context, String type, long time, ApiCallbacks.TvLivesDetailCallback callback, int liveId) {
        // liveId moves to the front in CTMediaCloudRequest's argument order.
        return request().requestTvBroadcastProgramList(liveId, type, time, TvLivesDetailEntity.class, forward(context, callback::onSuccess, callback::onFailure));
    }

    /**
     * 电台节目单, paged as loadTvLivesDetail.
     */
    public OpenCmsClient loadLiveContent(Context context, String operation, long startTime, BrokeApi.LoadCallback callback, int liveId) {
        // Uses the same endpoint and entity as loadTvLivesDetail. operation takes the same pull
        // modes as type there.
        return request().requestTvBroadcastProgramList(liveId, operation, startTime, TvLivesDetailEntity.class, forward(context, callback::onSuccess, callback::onFailure));
    }

    /**
     * 直播内容或聊天: backward 0 asks for posts newer than lastId, 1 for older ones. tag is not
     * sent.
     */
    public OpenCmsClient requestLiveContent(Context context, int liveId, int lastId, int backward, String tag, String shareSiteId, boolean isChat,
                                            BrokeApi.LiveContentCallback callback) {
        // isChat picks the chat stream instead of the live posts. The paging by lastId and
        // backward is the same for both.
        return request().requestLiveContent(liveId, lastId, backward, shareSiteId, isChat, LiveContentEntity.class, forward(context, callback::onLoaded, callback::onFailure));
    }

    /**
     * 直播相关新闻, one page.
     */
    public OpenCmsClient requestLiveNews(Context context, int liveId, String shareSiteId, int page, BrokeApi.LiveCommonCallback callback) {
        return request().requestLiveRelatedContent(liveId, shareSiteId, page, LiveCommonEntity.class, forward(context, callback::onLoaded, callback::onFailure));
    }

    /**
     * 新闻点赞 by the logged-in member, if any; the answer is not read.
     */
    public OpenCmsClient praise(Context context, String contentId, BrokeApi.PraiseListener listener) {
        return request().requestDigg(contentId, null, AccountUtils.getMemberId(context));
    }

    /**
     * 爆料列表: the member's own reports when isMine, else the brand's.
     */
    public OpenCmsClient getBrokeList(Context context, int page, int pageSize, String brandId, String memberId, boolean isMine,
                                      BrokeApi.BrokeCallback callback) {
        // Both memberId and isMine are sent, and the server picks the list.
        return request().requestBrokeData(page, pageSize, brandId, memberId, isMine, BrokeItemEntity.class, forward(context, callback::onSuccess, callback::onFailure));
    }

    /**
     * 平台新闻详情
     */
    public OpenCmsClient requestPlatformNews(Context context, String memberId, String contentId, BrokeApi.NewsDetailCallback callback) {
        return request().requestOAArticleDetail(memberId, contentId, PlatformNewsEntity.class, forward(context, callback::onSuccess, callback::onFailure));
    }

    /**
     * 平台新闻点赞
     */
    public OpenCmsClient praisePlatformNews(Context context, String memberId, String contentId, BrokeApi.PraiseCallback callback) {
        return request().praiseOA(contentId, PlatformCommon.class, forward(context, callback::onSuccess, callback::onFailure));
    }

    /**
     * 关注平台
     */
    public OpenCmsClient attentionPlatform(Context context, String memberId, String accountId, BrokeApi.AttentionCallback callback) {
        // Mirrors cancelAttentionPlatform with the same arguments and entity type.
        return request().subscribeOA(memberId, accountId, PlatformCommon.class, forward(context, callback::onSuccess, callback::onFailure));
    }

    /**
     * 取消关注平台
     */
    public OpenCmsClient cancelAttentionPlatform(Context context, String memberId, String accountId, BrokeApi.CancelAttentionCallback callback) {
        return request().unsubscribeOA(memberId, accountId, PlatformCommon.class, forward(context, callback::onSuccess, callback::onFailure));
    }
}
