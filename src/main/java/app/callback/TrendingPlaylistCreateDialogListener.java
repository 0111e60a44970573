package app.callback;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lanlevan.musicdownloader.app.activity.TrendingdetailActivity;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

import app.ui.list.PlaylistAdapter;

/**
 * "Create" of the new-playlist dialog: creates the playlist under the typed title and refreshes the
 * add-to-playlist sheet (still open) for the song it was opened for, so the new playlist shows in it.
 */
public class TrendingPlaylistCreateDialogListener implements DialogInterface.OnClickListener {

    public final TrendingdetailActivity activity;
    public final EditText titleInput;

    public TrendingPlaylistCreateDialogListener(TrendingdetailActivity trendingdetailActivity, EditText editText) {
        activity = trendingdetailActivity;
        titleInput = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppPrefs.createPlaylist(titleInput.getText().toString());
        activity.playlistAdapter = new PlaylistAdapter(activity, AppPrefs.getPlaylists(), activity.pendingItem);
        activity.playlistRecycler.setAdapter(activity.playlistAdapter);
    }
}
