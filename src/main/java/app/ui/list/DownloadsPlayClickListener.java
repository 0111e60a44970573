/*
 * Starts playback when a row in the downloads list is tapped. An item flagged for fast download is
 * played from a local file when a stored download exists. Otherwise its stream is extracted first,
 * and DownloadsPlayExtractorListener receives the result with the same list snapshot and position.
 * All other items go straight to the activity's queue, and every tap then logs the file path,
 * records the play and shows a toast.
 */
package app.ui.list;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.DownloadsActivity;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import app.callback.DownloadsPlayExtractorListener;
import com.lanlevan.musicdownloader.app.util.AccountUtil;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

import java.util.ArrayList;

public class DownloadsPlayClickListener implements View.OnClickListener {
    public final DownloadsAdapter adapter;
    public final MediaItem mediaItem;
    public final int position;

    public DownloadsPlayClickListener(DownloadsAdapter adapter, MediaItem mediaItem, int position) {
        this.adapter = adapter;
        this.mediaItem = mediaItem;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if(mediaItem.isFastDl()){
            DownloadsActivity activity = adapter.activity;
            // A copy of the adapter's list is taken so the queue handed to the activity keeps its
            // own structure if the adapter's list changes.
            ArrayList<MediaItem> list = new ArrayList<>(adapter.mediaItems);
            // The row's item is re-read from the snapshot by position and kept on the activity as
            // the current item.
            activity.currentMediaItem = list.get(position);
            if (AppPrefs.findDownload(activity.currentMediaItem.getMediaId()) != null) {
                // already downloaded: play it from the local file
                activity.showMessage("Buffering.. - " + activity.currentMediaItem.getTitle());
                activity.playQueue(list, position);
            } else {
                // not downloaded yet: extract the stream first
                activity.showMessage("Buffering.. " + activity.currentMediaItem.getTitle());
                ConfApp confApp = activity.confApp;
                new YExtractor(confApp, confApp.isPremiumUser(), new DownloadsPlayExtractorListener(activity, list, position)).useDefaultLogin()
                        .Extract(list.get(position).getMediaId());
            }
        } else {
            adapter.activity.playQueue(new ArrayList<>(adapter.mediaItems), position);
        }

        LogUtils.log("Filepath: "+mediaItem.getDownload(adapter.context).getFilePath());

        AccountUtil.trackPlay(adapter.ipResponse, mediaItem);
        Toast.makeText(adapter.context, "Playing.. "+mediaItem.getTitle(), Toast.LENGTH_SHORT).show();
    }
}
