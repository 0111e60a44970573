// Stand-in for ExoPlayer 2.9's Cache (ExoPlayer is not served here): the type DownloadUtil keeps its cache as.
package com.google.android.exoplayer2.upstream.cache;

public interface Cache {
}
