/*
 * Handles a tap on a row's download icon in the mixed list. Without storage write permission, it
 * asks the activity to show a permission dialog. With permission, an item with no download record
 * is either downloaded directly when marked fast-download or sent to the generic handler as a
 * "download" action. A stored item only triggers an already-downloaded toast.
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

public class MixedDownloadListener implements View.OnClickListener
{
    public final MixedAdapter adapter;
    /**
     * Null when the row had no download record at bind time. Only then can a new download start.
     */
    public final Download download;
    public final MediaItem item;
    public final int position;

    public MixedDownloadListener(MixedAdapter adapter, Download download, MediaItem item, int position) {
        this.adapter = adapter;
        this.download = download;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view)
    {
        boolean hasPermission = ContextCompat.checkSelfPermission(adapter.activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (hasPermission)
        {
            if (download == null)
            {
                if (item.isFastDl())
                {
                    adapter.activity.downloadItem(item);
                }
                else
                {
                    adapter.activity.handleSongAction(new ArrayList<MediaItem>(adapter.items), position, "download");
                }
            }
            else
            {
                Toast.makeText(adapter.context, item.getTitle() + " is already downloaded.", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            adapter.activity.showPermissionDialog();
        }
    }
}
