// Stand-in for PRDownloader (com.mindorks.android:prdownloader is not served here): downloads run as real HTTP GETs on
// background threads (see request.DownloadRequest).
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PRDownloader {

    public static PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();
    /** Downloads started and not yet finished, by id. */
    public static final Map<Integer, DownloadRequest> running = new ConcurrentHashMap<>();

    private PRDownloader() {
    }

    public static void initialize(Context context) {
        initialize(context, PRDownloaderConfig.newBuilder().build());
    }

    public static void initialize(Context context, PRDownloaderConfig config) {
        PRDownloader.config = config;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static void cancel(int downloadId) {
        DownloadRequest request = running.get(downloadId);
        if (request != null) {
            request.cancel();
        }
    }

    public static void cancelAll() {
        for (DownloadRequest request : running.values()) {
            request.cancel();
        }
    }
}
