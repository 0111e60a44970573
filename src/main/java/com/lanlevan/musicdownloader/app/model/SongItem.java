package com.lanlevan.musicdownloader.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * A song of a playlist, chart, artist or radio list: the title is looked up before playing.
 */
public class SongItem {
    @SerializedName("title")
    public String title;

    public String getTitle() {
        return title;
    }
}
