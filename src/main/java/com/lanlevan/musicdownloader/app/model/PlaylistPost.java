/*
 * A Realm playlist keyed by id that holds its tracks in a RealmList. getPlaylistItems returns the
 * list itself, so tracks are added or removed on it directly, inside a Realm write transaction
 * once the playlist is stored.
 */
package com.lanlevan.musicdownloader.app.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A user playlist: its id, title and tracks.
 */
public class PlaylistPost extends RealmObject {
    @PrimaryKey
    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    /**
     * Starts as an empty list, so a new playlist never has a null track list.
     */
    @SerializedName("playlistItems")
    public RealmList<PlaylistItem> playlistItems = new RealmList<>();

    public PlaylistPost() {
    }

    /**
     * A new playlist starts with no tracks.
     */
    public PlaylistPost(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public RealmList<PlaylistItem> getPlaylistItems() {
        return playlistItems;
    }
}
