/*
 * Stores a track from the mix screen as a Realm row and gives it back as a MediaItem for playing.
 * The @SerializedName names let Gson read and write the same fields as JSON. Rows are keyed by
 * mediaId.
 */
package com.lanlevan.musicdownloader.app.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A track saved from the mix screen; added (ms) orders the saved list.
 */
public class SavedmixedItem extends RealmObject {
    @SerializedName("artist")
    public String artist;
    @SerializedName("imageUrl")
    public String imageUrl;
    /**
     * As the primary key, saving another row with the same mediaId through
     * AppPrefs.saveMixedItem's insertOrUpdate replaces the stored row.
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
     * Set when the object is constructed by either constructor, since neither takes it as a
     * parameter; a JSON "added" read by Gson overwrites it.
     */
    @SerializedName("added")
    public long added = System.currentTimeMillis();

    /**
     * Realm needs a public no-argument constructor to build the rows it reads.
     */
    public SavedmixedItem() {
    }

    public SavedmixedItem(String artist, String imageUrl, String mediaId, String title, String trackUrl, boolean isFastDl, String downloadLinkFast) {
        this.artist = artist;
        this.imageUrl = imageUrl;
        this.mediaId = mediaId;
        this.title = title;
        this.trackUrl = trackUrl;
        this.isFastDl = isFastDl;
        this.downloadLinkFast = downloadLinkFast;
    }

    /**
     * Returns a new MediaItem built from the seven track fields; added is not carried over.
     */
    public MediaItem getMediaItem() {
        return new MediaItem(artist, imageUrl, mediaId, title, trackUrl, isFastDl, downloadLinkFast);
    }
}
