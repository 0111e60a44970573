/*
 * Deletes a downloaded track once the user confirms the delete dialog. It looks up the stored
 * download record by media id, removes the file from storage, drops the record, refreshes the
 * downloads screen and reports the outcome with a toast. A missing record and an exception each
 * show an error toast instead.
 */
package app.ui.list;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import com.lanlevan.musicdownloader.app.util.AppPrefs;

import java.io.File;

public class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
    public final DownloadsAdapter adapter;
    public final MediaItem mediaItem;

    public DeleteConfirmClickListener(DownloadsAdapter adapter, MediaItem mediaItem) {
        this.adapter = adapter;
        this.mediaItem = mediaItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Null here means no stored download exists for this id, so nothing is deleted.
        Download download = AppPrefs.findDownload(mediaItem.getMediaId());
        if(download != null) {
            try {
                File file = new File(download.getFilePath());
                if (file.isFile()) {
                    file.delete();
                }
                AppPrefs.deleteDownload(mediaItem);
                adapter.activity.refresh();
                Toast.makeText(adapter.context, "File deleted", Toast.LENGTH_SHORT).show();
            } catch (Exception e){
                Toast.makeText(adapter.context, "An error occured..", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(adapter.context, "An error occured.", Toast.LENGTH_SHORT).show();
        }
    }
}
