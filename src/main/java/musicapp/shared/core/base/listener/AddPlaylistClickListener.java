package musicapp.shared.core.base.listener;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.LibraryActivity;

/**
 * The toolbar's add-playlist button: the create-playlist dialog, opened from the library itself.
 */
public class AddPlaylistClickListener implements View.OnClickListener {

    public final LibraryActivity activity;

    public AddPlaylistClickListener(LibraryActivity libraryActivity) {
        activity = libraryActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showCreatePlaylistDialog(true);
    }
}
