package com.lanlevan.musicdownloader.app.binding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

/**
 * The steps the song rows share when they bind a track.
 */
public class BindHelper {

    /**
     * The track's cover request (placeholder shown until it loads); the caller adds options and the target.
     */
    public static RequestBuilder<Drawable> loadThumbnail(MediaItem item, RequestManager loader, int placeholderRes) {
        return loader.load(item.getImageUrl()).placeholder(placeholderRes);
    }

    public static void setTitle(MediaItem item, String title, TextView view) {
        view.setText(title);
    }

    /**
     * Shows the artist and returns the track's download record, null when it is not downloaded.
     */
    public static Download bindArtist(MediaItem item, TextView view) {
        view.setText(item.getArtist());
        return AppPrefs.findDownload(item.getMediaId());
    }

    public static void setImage(Context context, int drawableRes, ImageView view) {
        view.setImageDrawable(ContextCompat.getDrawable(context, drawableRes));
    }
}
