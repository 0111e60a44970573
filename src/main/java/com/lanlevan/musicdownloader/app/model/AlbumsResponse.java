package com.lanlevan.musicdownloader.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the albums call: {"results": [AlbumItem...]}.
 */
public class AlbumsResponse {
    @SerializedName("results")
    public List<AlbumItem> results;

    public List<AlbumItem> getResults() {
        return results;
    }
}
