package com.lanlevan.musicdownloader.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the search and recommendation calls: {"results": [MediaItem...]}.
 */
public class SearchResponse {
    @SerializedName("results")
    public List<MediaItem> results;

    public List<MediaItem> getResults() {
        return results;
    }
}
