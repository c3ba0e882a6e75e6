// Stand-in for ExoPlayer r1's Cue: one subtitle line.
package com.google.android.exoplayer.text;

public class Cue {
}
