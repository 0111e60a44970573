// Stand-in for ExoPlayer 2.9's CacheEvictor (ExoPlayer is not served here).
package com.google.android.exoplayer2.upstream.cache;

public interface CacheEvictor {
}
