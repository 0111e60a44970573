package app.callback;

import com.lanlevan.musicdownloader.app.activity.DownloadsActivity;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves a stream URL for the downloads row at index (its record is gone), then plays the list
 * from that row.
 */
public class DownloadsPlayExtractorListener implements YExtractor.ExtractorListner {

    public final DownloadsActivity activity;
    public final ArrayList<MediaItem> list;
    public final int index;

    public DownloadsPlayExtractorListener(DownloadsActivity downloadsActivity, ArrayList<MediaItem> items, int position) {
        activity = downloadsActivity;
        list = items;
        index = position;
    }

    @Override
    public void onExtractionDone(List<YMedia> yMediaList) {
        String url = "";
        // Only the last media's URL is kept.
        for (YMedia media : yMediaList) {
            url = media.getUrl();
        }
        list.get(index).setTrackUrl(url);
        list.get(index).setDownloadLinkFast(url);
        activity.playQueue(list, index);
    }

    @Override
    public void onExtractionGoesWrong(ExtractorException e) {
        // On failure the list still plays from index, with the item's own URLs.
        activity.playQueue(list, index);
    }

    @Override
    public void onStart(boolean isStarted) {
        activity.showMessage("Buffering.. " + activity.currentMediaItem.getTitle());
    }
}
