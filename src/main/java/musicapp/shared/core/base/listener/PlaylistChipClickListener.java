package musicapp.shared.core.base.listener;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.LibraryActivity;

/**
 * The Playlists chip: shows the playlist spinner, whose first playlist's songs are then listed.
 */
public class PlaylistChipClickListener implements View.OnClickListener {

    public final LibraryActivity activity;

    public PlaylistChipClickListener(LibraryActivity libraryActivity) {
        activity = libraryActivity;
    }

    @Override
    public void onClick(View v) {
        activity.searchType = "playlists";
        activity.spinnerLayout.setVisibility(View.VISIBLE);
        activity.setupSearch();
        activity.setupPlaylistSpinner();
    }
}
