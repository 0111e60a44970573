/*
 * Turns one extraction into a download broadcast, since both outcomes end in startDownload.
 * Success first overwrites the item's fast link and track URL with the resolved URL and marks it
 * fast; failure only logs the message before sending.
 */
package app.module.core.shared.listener;

import android.content.Intent;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

/**
 * Resolves the download URL of one item and asks the download service to fetch it; on failure the
 * item is sent with the URLs it already had (as SearchActivity.downloadMedia does).
 */
public class SearchDownloadExtractorListener implements YExtractor.ExtractorListner {

    public final SearchActivity activity;
    public final MediaItem item;

    public SearchDownloadExtractorListener(SearchActivity searchActivity, MediaItem mediaItem) {
        activity = searchActivity;
        item = mediaItem;
    }

    /**
     * Nothing is shown when extraction starts.
     */
    @Override
    public void onStart(boolean isDefault) {
    }

    @Override
    public void onExtractionDone(List<YMedia> files) {
        // With several media the last one's URL is used, e.g. files [a, b] gives b's URL; an empty
        // list still marks the item fast.
        String url = "";
        for (YMedia file : files) {
            url = file.getUrl();
        }
        LogUtils.log("Success to get fast download.. : " + item.getTitle() + " - URL: " + url);
        item.setDownloadLinkFast(url);
        item.setTrackUrl(url);
        item.setFastDl(true);
        startDownload();
    }

    @Override
    public void onExtractionGoesWrong(ExtractorException e) {
        LogUtils.log("Failed to get fast download.. : " + item.getTitle() + " : " + e.getLocalizedMessage());
        startDownload();
    }

    public void startDownload() {
        Intent intent = new Intent("start_download_file_mp3downloader_mp3juice_allen");
        // setPackage limits the broadcast to this app, so only its own receiver gets the item.
        intent.setPackage(activity.getPackageName());
        intent.putExtra("media_item", item);
        activity.sendBroadcast(intent);
    }
}
