// Stand-in for PRDownloader's OnCancelListener (PRDownloader is not served here); called on the main looper.
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
