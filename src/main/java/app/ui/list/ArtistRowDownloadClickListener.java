/*
 * Handles the download icon on an artist row. With storage write permission, it starts a download
 * for an item not yet downloaded and shows a toast for one that is; without permission, it asks
 * ArtistActivity to show its permission dialog.
 */
package app.ui.list;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.ArrayList;

public class ArtistRowDownloadClickListener implements View.OnClickListener {
    public final ArtistAdapter adapter;
    /**
     * Null when the row was bound without a stored download; a non-null value makes the click only
     * report the song as already downloaded.
     */
    public final Download download;
    public final MediaItem item;
    public final int position;

    public ArtistRowDownloadClickListener(ArtistAdapter adapter, Download download, MediaItem item, int position) {
        this.adapter = adapter;
        this.download = download;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        // Permission is checked at click time, not at bind time.
        if (ContextCompat.checkSelfPermission(adapter.activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {

            if (download == null) {

                // Fast items download directly. Others go through searchSongVideo with a copy of the
                // list, so later changes to adapter.items do not reach it.
                if (item.isFastDl())
                    adapter.activity.downloadSong(item, position);
                else
                    adapter.activity.searchSongVideo(new ArrayList<>(adapter.items), position, "download");

            } else
                Toast.makeText(adapter.context, item.getTitle() + " is already downloaded.", Toast.LENGTH_SHORT).show();
        } else
            adapter.activity.showPermissionDialog();
    }
}
