// Stand-in for ExoPlayer 2.9's TrackGroupArray (ExoPlayer is not served here): the stand-in player exposes no track groups.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    public static final TrackGroupArray EMPTY = new TrackGroupArray();
}
