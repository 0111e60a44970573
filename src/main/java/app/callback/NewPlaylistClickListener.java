/*
 * Shows a title prompt over whichever screen built the listener, creates the playlist through
 * AppPrefs on Create, and then refreshes that screen's add-to-playlist sheet. Each constructor
 * sets one host field. onClick and the Create handler both test the hosts in the order radio,
 * artist, playlist songs, downloads, then player, so the first non-null one decides the dialog's
 * context and which sheet is refreshed. Four hosts rebind their list in place; only the player
 * screen closes its sheet and shows it again.
 */
package app.callback;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lanlevan.musicdownloader.app.activity.ArtistActivity;
import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;
import com.lanlevan.musicdownloader.app.activity.DownloadsActivity;
import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.activity.RadioActivity;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;

import app.ui.list.PlaylistAdapter;

/**
 * "New playlist" of the add-to-playlist sheet: asks for a title, creates the playlist and opens
 * the sheet again for the same song, so the new playlist shows in it.
 */
public class NewPlaylistClickListener implements View.OnClickListener {

    /**
     * Final, so every constructor must assign it; all but the player one set it to null.
     */
    public final PlayerActivity activity;
    /**
     * These hosts are checked before the player screen; each is filled only by its own
     * constructor.
     */
    public RadioActivity radioActivity;
    public ArtistActivity artistActivity;
    public BrowseplaylistsongsActivity browseActivity;
    public DownloadsActivity downloadsActivity;

    public NewPlaylistClickListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    /** The radio screen's sheet stays open and is refreshed in place for its selected song. */
    public NewPlaylistClickListener(RadioActivity radioActivity) {
        activity = null;
        this.radioActivity = radioActivity;
    }

    /** As the radio screen's: the artist screen's sheet is refreshed in place. */
    public NewPlaylistClickListener(ArtistActivity artistActivity) {
        activity = null;
        this.artistActivity = artistActivity;
    }

    /** As the radio screen's: the playlist-songs screen's sheet is refreshed in place. */
    public NewPlaylistClickListener(BrowseplaylistsongsActivity browseActivity) {
        activity = null;
        this.browseActivity = browseActivity;
    }

    /** As the radio screen's: the downloads screen's sheet is refreshed in place. */
    public NewPlaylistClickListener(DownloadsActivity downloadsActivity) {
        activity = null;
        this.downloadsActivity = downloadsActivity;
    }

    @Override
    public void onClick(View v) {
        // Example: a listener built for the downloads screen has only downloadsActivity set, so
        // the three earlier tests fail and host is that screen.
        Activity host = radioActivity != null ? radioActivity : artistActivity != null ? artistActivity : browseActivity != null ? browseActivity : downloadsActivity != null ? downloadsActivity : activity;
        View dialogLayout = host.getLayoutInflater().inflate(R.layout.layout_playlist_create_new, null);
        // Effectively final, so the Create lambda reads its text when pressed, not when the prompt
        // opens.
        EditText titleInput = dialogLayout.findViewById(R.id.editText_playlist_title);
        new MaterialAlertDialogBuilder(host)
                .setView(dialogLayout)
                .setCancelable(true)
                .setTitle(R.string.text_add_new_playlist)
                .setPositiveButton("Create", (dialog, which) -> {
                    // Every branch below lists the playlists reloaded after this write, so the new
                    // one is included.
                    AppPrefs.createPlaylist(titleInput.getText().toString());
                    if (radioActivity != null) {
                        // Each in-place branch builds a new adapter for that screen's chosen-song
                        // field (selectedItem, pendingItem or selectedMediaItem). It swaps that
                        // adapter into the visible list and returns, so the player path is
                        // skipped.
                        radioActivity.playlistAdapter = new PlaylistAdapter(radioActivity, AppPrefs.getPlaylists(), radioActivity.selectedItem);
                        radioActivity.playlistRecycler.setAdapter(radioActivity.playlistAdapter);
                        return;
                    }
                    if (artistActivity != null) {
                        artistActivity.playlistAdapter = new PlaylistAdapter(artistActivity, AppPrefs.getPlaylists(), artistActivity.pendingItem);
                        artistActivity.playlistRecycler.setAdapter(artistActivity.playlistAdapter);
                        return;
                    }
                    if (browseActivity != null) {
                        browseActivity.playlistOptionsAdapter = new PlaylistAdapter(browseActivity, AppPrefs.getPlaylists(), browseActivity.selectedMediaItem);
                        browseActivity.playlistOptionsList.setAdapter(browseActivity.playlistOptionsAdapter);
                        return;
                    }
                    if (downloadsActivity != null) {
                        downloadsActivity.playlistAdapter = new PlaylistAdapter(downloadsActivity, AppPrefs.getPlaylists(), downloadsActivity.selectedItem);
                        downloadsActivity.playlistRecycler.setAdapter(downloadsActivity.playlistAdapter);
                        return;
                    }
                    // Reached only when all four other hosts are null; the player screen's sheet
                    // is closed and built again for pendingItem.
                    activity.playlistDialog.dismiss();
                    activity.showPlaylistDialog(activity.pendingItem);
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                })
                .show();
    }
}
