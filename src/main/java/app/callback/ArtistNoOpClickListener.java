/*
 * Click listener whose onClick is empty; attaching it takes taps on a view without any effect,
 * while holding an ArtistActivity reference.
 */
package app.callback;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;

public class ArtistNoOpClickListener implements View.OnClickListener {

    public final ArtistActivity activity;

    public ArtistNoOpClickListener(ArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // No-op
    }
}
