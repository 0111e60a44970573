/*
 * Adds the dialog's song to one playlist, or removes it, when that playlist's checkbox changes. It
 * prefers the PlaylistItem already stored for the media id and falls back to the one built from
 * the MediaItem. AppPrefs.togglePlaylistItem decides the direction and returns the message; the
 * listener then rebinds all rows and toasts that message.
 */
package app.ui.list;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.model.PlaylistItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;

import com.lanlevan.musicdownloader.app.util.AppPrefs;

public class PlaylistCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final PlaylistAdapter adapter;
    public final PlaylistPost playlistPost;

    public PlaylistCheckListener(PlaylistAdapter adapter, PlaylistPost playlistPost) {
        this.adapter = adapter;
        this.playlistPost = playlistPost;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        try {
            final String message;

            PlaylistItem item = AppPrefs.findPlaylistItem(adapter.mediaItem.getMediaId());

            if (item == null)
                message = AppPrefs.togglePlaylistItem(playlistPost, adapter.mediaItem.getPlaylistItem());
            else
                message = AppPrefs.togglePlaylistItem(playlistPost, item);

            // Rebinding recomputes every checkbox from storage, which PlaylistAdapter does with
            // its listener detached.
            adapter.notifyDataSetChanged();

            Toast.makeText(adapter.context, message, Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            // The rows are bound again, so the box shows the stored state.
            adapter.notifyDataSetChanged();
            Toast.makeText(adapter.context, "An error occured.", Toast.LENGTH_SHORT).show();
        }
    }
}
