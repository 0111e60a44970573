/*
 * Click handler for the artist screen. When the activity's appConfig exists and isMainSearch() is
 * true, it calls selectAlbumTab with "ALBUM"; otherwise it shows a short no-data toast.
 */
package app.callback;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;

public class ArtistAlbumClickListener implements View.OnClickListener {

    public final ArtistActivity activity;

    public ArtistAlbumClickListener(ArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(activity.appConfig!=null && activity.appConfig.isMainSearch()) {
            ArtistActivity.selectAlbumTab(this.activity, "ALBUM");
        } else {
            Toast.makeText(this.activity, "No data right now ☹", Toast.LENGTH_SHORT).show();
        }
    }
}
