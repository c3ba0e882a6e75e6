// Stand-in for ExoPlayer r1's Id3Frame: one ID3 tag frame found in a stream.
package com.google.android.exoplayer.metadata.id3;

public class Id3Frame {
}
