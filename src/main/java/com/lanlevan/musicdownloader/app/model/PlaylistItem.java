/*
 * Stores a track as a Realm row that is also Parcelable and uses Gson field names, and stamps a
 * recentlyPlayed time when it is built. Its media description, track URL and download builders
 * follow MediaItemModel, but getTitle here returns the raw title. getMediaItem copies all seven
 * shared fields, while getFavorite and getHistory pass only the five basic ones. writeToParcel and
 * the Parcel constructor share one field order, with -1 standing for a null date.
 */
package com.lanlevan.musicdownloader.app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;

import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.util.AccountUtil;
import com.mp3downloader.lanlevan.download.R;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.util.Date;

public class PlaylistItem extends RealmObject implements Parcelable {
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
    public String downloadLinkFast;
    public boolean isFastDl = false;
    /**
     * Set to the current time by both argument constructors and left null by the no-argument one.
     */
    public Date recentlyPlayed;

    /**
     * Realm needs a public no-argument constructor; this one leaves recentlyPlayed null and
     * isFastDl false.
     */
    public PlaylistItem() {
    }

    public PlaylistItem(String artist, String imageUrl, String mediaId, String title, String trackUrl) {
        this.artist = artist;
        this.imageUrl = imageUrl;
        this.mediaId = mediaId;
        this.title = title;
        this.trackUrl = trackUrl;
        this.recentlyPlayed = new Date();
    }

    public PlaylistItem(String artist, String imageUrl, String mediaId, String title, String trackUrl, boolean isFastDl, String downloadlinkfast) {
        this.artist = artist;
        this.imageUrl = imageUrl;
        this.mediaId = mediaId;
        this.title = title;
        this.trackUrl = trackUrl;
        this.recentlyPlayed = new Date();
        this.isFastDl = isFastDl;
        this.downloadLinkFast = downloadlinkfast;
    }

    /**
     * Reads fields in the order writeToParcel writes them: five strings, the fast flag byte, the
     * fast link, then the date as milliseconds, where -1 means null.
     */
    public PlaylistItem(Parcel in) {
        artist = in.readString();
        imageUrl = in.readString();
        mediaId = in.readString();
        title = in.readString();
        trackUrl = in.readString();
        isFastDl = in.readByte() != 0;
        downloadLinkFast = in.readString();
        long recentlyPlayedMillis = in.readLong();
        recentlyPlayed = recentlyPlayedMillis == -1 ? null : new Date(recentlyPlayedMillis);
    }

    public static final Creator<PlaylistItem> CREATOR = new Creator<PlaylistItem>() {
        @Override
        public PlaylistItem createFromParcel(Parcel in) {
            return new PlaylistItem(in);
        }

        @Override
        public PlaylistItem[] newArray(int size) {
            return new PlaylistItem[size];
        }
    };

    /**
     * Same as MediaItemModel.getMediaDescription, except that getTitle is not cleaned here, so
     * both the title and the description use the raw title.
     */
    public static MediaDescriptionCompat getMediaDescription(Context context, PlaylistItem data) {
        Bundle b = new Bundle();
        Bitmap bitmap = getBitmap(context);
        b.putParcelable(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
        b.putParcelable(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap);
        return new MediaDescriptionCompat.Builder().setMediaId(data.getMediaId())
                .setTitle(data.getTitle())
                .setSubtitle(null)
                .setDescription(AccountUtil.joinTitleArtist(data.getTitle(), data.getArtist()))
                .setIconBitmap(bitmap)
                .setIconUri(null)
                .setExtras(b)
                .setMediaUri(null).build();
    }

    /**
     * The cast requires iconmusic to resolve to a BitmapDrawable; any other drawable type throws
     * ClassCastException.
     */
    public static Bitmap getBitmap(Context context) {
        return ((BitmapDrawable) context.getResources().getDrawable(R.drawable.iconmusic)).getBitmap();
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    /**
     * trackUrl must already hold a query string, since this appends '&title=' and then the
     * uncleaned title, URL-encoded.
     */
    public String getTrackUrl(IpResponse ipResponse) {
        // For example, trackUrl "x?id=1" and title "My Song" give "x?id=1&title=My+Song" followed
        // by the encoded IP data.
        return trackUrl + "&title=" + AccountUtil.encode(title) + ipResponse.getURLEncoded();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Returns the stored title unchanged, unlike MediaItemModel.getTitle, which passes it through
     * AccountUtil.clean.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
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

    @Override
    public String toString() {
        // Leaves out the fast-link fields and recentlyPlayed.
        return "ResultsItem{" + "artist = '" + artist + '\'' + ",imageUrl = '" + imageUrl + '\'' + ",mediaId = '" + mediaId + '\'' + ",title = '" + title + '\'' + ",trackUrl = '" + trackUrl + '\'' + "}";
    }

    /**
     * Calls the five-argument Favorite constructor, so isFastDl and downloadLinkFast are not
     * copied.
     */
    public Favorite getFavorite() {
        return new Favorite(artist, imageUrl, mediaId, title, trackUrl);
    }

    /**
     * Like getFavorite, this passes only the five basic fields and drops the fast-download pair.
     */
    public History getHistory() {
        return new History(artist, imageUrl, mediaId, title, trackUrl);
    }

    /**
     * The file key uses joinTitleArtist on the raw title, as MediaItemModel.getDownload does.
     */
    public Download getDownload(Context context) {
        // The download path key joins the raw title and artist, so titles that differ only in what
        // AccountUtil.clean would remove get different keys.
        return new Download(
                artist,
                imageUrl,
                mediaId,
                title,
                trackUrl,
                AccountUtil.downloadPath(context, AccountUtil.joinTitleArtist(title, artist))
        );
    }

    public MediaItem getMediaItem() {
        // Copies all seven track fields, including isFastDl and downloadLinkFast; recentlyPlayed
        // is not passed.
        return new MediaItem(artist, imageUrl, mediaId, title, trackUrl, isFastDl, downloadLinkFast);
    }

    /**
     * Returns one constant whatever the item, so every instance reports the same id.
     */
    public int getNotificationId() {
        return 9876;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artist);
        dest.writeString(imageUrl);
        dest.writeString(mediaId);
        dest.writeString(title);
        dest.writeString(trackUrl);
        // The Parcel constructor reads any nonzero byte as true, so only 1 and 0 are written.
        dest.writeByte((byte) (isFastDl ? 1: 0));
        dest.writeString(downloadLinkFast);
        // Writes recentlyPlayed as epoch milliseconds, or as -1 when it is null.
        dest.writeLong(recentlyPlayed != null? recentlyPlayed.getTime() : -1);

    }
}
