/*
 * Handles the download icon of a player-screen row. A non-null Download means the track is already
 * stored, and only a toast is shown. Otherwise a start-download broadcast carrying the media item
 * is sent.
 */
package app.ui.list;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;

public class PlayerRowDownloadClickListener implements View.OnClickListener {
    public final PlayerAdapter adapter;
    /**
     * Captured when the row was bound, so it reflects state at that moment, not at click time.
     */
    public final Download download;
    public final MediaItem mediaItem;

    public PlayerRowDownloadClickListener(PlayerAdapter adapter, Download download, MediaItem mediaItem) {
        this.adapter = adapter;
        this.download = download;
        this.mediaItem = mediaItem;
    }

    @Override
    public void onClick(View v) {
        if(download != null){
            Toast.makeText(adapter.activity, mediaItem.getTitle() + " is already downloaded.", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent("start_download_file_mp3downloader_mp3juice_robin");
            intent.putExtra("media_item", mediaItem);
            adapter.context.sendBroadcast(intent);
        }
    }
}
