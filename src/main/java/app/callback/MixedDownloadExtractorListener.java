package app.callback;

import android.content.Intent;

import com.lanlevan.musicdownloader.app.activity.MixedActivity;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

/**
 * Resolves the download URL of one mix row and asks the download service to fetch it; on failure
 * the item is sent with the URLs it already had (as MixedActivity.downloadItem does).
 */
public class MixedDownloadExtractorListener implements YExtractor.ExtractorListner {

    public final MixedActivity activity;
    public final MediaItem item;

    public MixedDownloadExtractorListener(MixedActivity mixedActivity, MediaItem mediaItem) {
        activity = mixedActivity;
        item = mediaItem;
    }

    @Override
    public void onStart(boolean isStarted) {
    }

    @Override
    public void onExtractionDone(List<YMedia> files) {
        // The last URL wins; none leaves "".
        String url = "";
        for (YMedia file : files) {
            url = file.getUrl();
        }
        item.setDownloadLinkFast(url);
        item.setTrackUrl(url);
        item.setFastDl(true);
        startDownload();
    }

    @Override
    public void onExtractionGoesWrong(ExtractorException e) {
        startDownload();
    }

    public void startDownload() {
        Intent intent = new Intent("start_download_file_mp3downloader_mp3juice_demo");
        intent.putExtra("media_item", item);
        activity.sendBroadcast(intent);
    }
}
