package com.drabetro.cloud.utils.player;

/**
 * Licence requests of a PlayReady-protected SmoothStreaming source.
 */
public class SmoothStreamingTestMediaDrmCallback {
}
