package com.lanlevan.musicdownloader.app.api;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the log, feedback and lyric-post calls: the server's status line, which the app never reads.
 */
public class ResponseLogs {
    @SerializedName("status")
    public String status;
}
