package com.lanlevan.musicdownloader.app.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The record of a downloaded track: its data and the file it was saved to.
 */
public class Download extends RealmObject {
    @SerializedName("artist")
    public String artist;
    @SerializedName("imageUrl")
    public String imageUrl;
    @PrimaryKey
    @SerializedName("mediaId")
    public String mediaId;
    @SerializedName("title")
    public String title;
    @SerializedName("trackUrl")
    public String trackUrl;
    @SerializedName("filePath")
    public String filePath;
    @SerializedName("downloadId")
    public int downloadId;

    public Download() {
    }

    public Download(String artist, String imageUrl, String mediaId, String title, String trackUrl, String filePath) {
        this.artist = artist;
        this.imageUrl = imageUrl;
        this.mediaId = mediaId;
        this.title = title;
        this.trackUrl = trackUrl;
        this.filePath = filePath;
    }

    public Download(String artist, String imageUrl, String mediaId, String title, String trackUrl, String filePath, int downloadId) {
        this(artist, imageUrl, mediaId, title, trackUrl, filePath);
        this.downloadId = downloadId;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The track as it plays from the saved file: the file path is its track URL and fast link.
     */
    public MediaItem getMediaItem() {
        return new MediaItem(artist, imageUrl, mediaId, title, filePath, true, filePath);
    }
}
