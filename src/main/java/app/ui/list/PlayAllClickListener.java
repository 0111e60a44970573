/*
 * Plays a library row. A fast item already stored in AppPrefs downloads plays at once from a copy
 * of the list. A fast item that is not stored is first resolved by YExtractor, whose
 * LibraryPlayExtractorListener receives the copy and position to continue playback. Other items go
 * straight to playQueue, and every click is then recorded with AccountUtil.trackPlay and confirmed
 * by a toast.
 */
package app.ui.list;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.LibraryActivity;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import app.callback.LibraryPlayExtractorListener;
import com.lanlevan.musicdownloader.app.util.AccountUtil;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

import java.util.ArrayList;

public class PlayAllClickListener implements View.OnClickListener {
    public final LibraryAdapter adapter;
    public final MediaItem item;
    public final int position;

    public PlayAllClickListener(LibraryAdapter adapter, MediaItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (item.isFastDl()) {
            LibraryActivity activity = adapter.activity;
            ArrayList<MediaItem> list = new ArrayList<>(adapter.items);

            // Set before either branch, so the title text and the download lookup below use the
            // same item.
            activity.currentMediaItem = list.get(position);

            // Items already stored play at once; the others are extracted first
            if (AppPrefs.findDownload(activity.currentMediaItem.getMediaId()) != null) {
                activity.setSongTitle("Buffering.. - " + activity.currentMediaItem.getTitle());
                activity.playQueue(list, position);
            } else {
                activity.setSongTitle("Buffering.. " + activity.currentMediaItem.getTitle());
                ConfApp confApp = activity.confApp;
                // The premium flag from ConfApp is passed to the extractor, and extraction is
                // keyed by the item's media id.
                new YExtractor(confApp, confApp.isPremiumUser(), new LibraryPlayExtractorListener(activity, list, position))
                        .useDefaultLogin()
                        .Extract(list.get(position).getMediaId());
            }
        } else
            adapter.activity.playQueue(new ArrayList<>(adapter.items), position);

        AccountUtil.trackPlay(adapter.ipResponse, item);

        Toast.makeText(adapter.context, "Playing.. " + item.getTitle(), Toast.LENGTH_SHORT).show();
    }
}
