package app.callback;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.LibraryActivity;

public class LibraryNewPlaylistClickListener implements View.OnClickListener {

    public final LibraryActivity activity;

    public LibraryNewPlaylistClickListener(LibraryActivity libraryActivity) {

        activity = libraryActivity;

    }

    /**
     * The sheet's "new playlist" button: the create-playlist dialog, opened from the sheet (false).
     */
    @Override
    public void onClick(View v) {

        activity.showCreatePlaylistDialog(false);

    }
}
