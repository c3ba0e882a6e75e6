/*
 * Groups callback interfaces as plain nested types. Apart from the empty PraiseListener, each has
 * one failure method taking a message and one success method taking a single parsed entity type.
 */
package com.drabetro.cloud.api;

import com.drabetro.cloud.broken.entities.BrokeItemEntity;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.LiveContentEntity;
import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformNewsEntity;

/**
 * The callbacks of TvLivesManager's requests: each gets the parsed entity, or the message that
 * the request failed with.
 */
public class BrokeApi {

    /**
     * A news digg whose answer nobody reads.
     */
    public interface PraiseListener {
    }

    public interface BrokeCallback {

        void onFailure(String errorSr);

        void onSuccess(BrokeItemEntity result);
    }

    /**
     * Receives the same programme-list entity as ApiCallbacks.TvLivesDetailCallback.
     */
    public interface LoadCallback {

        void onFailure(String errorSr);

        void onSuccess(TvLivesDetailEntity entity);
    }

    /**
     * Success here is onLoaded rather than onSuccess, as it is in LiveContentCallback.
     */
    public interface LiveCommonCallback {

        void onLoaded(LiveCommonEntity entity);

        void onFailure(String msg);
    }

    public interface LiveContentCallback {

        void onLoaded(LiveContentEntity entity);

        void onFailure(String msg);
    }

    public interface NewsDetailCallback {

        void onFailure(String errorSr);

        void onSuccess(PlatformNewsEntity entity);
    }

    /**
     * This callback and the two attention callbacks all take PlatformCommon as their answer.
     */
    public interface PraiseCallback {

        void onFailure(String errorSr);

        void onSuccess(PlatformCommon entity);
    }

    public interface AttentionCallback {

        void onFailure(String errorSr);

        void onSuccess(PlatformCommon entity);
    }

    public interface CancelAttentionCallback {

        void onFailure(String errorSr);

        void onSuccess(PlatformCommon entity);
    }
}
