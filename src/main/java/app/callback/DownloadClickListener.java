package app.callback;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;
import com.lanlevan.musicdownloader.app.activity.BulkdownloaderActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.ArrayList;

/**
 * Download button of the artist header: hands the shown song list to the bulk downloader, as the other song
 * screens' download menu does. Not the row button (app.ui.list.ArtistRowDownloadClickListener).
 */
public class DownloadClickListener implements View.OnClickListener {

    public final ArtistActivity activity;

    public DownloadClickListener(ArtistActivity artistActivity) {
        activity = artistActivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.appConfig != null && activity.appConfig.isMainSearch()) {
            // Only a song tab has songs to download; the album tab lists albums.
            if (activity.songAdapter != null && activity.songAdapter.getItemCount() > 0 && !activity.selectedTab.equalsIgnoreCase("ALBUM")) {
                Intent intent = new Intent(activity, BulkdownloaderActivity.class);
                intent.putExtra("source_download", "explore_playlist");
                intent.putParcelableArrayListExtra("media_list", new ArrayList<MediaItem>(activity.songAdapter.items));
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, "No data found.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "This feature currently is not available ☹", Toast.LENGTH_SHORT).show();
        }
    }
}
