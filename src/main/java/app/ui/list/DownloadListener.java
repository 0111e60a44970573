/*
 * Handles the download icon of a library row. With write permission, it asks LibraryActivity to
 * download a song that is neither stored nor marked offline and records the download through
 * AccountUtil. Otherwise it toasts that the song is already downloaded, or shows the permission
 * dialog when permission is missing.
 */
package app.ui.list;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import com.lanlevan.musicdownloader.app.util.AccountUtil;

public class DownloadListener implements View.OnClickListener {
    public final LibraryAdapter adapter;
    public final Download download;
    public final MediaItem item;

    public DownloadListener(LibraryAdapter adapter, Download download, MediaItem item) {
        this.adapter = adapter;
        this.download = download;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (ContextCompat.checkSelfPermission(adapter.activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            // Both tests are needed: a song can count as offline by its image URL even when no
            // Download record was found.
            if (download == null && !item.getImageUrl().contains("offline")) {
                adapter.activity.downloadSong(item);
                AccountUtil.trackDownload(adapter.ipResponse, item);
            } else
                Toast.makeText(adapter.context, item.getTitle() + " is already downloaded.", Toast.LENGTH_SHORT).show();
        } else
            adapter.activity.showPermissionDialog();
    }
}
