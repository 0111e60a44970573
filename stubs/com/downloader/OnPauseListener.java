// Stand-in for PRDownloader's OnPauseListener (PRDownloader is not served here); called on the main looper.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
