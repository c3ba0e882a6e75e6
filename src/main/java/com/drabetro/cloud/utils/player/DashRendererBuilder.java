/*
 * Holds a context and a URL string for ExoPlayerController, which reads them back through
 * getContext and getUri when prepare passes them to MediaPlayer.setDataSource.
 */
package com.drabetro.cloud.utils.player;

import android.content.Context;
import android.net.Uri;

/**
 * A source delivered as a DASH manifest at url.
 */
public class DashRendererBuilder implements ExoPlayerController.RendererBuilder {
    private final Context context;
    private final String userAgent;
    private final String url;
    private final WidevineTestMediaDrmCallback drmCallback;

    public DashRendererBuilder(Context context, String userAgent, String url, WidevineTestMediaDrmCallback drmCallback) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
        this.drmCallback = drmCallback;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Uri getUri() {
        // Parses the string on every call, so each call returns a new Uri; Uri.parse does not
        // validate it.
        return Uri.parse(url);
    }
}
