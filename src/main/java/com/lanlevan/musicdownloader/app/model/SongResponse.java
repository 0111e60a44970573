package com.lanlevan.musicdownloader.app.model;

import com.google.gson.annotations.SerializedName;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.util.AccountUtil;

/**
 * Body of the song lookup: the one track found for a query.
 */
public class SongResponse {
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

    public String getArtist() {
        return artist;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * trackUrl already holds a query string; the title, URL-encoded, and the encoded IP data are appended.
     */
    public String getTrackUrl(IpResponse ipResponse) {
        return trackUrl + "&title=" + AccountUtil.encode(title) + ipResponse.getURLEncoded();
    }
}
