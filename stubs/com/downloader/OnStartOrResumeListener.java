// Stand-in for PRDownloader's OnStartOrResumeListener (PRDownloader is not served here); called on the main looper.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
