// Stand-in for ExoPlayer 2.9's MediaSource (ExoPlayer is not served here): a source tells the player that prepares it
// of its timeline, and again whenever it changes.
package com.google.android.exoplayer2.source;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;

public interface MediaSource {

    interface SourceInfoRefreshListener {
        void onSourceInfoRefreshed(MediaSource source, Timeline timeline, @Nullable Object manifest);
    }

    void prepareSource(ExoPlayer player, boolean isTopLevelSource, SourceInfoRefreshListener listener);

    void releaseSource(SourceInfoRefreshListener listener);
}
