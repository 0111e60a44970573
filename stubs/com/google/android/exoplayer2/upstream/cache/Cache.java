// Stand-in for ExoPlayer 2.9's Cache (ExoPlayer is not served here): the members DownloadUtil's cache offers.
package com.google.android.exoplayer2.upstream.cache;

public interface Cache {

    long getCacheSpace();

    void release();
}
