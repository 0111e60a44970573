/*
 * Builds a title prompt on the mix screen and stores its builder in the activity's alertBuilder
 * field. On Create it writes the playlist through AppPrefs, then rebinds the screen's playlist
 * list with a reloaded adapter.
 */
package app.callback;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lanlevan.musicdownloader.app.activity.MixedActivity;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;

import app.ui.list.PlaylistAdapter;

/**
 * "New playlist" of the mix screen's add-to-playlist sheet: asks for a title, creates the playlist
 * and refreshes the open sheet for the same song, so the new playlist shows in it.
 */
public class MixedNewPlaylistClickListener implements View.OnClickListener {

    public final MixedActivity activity;

    public MixedNewPlaylistClickListener(MixedActivity mixedActivity) {
        activity = mixedActivity;
    }

    @Override
    public void onClick(View v) {
        // Replaces any earlier builder kept on the activity, so that field holds the prompt of the
        // latest click.
        activity.alertBuilder = new MaterialAlertDialogBuilder(activity);
        View dialogLayout = activity.getLayoutInflater().inflate(R.layout.layout_playlist_create_new, null);
        activity.alertBuilder.setView(dialogLayout);
        activity.alertBuilder.setCancelable(true);
        activity.alertBuilder.setTitle(R.string.text_add_new_playlist);
        // Final so the Create callback can read its text at press time, not when the prompt opens.
        final EditText titleInput = dialogLayout.findViewById(R.id.editText_playlist_title);
        activity.alertBuilder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppPrefs.createPlaylist(titleInput.getText().toString());
                // The new adapter lists the reloaded playlists for the same selectedItem and
                // replaces the old one, so the sheet shows the new entry without reopening.
                activity.playlistAdapter = new PlaylistAdapter(activity, AppPrefs.getPlaylists(), activity.selectedItem);
                activity.playlistRecycler.setAdapter(activity.playlistAdapter);
            }
        });
        // Cancel needs no work: an alert dialog closes itself when either button is pressed.
        activity.alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        activity.alertBuilder.show();
    }
}
