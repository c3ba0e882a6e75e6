/*
 * Holds a context and an already parsed Uri for ExoPlayerController, which passes both to
 * MediaPlayer.setDataSource; getUri returns the same Uri object every time.
 */
package com.drabetro.cloud.utils.player;

import android.content.Context;
import android.net.Uri;

/**
 * A source in a plain container file (MP4, MP3, ...) at uri.
 */
public class ExtractorRendererBuilder implements ExoPlayerController.RendererBuilder {
    private final Context context;
    private final String userAgent;
    private final Uri uri;

    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
