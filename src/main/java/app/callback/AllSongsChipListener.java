package app.callback;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;

/**
 * "All Songs" chip: shows all of the artist's songs (loaded once, then cached), as ArtistAlbumClickListener does for
 * the albums.
 */
public class AllSongsChipListener implements View.OnClickListener {

    public final ArtistActivity activity;

    public AllSongsChipListener(ArtistActivity artistActivity) {
        activity = artistActivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.appConfig != null && activity.appConfig.isMainSearch()) {
            activity.showSongTab("ALL_SONGS");
        } else {
            Toast.makeText(activity, "No data right now ☹", Toast.LENGTH_SHORT).show();
        }
    }
}
