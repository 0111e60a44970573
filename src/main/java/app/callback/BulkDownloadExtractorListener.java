package app.callback;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.BulkdownloaderActivity;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YMultiExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

/**
 * Gets resolved links for a bulk run and starts each matching download in list order. A failed
 * extraction makes the start button usable again.
 */
public class BulkDownloadExtractorListener implements YMultiExtractor.ExtractorListner {

    public final BulkdownloaderActivity activity;

    public BulkDownloadExtractorListener(BulkdownloaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExtractionDone(List<YMedia> yMediaList) {
        // Entries with no matching MediaItem are skipped. A download that throws is swallowed so
        // later items still start. Each started item is followed by a two-second pause on the
        // calling thread.
        for(YMedia yMedia: yMediaList) {
            MediaItem media = BulkdownloaderActivity.findMediaItem(this.activity, yMedia);
            if(media != null) {
                media.setDownloadLinkFast(yMedia.getUrl());
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                activity.statusText.setText("Downloading: " + media.getTitle());
                try {
                    activity.downloadItem(media);
                } catch (Exception el) {}
                try {
                    Thread.sleep(2000);
                } catch (Exception el) {}
            }
        }
    }

    @Override
    public void onExtractionGoesWrong(final ExtractorException e) {
        activity.readyToStart = true;
        activity.startButton.setVisibility(View.VISIBLE);
        activity.startButton.setText("Start Download");
    }
}
