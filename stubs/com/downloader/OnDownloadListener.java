// Stand-in for PRDownloader's OnDownloadListener (PRDownloader is not served here); called on the main looper.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
