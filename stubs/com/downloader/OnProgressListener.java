// Stand-in for PRDownloader's OnProgressListener (PRDownloader is not served here); called on the main looper.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
