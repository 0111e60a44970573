/*
 * Holds one track, with the five fields annotated for Gson plus download id, fast-link, selection
 * and lyric state. It crosses component boundaries as a Parcelable, so writeToParcel and the
 * Parcel constructor must keep the same field order. Builders turn it into a
 * MediaDescriptionCompat for media sessions and into request strings that end with encoded IP
 * data. Other builders copy its fields into Favorite, History, PlaylistItem, Download, RadioItem
 * and SavedmixedItem records. getTitle cleans the title on read, while the URL and download-key
 * builders use the raw field.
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

public class MediaItemModel implements Parcelable {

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
    /**
     * Neither field constructor sets this, so it is 0 until setDownloadId or a parcel fills it;
     * getDownloadWithDownloadId passes it on.
     */
    public int downloadId;
    public String downloadLinkFast;
    /**
     * Stays false unless the seven-argument constructor, setFastDl or a parcel sets it.
     */
    public boolean isFastDl = false;
    /**
     * Carried through parcels but copied into none of the converted records.
     */
    public boolean isSelected = false;
    /**
     * Parceled, but getRadioItem takes its lyric from its argument rather than from this field.
     */
    public String lyric;

    /**
     * Leaves every field null, zero or at its declared default, for callers or Gson to fill in
     * afterwards.
     */
    public MediaItemModel() {
    }

    /**
     * downloadLinkFast stays null and isFastDl stays false with this constructor.
     */
    public MediaItemModel(String artist, String imageUrl, String mediaId, String title, String trackUrl) {
        this.artist = artist;
        this.imageUrl = imageUrl;
        this.mediaId = mediaId;
        this.title = title;
        this.trackUrl = trackUrl;
    }

    public MediaItemModel(String artist, String imageUrl, String mediaId, String title, String trackUrl, boolean isFastDl, String downloadLinkFast) {
        this.artist = artist;
        this.imageUrl = imageUrl;
        this.mediaId = mediaId;
        this.title = title;
        this.trackUrl = trackUrl;
        this.isFastDl = isFastDl;
        this.downloadLinkFast = downloadLinkFast;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: five strings, the fast flag
     * byte, the fast link, downloadId, the selection byte and then the lyric. Any field added or
     * moved must change in both places, or every later field is read from the wrong position.
     */
    public MediaItemModel(Parcel in) {
        artist = in.readString();
        imageUrl = in.readString();
        mediaId = in.readString();
        title = in.readString();
        trackUrl = in.readString();
        isFastDl = in.readByte() != 0;
        downloadLinkFast = in.readString();
        downloadId = in.readInt();
        isSelected = in.readByte() != 0;
        lyric = in.readString();
    }

    /**
     * Android finds this static field by name when it rebuilds the object; both methods only
     * delegate to the Parcel constructor or allocate an array.
     */
    public static final Creator<MediaItemModel> CREATOR = new Creator<MediaItemModel>() {
        @Override
        public MediaItemModel createFromParcel(Parcel in) {
            return new MediaItemModel(in);
        }

        @Override
        public MediaItemModel[] newArray(int size) {
            return new MediaItemModel[size];
        }
    };

    /**
     * Uses the bundled iconmusic bitmap, not imageUrl, as the icon and as both the album-art and
     * display-icon extras. The title is the cleaned getTitle, and the description joins that
     * cleaned title with the artist. Subtitle, icon URI and media URI are null, so only the media
     * ID identifies the track.
     */
    public static MediaDescriptionCompat getMediaDescription(Context context, MediaItemModel data) {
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

    public void setArtist(String artist) {
        this.artist = artist;
    }

    /**
     * The parameter starts with '&', so trackUrl is expected to already hold a query string. The
     * raw title field, not the cleaned getTitle value, is appended URL-encoded. For example, trackUrl
     * "x?id=1" and title "My Song" give "x?id=1&title=My+Song" followed by the encoded IP data.
     */
    public String getTrackUrl(IpResponse ipResponse) {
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
     * Returns the title passed through AccountUtil.clean; the stored field, the parcel, toString
     * and every URL or download builder use it raw.
     */
    public String getTitle() {
        return AccountUtil.clean(title);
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

    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    @Override
    public String toString() {
        // Includes downloadId but leaves out the fast-link, selection and lyric fields.
        return "ResultsItem{" + "artist = '" + artist + '\'' + ",imageUrl = '" + imageUrl + '\'' + ",mediaId = '" + mediaId + '\'' + ",title = '" + title + '\'' + ",trackUrl = '" + trackUrl + '\'' + ",downloadId = '" + downloadId + '\'' + "}";
    }

    /**
     * This builds a query string with no leading '?', the title URL-encoded. For example, mediaId
     * "42" and title "My Song" give "mediaId=42&action=PLAY&title=My+Song" followed by the encoded IP data.
     */
    public String getTrackUrlForLogsPlays(IpResponse ipResponse) {
        return "mediaId=" + mediaId + "&action=PLAY" + "&title=" + AccountUtil.encode(title) + ipResponse.getURLEncoded();
    }


    /**
     * Same layout as getTrackUrlForLogsPlays with action=DOWNLOAD. mediaId goes in unencoded, so
     * it must already be URL-safe.
     */
    public String getTrackUrlForLogsDownloads(IpResponse ipResponse) {
        return "mediaId=" + mediaId + "&action=DOWNLOAD" + "&title=" + AccountUtil.encode(title) + ipResponse.getURLEncoded();
    }

    /**
     * Copies the seven shared track fields into a new record; downloadId, selection and lyric are
     * not carried over.
     */
    public Favorite getFavorite() {
        return new Favorite(artist, imageUrl, mediaId, title, trackUrl, isFastDl, downloadLinkFast);
    }

    /**
     * Same seven-field copy as getFavorite, into a History.
     */
    public History getHistory() {
        return new History(artist, imageUrl, mediaId, title, trackUrl, isFastDl, downloadLinkFast);
    }

    /**
     * Same seven-field copy as getFavorite, into a PlaylistItem, which stamps its own
     * recentlyPlayed time.
     */
    public PlaylistItem getPlaylistItem() {
        return new PlaylistItem(artist, imageUrl, mediaId, title, trackUrl, isFastDl, downloadLinkFast);
    }

    /**
     * The key comes from joinTitleArtist on the raw title and artist, as in PlaylistItem.getDownload.
     * DownloadService names the file from the cleaned title (getTitle).
     */
    public Download getDownload(Context context) {
        return new Download(
                artist,
                imageUrl,
                mediaId,
                title,
                trackUrl,
                AccountUtil.downloadPath(context, AccountUtil.joinTitleArtist(title, artist))
        );
    }

    /**
     * Matches getDownload, except that the current downloadId is passed as an extra argument,
     * which is 0 if it was never set.
     */
    public Download getDownloadWithDownloadId(Context context) {
        return new Download(
                artist,
                imageUrl,
                mediaId,
                title,
                trackUrl,
                AccountUtil.downloadPath(context, AccountUtil.joinTitleArtist(title, artist)),
                downloadId
        );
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
     * Returns one constant whatever the item, so every instance reports the same id; PlaylistItem
     * returns a different constant.
     */
    public int getNotificationId() {
        return 38886;
    }

    /**
     * Builds the RadioItem from the default-artist string resource, a fixed remote image URL, the
     * raw title in two positions, an empty string and the lyric argument. None of this item's
     * artist, image, media ID or URLs is used.
     */
    public RadioItem getRadioItem(Context context, String lyric) {
        return new RadioItem(context.getResources().getString(R.string.default_artist),
                "https://images.unsplash.com/photo-1487215078519-e21cc028cb29?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60",
                title, title, "", lyric);
    }

    /**
     * Its last two arguments are true and trackUrl, where the sibling conversions pass isFastDl
     * and downloadLinkFast.
     */
    public SavedmixedItem getSavedMixed() {
        return new SavedmixedItem(artist, imageUrl, mediaId, title, trackUrl, true, trackUrl);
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
        dest.writeByte((byte) (isFastDl ? 1 : 0));
        dest.writeString(downloadLinkFast);
        dest.writeInt(downloadId);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(lyric);
    }
}
