/*
 * Holds a context and a URL string for ExoPlayerController; getUri parses the string with
 * Uri.parse on each call, and the result goes straight to MediaPlayer.setDataSource.
 */
package com.drabetro.cloud.utils.player;

import android.content.Context;
import android.net.Uri;

/**
 * A source delivered as a HLS playlist at url.
 */
public class HlsRendererBuilder implements ExoPlayerController.RendererBuilder {
    private final Context context;
    private final String userAgent;
    private final String url;

    public HlsRendererBuilder(Context context, String userAgent, String url) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Uri getUri() {
        return Uri.parse(url);
    }
}
