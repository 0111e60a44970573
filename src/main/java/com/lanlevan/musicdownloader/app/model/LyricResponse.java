package com.lanlevan.musicdownloader.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the lyric call: the lyric text found for a query.
 */
public class LyricResponse {
    @SerializedName("lyric")
    public String lyric;
}
