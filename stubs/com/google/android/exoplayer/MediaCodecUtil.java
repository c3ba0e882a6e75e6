// Stand-in for ExoPlayer r1's MediaCodecUtil: here only the error of asking the device for its
// decoders.
package com.google.android.exoplayer;

public class MediaCodecUtil {

    public static class DecoderQueryException extends Exception {
    }
}
