/*
 * Builds MediaDescriptionCompat objects for a media session, either from a Sample or from a
 * MediaItem. Each description uses the media id as id, the bare title as title and the
 * joinTitleArtist text as description. A single bitmap is set as the icon and also placed in the
 * extras as album art and display icon. Subtitle, icon URI and media URI are always null. Sample
 * descriptions use each sample's own drawable, while MediaItem descriptions always use the default
 * music icon. SAMPLES holds one hard-coded entry built when the class loads.
 */
package com.lanlevan.musicdownloader.app.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;

import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.lanlevan.download.R;

import com.lanlevan.musicdownloader.app.util.AccountUtil;

public final class Samples {

    /**
     * Plain data holder; toString returns the title, so anything that prints a Sample shows its
     * title.
     */
    public static final class Sample {

        public String title;
        public String artist;
        public String imageUrl;
        public String mediaId;
        public String trackUrl;
        /**
         * A drawable resource id, not a bitmap; getMediaDescription decodes it on each call.
         */
        public int bitmapResource;

        public Sample(String artist, String imageUrl, String mediaId, String title, String trackUrl, int bitmapResource) {
            this.artist = artist;
            this.imageUrl = imageUrl;
            this.mediaId = mediaId;
            this.title = title;
            this.trackUrl = trackUrl;
            this.bitmapResource = bitmapResource;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * Built when the class loads. getDefaultBitmapResource is static, so the initializer can call it.
     */
    public static final Sample[] SAMPLES = {
            new Sample("Monkeyland", "https://images.unsplash.com/photo-1487215078519-e21cc028cb29?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60", "com-fly-with-me", "Come Fly With Me", "https://mp3d.jamendo.com/download/track/1674765/mp32", getDefaultBitmapResource()  ),
    };

    public static int getDefaultBitmapResource() {
        // Always the same drawable id, whatever the track.
        return  R.drawable.iconmusic;
    }

    public static Bitmap getDefaultBitmap(Context context){
        // Decodes a new bitmap from the drawable on every call; nothing is cached.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.iconmusic);
    }

    public static Bitmap getBitmap(Context context, int bitmapResourceId) {
        // The resource must resolve to a BitmapDrawable; a vector or other drawable type makes
        // this cast throw ClassCastException.
        return ((BitmapDrawable) context.getResources().getDrawable(bitmapResourceId)).getBitmap();
    }

    public static MediaDescriptionCompat getMediaDescription(Context context, Sample sample) {
        Bundle extras = new Bundle();
        // The one bitmap object becomes the album art, the display icon and the icon bitmap.
        Bitmap bitmap = getBitmap(context, sample.bitmapResource);
        extras.putParcelable(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
        extras.putParcelable(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap);

        // The title is the bare title, while the description carries the title and artist joined.
        return new MediaDescriptionCompat.Builder()
                .setMediaId(sample.mediaId)
                .setTitle(sample.title)
                .setSubtitle(null)
                .setDescription(AccountUtil.joinTitleArtist(sample.title, sample.artist))
                .setIconBitmap(bitmap)
                .setIconUri(null)
                .setExtras(extras)
                .setMediaUri(null).build();
    }

    public static MediaDescriptionCompat getMediaDescriptionFromMediaItem(Context context, MediaItem item) {
        Bundle extras = new Bundle();
        // Ignores anything in the item itself for artwork and always uses the default music icon.
        Bitmap bitmap = getBitmap(context, getDefaultBitmapResource());
        extras.putParcelable(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
        extras.putParcelable(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap);

        return new MediaDescriptionCompat.Builder()
                .setMediaId(item.getMediaId())
                .setTitle(item.getTitle())
                .setSubtitle(null)
                .setDescription(AccountUtil.joinTitleArtist(item.getTitle(), item.getArtist()))
                .setIconBitmap(bitmap)
                .setIconUri(null)
                .setExtras(extras)
                .setMediaUri(null).build();
    }
}
