package com.lanlevan.musicdownloader.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the genre, chart and artist list calls: {"results": [ExploreItem...]}.
 */
public class ExploreResponse {
    @SerializedName("results")
    public List<ExploreItem> results;

    public List<ExploreItem> getResults() {
        return results;
    }
}
