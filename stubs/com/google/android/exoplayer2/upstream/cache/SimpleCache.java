// Stand-in for ExoPlayer 2.9's SimpleCache (ExoPlayer is not served here): a cache folder, one instance per folder.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public final class SimpleCache implements Cache {

    private static final Set<File> lockedCacheDirs = new HashSet<>();

    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        synchronized (lockedCacheDirs) {
            if (!lockedCacheDirs.add(cacheDir.getAbsoluteFile())) {
                throw new IllegalStateException("Another SimpleCache instance uses the folder: " + cacheDir);
            }
        }
        cacheDir.mkdirs();
    }
}
