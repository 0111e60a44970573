// Stand-in for ExoPlayer 2.9's PlaybackParameters (ExoPlayer is not served here): the type of an event the app
// listens to; the stand-in player never changes speed or pitch.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
