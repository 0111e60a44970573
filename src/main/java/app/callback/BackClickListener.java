package app.callback;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;

/**
 * Back arrow of the artist header: closes the artist screen.
 */
public class BackClickListener implements View.OnClickListener {

    public final ArtistActivity activity;

    public BackClickListener(ArtistActivity artistActivity) {
        activity = artistActivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
