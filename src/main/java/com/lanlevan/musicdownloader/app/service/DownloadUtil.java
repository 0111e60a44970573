/*
 * Lazily creates two process-wide singletons for ExoPlayer's offline support: a SimpleCache and a
 * DownloadManager that stores its data in that cache. Both getters are static synchronized on the
 * class, so concurrent first calls build only one instance of each. getDownloadManager obtains the
 * cache through getCache, so whichever getter is called first also creates the cache. The cache
 * lives under the external files directory in "downloads", and the manager's action file lives
 * under the external cache directory in "actions".
 */
package com.lanlevan.musicdownloader.app.service;

import android.content.Context;

import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.ProgressiveDownloadAction;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.mp3downloader.lanlevan.download.R;

import java.io.File;

/** Utility methods for the offline functionality. */
public class DownloadUtil {
  /**
   * Public and mutable, so code may assign or read these directly, bypassing the synchronized lazy
   * creation.
   */
  public static Cache cache;
  public static DownloadManager downloadManager;

  public static synchronized Cache getCache(Context context) {
    if (cache == null) {
      // getExternalFilesDir(null) returns null when external storage is unavailable, and new
      // File(null, "downloads") then becomes the relative path "downloads".
      File cacheDirectory = new File(context.getExternalFilesDir(null), "downloads");
      // NoOpCacheEvictor never removes entries, so the cache grows until content is removed
      // explicitly.
      cache = new SimpleCache(cacheDirectory, new NoOpCacheEvictor());
    }
    return cache;
  }

  public static synchronized DownloadManager getDownloadManager(Context context) {
    if (downloadManager == null) {
      File downloadDirectory = new File(context.getExternalCacheDir(), "actions");
      downloadManager =
          new DownloadManager(
              getCache(context),
              new DefaultDataSourceFactory(context, Util.getUserAgent(context,
                  context.getString(R.string.app_name))),
              downloadDirectory,
              ProgressiveDownloadAction.DESERIALIZER);
    }
    return downloadManager;
  }
}
