// Stand-in for ExoPlayer 2.9's ExtractorMediaSource (ExoPlayer is not served here): one media item at a URI, read by the
// stand-in player through android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource implements MediaSource {

    public static final class Factory {

        public final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, dataSourceFactory);
        }
    }

    public final Uri uri;
    public final DataSource.Factory dataSourceFactory;

    private ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public void prepareSource(ExoPlayer player, boolean isTopLevelSource, SourceInfoRefreshListener listener) {
        // ExoPlayer later updates this one-window timeline when the extractor learns the duration
        // and seekability; this stub reports it just once and never reads the URI.
        listener.onSourceInfoRefreshed(this, new Timeline() {
            @Override
            public int getWindowCount() {
                return 1;
            }
        }, null);
    }

    @Override
    public void releaseSource(SourceInfoRefreshListener listener) {
    }
}
