/*
 * A Realm row for a played track, keyed by mediaId, so one row stands for each track however often
 * it is played. MediaItem.getHistory fills it from the same seven values that getMediaItem
 * returns. playCount starts at 0 and recentlyPlayed at the creation time from every constructor;
 * nothing in this class changes either one.
 */
package com.lanlevan.musicdownloader.app.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A played track: how often and when it was last played (ms).
 */
public class History extends RealmObject {
    @SerializedName("artist")
    public String artist;
    @SerializedName("imageUrl")
    public String imageUrl;
    /**
     * One history row per mediaId.
     */
    @PrimaryKey
    @SerializedName("mediaId")
    public String mediaId;
    @SerializedName("title")
    public String title;
    @SerializedName("trackUrl")
    public String trackUrl;
    @SerializedName("downloadLinkFast")
    public String downloadLinkFast;
    @SerializedName("fastDl")
    public boolean isFastDl = false;
    /**
     * Not set by any constructor, so it starts at 0.
     */
    @SerializedName("playCount")
    public int playCount;
    /**
     * Defaults to the time the object is created.
     */
    @SerializedName("recentlyPlayed")
    public long recentlyPlayed = System.currentTimeMillis();

    public History() {
    }

    public History(String artist, String imageUrl, String mediaId, String title, String trackUrl) {
        this.artist = artist;
        this.imageUrl = imageUrl;
        this.mediaId = mediaId;
        this.title = title;
        this.trackUrl = trackUrl;
    }

    public History(String artist, String imageUrl, String mediaId, String title, String trackUrl, boolean isFastDl, String downloadLinkFast) {
        this(artist, imageUrl, mediaId, title, trackUrl);
        this.isFastDl = isFastDl;
        this.downloadLinkFast = downloadLinkFast;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFastDl() {
        return isFastDl;
    }

    /**
     * playCount and recentlyPlayed are not carried into the MediaItem.
     */
    public MediaItem getMediaItem() {
        return new MediaItem(artist, imageUrl, mediaId, title, trackUrl, isFastDl, downloadLinkFast);
    }
}
