// Stand-in for ExoPlayer 2.9's SimpleCache (ExoPlayer is not served here): a cache folder, one instance per folder.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public final class SimpleCache implements Cache {

    private static final Set<File> lockedCacheDirs = new HashSet<>();

    public final File cacheDir;
    public final CacheEvictor evictor;

    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        synchronized (lockedCacheDirs) {
            if (!lockedCacheDirs.add(cacheDir.getAbsoluteFile())) {
                throw new IllegalStateException("Another SimpleCache instance uses the folder: " + cacheDir);
            }
        }
        this.cacheDir = cacheDir;
        this.evictor = evictor;
        cacheDir.mkdirs();
    }

    @Override
    public long getCacheSpace() {
        long space = 0;
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                space += file.length();
            }
        }
        return space;
    }

    @Override
    public void release() {
        synchronized (lockedCacheDirs) {
            lockedCacheDirs.remove(cacheDir.getAbsoluteFile());
        }
    }
}
