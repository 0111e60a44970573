// Stand-in for ExoPlayer 2.9's TrackSelector (ExoPlayer is not served here): android.media.MediaPlayer picks the tracks.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
