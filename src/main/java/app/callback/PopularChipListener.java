package app.callback;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;

/**
 * "Popular" chip: shows the artist's top songs (loaded once, then cached), as ArtistAlbumClickListener does for
 * the albums.
 */
public class PopularChipListener implements View.OnClickListener {

    public final ArtistActivity activity;

    public PopularChipListener(ArtistActivity artistActivity) {
        activity = artistActivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.appConfig != null && activity.appConfig.isMainSearch()) {
            activity.showSongTab("POPULARALL");
        } else {
            Toast.makeText(activity, "No data right now ☹", Toast.LENGTH_SHORT).show();
        }
    }
}
