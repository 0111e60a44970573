package com.lanlevan.musicdownloader.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the store-version call: the version name published for this package.
 */
public class VersionResponse {
    @SerializedName("version")
    public String version;

    public String getVersion() {
        return version;
    }
}
