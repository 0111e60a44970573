/*
 * Handles a queue row's download icon. A song that had a Download record when bound gets an
 * "already downloaded" toast. Otherwise a broadcast carrying the song as "media_item" asks the
 * receiver of that action to download it.
 */
package app.ui.list;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;

/**
 * Download button of a queue row (as PlayerRowDownloadClickListener, with the player screen's action).
 */
public class QueueDownloadClickListener implements View.OnClickListener {
    public final QueueAdapter adapter;
    /**
     * Looked up at bind time, so a download that finishes later shows only after the row rebinds.
     */
    public final Download download;
    public final MediaItem item;

    public QueueDownloadClickListener(QueueAdapter adapter, Download download, MediaItem item) {
        this.adapter = adapter;
        this.download = download;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (download != null) {
            Toast.makeText(adapter.context, item.getTitle() + " is already downloaded.", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent("start_download_file_mp3downloader_mp3juice_jdoe");
            intent.putExtra("media_item", item);
            // sendBroadcast returns at once, and no result of the download comes back to this
            // listener.
            adapter.context.sendBroadcast(intent);
        }
    }
}
