// Stand-in for ExoPlayer 2.9's DownloadManager (ExoPlayer is not served here): built by DownloadUtil with its cache,
// data source factory, action file and action types; the app queues no download through it.
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;

import java.io.File;

public final class DownloadManager {

    public DownloadManager(Cache cache, DataSource.Factory upstreamDataSourceFactory, File actionFile,
                           DownloadAction.Deserializer... deserializers) {
    }
}
