/*
 * Runs a two-stage bulk download. In the first stage onExtractionDone receives the MediaItems
 * found for the request, stores them on the activity and shows them through a new ResultAdapter.
 * It then starts a YMultiExtractor to resolve a download URL for each item. In the second stage an
 * inner listener matches each result back to its MediaItem and schedules downloads two seconds
 * apart. A failure in either stage restores the start button and shows a toast.
 */
package app.callback;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.BulkdownloaderActivity;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YMultiExtractor;
import com.lanlevan.musicdownloader.app.ext.YMultiItemExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import app.ui.list.ResultAdapter;

import java.util.List;

public class BulkItemExtractorListener implements YMultiItemExtractor.ExtractorListner {

    public final BulkdownloaderActivity activity;

    public BulkItemExtractorListener(BulkdownloaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExtractionDone(List<MediaItem> itemList) {
        // The list is stored and shown before URL resolution begins, so the items are visible
        // while the second stage runs.
        this.activity.mediaItems = itemList;
        this.activity.adapter = new ResultAdapter(activity, itemList);
        this.activity.resultsView.setAdapter(this.activity.adapter);
        LogUtils.log("Extraction of youtube items is done!");
        // The progress dialog stays open with a new message. It closes only when the first
        // resolved result is matched in the inner listener.
        activity.progressDialog.setMessage("Please wait..\nGetting closer.. It may just a few seconds!");
        this.activity.statusText.setText("Status: Downloading songs..");
        ConfApp confApp = activity.confApp;
        // The extractor gets the shared config and its premium flag. The anonymous listener given
        // here handles the second stage.
        YMultiExtractor extractor = new YMultiExtractor(confApp, confApp.isPremiumUser(), new YMultiExtractor.ExtractorListner() {

            @Override
            public void onExtractionDone(List<YMedia> yMediaList) {
                LogUtils.log("Extraction of youtube mp3 url items is done!");
                activity.statusText.setText("Status: Downloading songs..");
                Handler handler = new Handler(Looper.getMainLooper());
                // The delay grows by 2000 ms per matched result only. For example, results A, B
                // (no match) and C start A at 0 ms and C at 2000 ms.
                long delay = 0;
                for(YMedia yMedia: yMediaList) {
                    LogUtils.log("Working on: " + yMedia.getMediaId());
                    MediaItem media = BulkdownloaderActivity.findMediaItem(activity, yMedia);
                    if (media != null) {
                        LogUtils.log("Get fix media id:  " + media.getTitle() + " - " + media.getMediaId());
                        media.setDownloadLinkFast(yMedia.getUrl());
                        if (activity.progressDialog.isShowing()) {
                            activity.progressDialog.dismiss();
                        }
                        // A failing download is swallowed so the rest still start. The starts
                        // are posted two seconds apart, so the main thread that delivers this
                        // callback is not held.
                        handler.postDelayed(() -> {
                            activity.statusText.setText("Downloading: " + media.getTitle());
                            try {
                                activity.downloadItem(media);
                            } catch (Exception el) {}
                        }, delay);
                        delay += 2000;
                    } else {
                        // An unmatched result is only logged; it gets no URL and no download.
                        LogUtils.log("Get fix media id:  " + yMedia.getMediaId() + " is null");
                    }
                }
            }

            @Override
            public void onExtractionGoesWrong(final ExtractorException e) {
                // This is the same recovery as the outer failure handler, so the user can start
                // the whole batch again.
                activity.readyToStart = true;
                activity.startButton.setVisibility(View.VISIBLE);
                activity.startButton.setText("Start Download");
                Toast.makeText(activity, "We are sorry, task is failed.", Toast.LENGTH_SHORT).show();
            }

        });
        // useDefaultLogin() is chained before Extract. toExtractList converts the same list stored
        // above into the extractor's input.
        extractor.useDefaultLogin().Extract(this.activity.toExtractList(itemList));
    }

    @Override
    public void onExtractionGoesWrong(final ExtractorException e) {
        activity.readyToStart = true;
        activity.startButton.setVisibility(View.VISIBLE);
        activity.startButton.setText("Start Download");
        Toast.makeText(activity, "We are sorry, task is failed.", Toast.LENGTH_SHORT).show();
    }
}
