/*
 * Writes debug messages under one fixed tag; a null message is logged as the text "null".
 */
package com.lanlevan.musicdownloader.app.ext.utils;

import android.util.Log;

/**
 * The app's debug log.
 */
public class LogUtils {
    public static final String TAG = "MusicDownloader";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
