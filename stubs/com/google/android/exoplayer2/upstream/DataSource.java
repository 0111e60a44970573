// Stand-in for ExoPlayer 2.9's DataSource (ExoPlayer is not served here): the stand-in player reads media through
// android.media.MediaPlayer, so a factory only carries the request settings (DefaultDataSourceFactory: the user agent).
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
