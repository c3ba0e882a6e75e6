/*
 * Holds the callback through which a programme-list request returns its parsed entity or its
 * failure message.
 */
package com.drabetro.cloud.api;

import com.drabetro.cloud.entities.TvLivesDetailEntity;

public class ApiCallbacks {

    /**
     * Result of TvLivesManager.loadTvLivesDetail.
     */
    public interface TvLivesDetailCallback {

        void onFailure(String error);

        void onSuccess(TvLivesDetailEntity entity);
    }
}
