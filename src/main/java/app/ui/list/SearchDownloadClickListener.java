package app.ui.list;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;

/**
 * Download icon of a search result. Without storage write permission the permission dialog is
 * shown; a record found at bind time means it is already downloaded; else the download starts.
 */
public class SearchDownloadClickListener implements View.OnClickListener {
    public final SearchAdapter adapter;
    public final Download download;
    public final MediaItem mediaItem;

    public SearchDownloadClickListener(SearchAdapter adapter, Download download, MediaItem mediaItem) {
        this.adapter = adapter;
        this.download = download;
        this.mediaItem = mediaItem;
    }

    @Override
    public void onClick(View v) {
        if (ContextCompat.checkSelfPermission(adapter.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            adapter.activity.requestFilePermission();
        } else if (download != null) {
            Toast.makeText(adapter.context, mediaItem.getTitle() + " is already downloaded.", Toast.LENGTH_SHORT).show();
        } else {
            adapter.activity.downloadMedia(mediaItem);
        }
    }
}
