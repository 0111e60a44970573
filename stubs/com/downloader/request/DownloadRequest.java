// Stand-in for PRDownloader's DownloadRequest (PRDownloader is not served here): start() runs a real HTTP GET of the url
// on a background thread into <dirPath>/<fileName> (through <fileName>.temp, renamed when complete) and reports start,
// progress, completion or error on the main looper. Nothing pauses or cancels a download here.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadRequest {

    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final long PROGRESS_INTERVAL_MS = 100;

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final int downloadId;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadRequest(DownloadRequestBuilder builder) {
        url = builder.url;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
        downloadId = (url + File.separator + dirPath + File.separator + fileName).hashCode();
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    /**
     * The listener is dropped in this stub and onPause is never called, unlike PRDownloader, which
     * keeps it and calls it when the download with this id is paused.
     */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    /**
     * The listener is dropped in this stub and onCancel is never called, unlike PRDownloader,
     * which calls it when the download with this id is cancelled.
     */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /** Starts the download and returns its id. */
    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
        return downloadId;
    }

    private void download() {
        File temp = new File(dirPath, fileName + ".temp");
        HttpURLConnection connection = null;
        try {
            post(new Runnable() {
                @Override
                public void run() {
                    if (onStartOrResumeListener != null) {
                        onStartOrResumeListener.onStartOrResume();
                    }
                }
            });
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(PRDownloader.config.connectTimeout);
            connection.setReadTimeout(PRDownloader.config.readTimeout);
            int code = connection.getResponseCode();
            if (code >= 400) {
                finish(new Error());
                return;
            }
            long totalBytes = connection.getContentLength();
            new File(dirPath).mkdirs();
            long currentBytes = 0;
            long lastProgress = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    currentBytes += n;
                    long now = System.currentTimeMillis();
                    if (now - lastProgress >= PROGRESS_INTERVAL_MS) {
                        lastProgress = now;
                        progress(currentBytes, totalBytes);
                    }
                }
            }
            progress(currentBytes, totalBytes);
            File file = new File(dirPath, fileName);
            file.delete();
            if (!temp.renameTo(file)) {
                throw new IOException("Cannot rename " + temp + " to " + file);
            }
            finish(null);
        } catch (IOException | RuntimeException e) {
            temp.delete();
            finish(new Error());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void progress(long currentBytes, long totalBytes) {
        final Progress progress = new Progress(currentBytes, totalBytes);
        post(new Runnable() {
            @Override
            public void run() {
                if (onProgressListener != null) {
                    onProgressListener.onProgress(progress);
                }
            }
        });
    }

    /** Completion (error null) or failure, on the main looper. */
    private void finish(final Error error) {
        post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    onDownloadListener.onDownloadComplete();
                } else {
                    onDownloadListener.onError(error);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
