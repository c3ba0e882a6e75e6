/*
 * Reports the result of a TV-live request: an error text or the loaded entity.
 */
package com.drabetro.cloud.api.callback;

import com.drabetro.cloud.entities.TvLivesEntity;

/**
 * Result of TvLivesManager.requestTvLives.
 */
public interface TvLivesCallback {

    void onFailure(String errorSr);

    void onSuccess(TvLivesEntity entity);
}
