// Stand-in for ExoPlayer r1's ExoPlaybackException: playback failed; the cause tells why.
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {
}
