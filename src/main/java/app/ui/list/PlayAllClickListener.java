package app.ui.list;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.LibraryActivity;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import app.callback.ExtractCallback2;
import app.ui.data.AccountUtil;
import app.ui.data.AppPrefs;

import java.util.ArrayList;

/**
 * Starts playing the library list from the tapped row.
 */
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
            // A copy, so the playing list does not change along with adapter.items.
            ArrayList<MediaItem> list = new ArrayList<>(adapter.items);

            // Read from the copy by position, which must still be in range.
            activity.currentItem = list.get(position);

            // Items already stored play at once; the others are extracted first
            if (AppPrefs.findStoredItem(activity.currentItem.getMediaId()) != null) {
                activity.showStatus("Buffering.. - " + activity.currentItem.getTitle());
                activity.playItems(list, position);
            } else {
                activity.showStatus("Buffering.. " + activity.currentItem.getTitle());
                ConfApp confApp = activity.confApp;
                // Premium status is read at click time. The callback receives the same list copy
                // and position.
                new YExtractor(confApp, confApp.isPremiumUser(), new ExtractCallback2(activity, list, position))
                        .useDefaultLogin()
                        .Extract(list.get(position).getMediaId());
            }
        } else
            adapter.activity.playItems(new ArrayList<>(adapter.items), position);

        // The play is tracked and the toast shown on both paths, whatever happens to the playback.
        AccountUtil.trackPlay(adapter.ipResponse, item);

        Toast.makeText(adapter.context, "Playing.. " + item.getTitle(), Toast.LENGTH_SHORT).show();
    }
}
