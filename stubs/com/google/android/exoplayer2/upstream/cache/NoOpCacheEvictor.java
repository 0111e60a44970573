// Stand-in for ExoPlayer 2.9's NoOpCacheEvictor (ExoPlayer is not served here): never removes a cached file.
package com.google.android.exoplayer2.upstream.cache;

public final class NoOpCacheEvictor implements CacheEvictor {
}
