package com.lanlevan.musicdownloader.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the playlist, chart, artist-songs and station calls: {"results": [{"title": ...}]}.
 */
public class SongsResponse {
    @SerializedName("results")
    public List<SongItem> results;

    public List<SongItem> getResults() {
        return results;
    }
}
