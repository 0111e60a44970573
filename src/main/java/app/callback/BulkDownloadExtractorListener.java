/*
 * Handles the result of resolving download URLs for a batch on the bulk download screen. Each
 * resolved YMedia is matched to its MediaItem, given its URL and scheduled for download on the
 * main looper. On failure the start button comes back so the batch can be started again.
 */
package app.callback;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lanlevan.musicdownloader.app.activity.BulkdownloaderActivity;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YMultiExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

public class BulkDownloadExtractorListener implements YMultiExtractor.ExtractorListner {

    public final BulkdownloaderActivity activity;

    public BulkDownloadExtractorListener(BulkdownloaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExtractionDone(List<YMedia> yMediaList) {
        // Entries with no matching MediaItem are skipped. A download that throws is swallowed so
        // later items still start. The starts are posted two seconds apart, so the main thread
        // that delivers this callback is not held.
        Handler handler = new Handler(Looper.getMainLooper());
        // Only matched entries advance the delay. For example, results A, B (no match) and C start
        // A at 0 ms and C at 2000 ms.
        long delay = 0;
        for(YMedia yMedia: yMediaList) {
            MediaItem media = BulkdownloaderActivity.findMediaItem(this.activity, yMedia);
            if(media != null) {
                media.setDownloadLinkFast(yMedia.getUrl());
                // The first match closes the progress dialog; the isShowing check makes the call a
                // no-op for later matches.
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                handler.postDelayed(() -> {
                    activity.statusText.setText("Downloading: " + media.getTitle());
                    try {
                        activity.downloadItem(media);
                    } catch (Exception el) {}
                }, delay);
                delay += 2000;
            }
        }
    }

    @Override
    public void onExtractionGoesWrong(final ExtractorException e) {
        // Setting readyToStart and showing the button again lets the user restart the batch after
        // a failed extraction.
        activity.readyToStart = true;
        activity.startButton.setVisibility(View.VISIBLE);
        activity.startButton.setText("Start Download");
    }
}
