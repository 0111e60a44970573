/*
 * The central model of the package: getFavorite, getHistory, getPlaylistItem, getDownload,
 * getRadioItem and getSavedMixed copy its fields into the other Realm rows, and those rows'
 * getMediaItem methods build it back. The URL helpers append the encoded title and the IpResponse
 * query text for the player and for the play and download logs. The Parcel constructor and
 * writeToParcel must list the ten fields in the same order, each boolean as one byte. equals and
 * hashCode use mediaId alone, matching the Realm primary key.
 */
package com.lanlevan.musicdownloader.app.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.util.AccountUtil;
import com.mp3downloader.lanlevan.download.R;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A track: a search result (Gson element of SearchResponse), a stored row (local search, lyric cache)
 * and an intent extra. Two items are equal when their mediaIds are.
 */
public class MediaItem extends RealmObject implements Parcelable {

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
    /**
     * Set only through setDownloadId or a Parcel; no constructor or converter below copies it.
     */
    @SerializedName("downloadId")
    public int downloadId;
    @SerializedName("downloadLinkFast")
    public String downloadLinkFast;
    @SerializedName("fastDl")
    public boolean isFastDl = false;
    /**
     * Like lyric, carried through a Parcel but dropped by every converter below.
     */
    @SerializedName("selected")
    public boolean isSelected = false;
    @SerializedName("lyric")
    public String lyric;

    public MediaItem() {
    }

    public MediaItem(String artist, String imageUrl, String mediaId, String title, String trackUrl) {
        this.artist = artist;
        this.imageUrl = imageUrl;
        this.mediaId = mediaId;
        this.title = title;
        this.trackUrl = trackUrl;
    }

    public MediaItem(String artist, String imageUrl, String mediaId, String title, String trackUrl, boolean isFastDl, String downloadLinkFast) {
        this(artist, imageUrl, mediaId, title, trackUrl);
        this.isFastDl = isFastDl;
        this.downloadLinkFast = downloadLinkFast;
    }

    /**
     * The order must match writeToParcel exactly; a field read out of place shifts every later
     * one.
     */
    public MediaItem(Parcel in) {
        artist = in.readString();
        imageUrl = in.readString();
        mediaId = in.readString();
        title = in.readString();
        trackUrl = in.readString();
        // Any nonzero byte reads as true.
        isFastDl = in.readByte() != 0;
        downloadLinkFast = in.readString();
        downloadId = in.readInt();
        isSelected = in.readByte() != 0;
        lyric = in.readString();
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public String getArtist() {
        return artist;
    }

    /**
     * trackUrl already holds a query string; the raw title, URL-encoded, and the encoded IP data are appended.
     */
    public String getTrackUrl(IpResponse ipResponse) {
        // For trackUrl "X?mediaId=abc" the result is "X?mediaId=abc&title=", the encoded raw
        // title, then the ip text; a null ipResponse throws NullPointerException.
        return trackUrl + "&title=" + AccountUtil.encode(title) + ipResponse.getURLEncoded();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMediaId() {
        return mediaId;
    }

    /**
     * The cleaned title; the title field itself stays as stored.
     */
    public String getTitle() {
        // The URL and log helpers encode the raw title field, while getDownload names the file
        // from this cleaned title.
        return AccountUtil.clean(title);
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public String getDownloadLinkFast() {
        return downloadLinkFast;
    }

    public void setDownloadLinkFast(String downloadLinkFast) {
        this.downloadLinkFast = downloadLinkFast;
    }

    public boolean isFastDl() {
        return isFastDl;
    }

    public void setFastDl(boolean fastDl) {
        isFastDl = fastDl;
    }

    /**
     * One id for every track, so a newer download notification replaces the older one.
     */
    public int getNotificationId() {
        return 38886;
    }

    public String getTrackUrlForLogsPlays(IpResponse ipResponse) {
        // Only the query text, with no base; it differs from the downloads version just in
        // action=PLAY. For mediaId "abc" it starts "mediaId=abc&action=PLAY&title=".
        return "mediaId=" + mediaId + "&action=PLAY" + "&title=" + AccountUtil.encode(title) + ipResponse.getURLEncoded();
    }

    public String getTrackUrlForLogsDownloads(IpResponse ipResponse) {
        return "mediaId=" + mediaId + "&action=DOWNLOAD" + "&title=" + AccountUtil.encode(title) + ipResponse.getURLEncoded();
    }

    /**
     * downloadId, isSelected and lyric are not copied.
     */
    public Favorite getFavorite() {
        return new Favorite(artist, imageUrl, mediaId, title, trackUrl, isFastDl, downloadLinkFast);
    }

    public History getHistory() {
        return new History(artist, imageUrl, mediaId, title, trackUrl, isFastDl, downloadLinkFast);
    }

    public PlaylistItem getPlaylistItem() {
        return new PlaylistItem(artist, imageUrl, mediaId, title, trackUrl, isFastDl, downloadLinkFast);
    }

    /**
     * The record of this track's file: the path that DownloadService writes it to.
     */
    public Download getDownload(Context context) {
        // The file name is built from the cleaned title joined with the artist.
        return new Download(artist, imageUrl, mediaId, title, trackUrl,
                AccountUtil.downloadPath(context, AccountUtil.joinTitleArtist(getTitle(), artist)));
    }

    /**
     * A radio row keeps only the title (as mediaId and title), the default artist and cover; the
     * last argument goes to its lyric field.
     */
    public RadioItem getRadioItem(Context context, String lyric) {
        // Radio rows get an empty trackUrl and the title as mediaId, so two items with the same
        // title give rows with the same id.
        return new RadioItem(context.getResources().getString(R.string.default_artist),
                "https://images.unsplash.com/photo-1487215078519-e21cc028cb29?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60",
                title, title, "", lyric);
    }

    /**
     * A mixed row is always fast, with trackUrl as its fast link.
     */
    public SavedmixedItem getSavedMixed() {
        // The item's own isFastDl and downloadLinkFast are ignored here.
        return new SavedmixedItem(artist, imageUrl, mediaId, title, trackUrl, true, trackUrl);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaItem)) return false;
        String id = ((MediaItem) o).mediaId;
        // Null-safe: two items that both have a null mediaId are equal.
        return mediaId == null ? id == null : mediaId.equals(id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null mediaId hashes to 0.
        return mediaId == null ? 0 : mediaId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order the Parcel constructor reads: artist, imageUrl, mediaId, title,
        // trackUrl, fast flag, fast link, downloadId, selected flag, lyric.
        dest.writeString(artist);
        dest.writeString(imageUrl);
        dest.writeString(mediaId);
        dest.writeString(title);
        dest.writeString(trackUrl);
        dest.writeByte((byte) (isFastDl ? 1 : 0));
        dest.writeString(downloadLinkFast);
        dest.writeInt(downloadId);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(lyric);
    }
}
