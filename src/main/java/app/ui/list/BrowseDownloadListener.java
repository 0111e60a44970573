/*
 * Handles a tap on a song row's download icon in the playlist-browse list. It first checks the
 * storage write permission. With permission, it either starts a download directly, hands the list
 * to the activity's generic song-action handler, or reports that the song is already stored. The
 * adapter supplies the activity, context and items it works on.
 */
package app.ui.list;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.ArrayList;

public class BrowseDownloadListener implements View.OnClickListener
{
    public final BrowseSongsAdapter adapter;
    /**
     * Download record found for this item when the row was bound. Null means no stored copy, and
     * only then is a new download started.
     */
    public final Download download;
    public final MediaItem item;
    public final int position;

    public BrowseDownloadListener(BrowseSongsAdapter adapter, Download download, MediaItem item, int position)
    {
        this.adapter = adapter;
        this.download = download;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        boolean hasPermission = ContextCompat.checkSelfPermission(adapter.activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (hasPermission)
        {
            if (download == null)
            {
                if (item.isFastDl())
                {
                    adapter.activity.downloadSong(item);
                }
                else
                {
                    // The handler gets a shallow copy of the adapter's list with the row position,
                    // so later changes to the adapter list do not alter what it receives.
                    adapter.activity.handleSongAction(new ArrayList<MediaItem>(adapter.items), position, "download");
                }
            }
            else
            {
                Toast.makeText(adapter.context, item.getTitle() + " is already downloaded.",
                        Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            adapter.activity.showFilePermissionDialog();
        }
    }
}
