package com.lanlevan.musicdownloader.app.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * A saved radio row, kept so the radio screen can show the last list when a request fails.
 * AppPrefs.saveRadioItems puts the list's state key ("stateGlobal"/"stateLocal") in lyric.
 */
public class RadioItem extends RealmObject {
    @SerializedName("artist")
    public String artist;
    @SerializedName("imageUrl")
    public String imageUrl;
    @SerializedName("mediaId")
    public String mediaId;
    @SerializedName("title")
    public String title;
    @SerializedName("trackUrl")
    public String trackUrl;
    @SerializedName("lyric")
    public String lyric;

    public RadioItem() {
    }

    public RadioItem(String artist, String imageUrl, String mediaId, String title, String trackUrl, String lyric) {
        this.artist = artist;
        this.imageUrl = imageUrl;
        this.mediaId = mediaId;
        this.title = title;
        this.trackUrl = trackUrl;
        this.lyric = lyric;
    }

    public MediaItem getMediaItem(Context context) {
        return new MediaItem(artist, imageUrl, mediaId, title, trackUrl);
    }
}
