package app.callback;

import com.lanlevan.musicdownloader.app.activity.LibraryActivity;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves a stream URL for the library row at index, then plays the list from that row.
 */
public class LibraryPlayExtractorListener implements YExtractor.ExtractorListner {

    public final LibraryActivity activity;
    public final ArrayList<MediaItem> list;
    public final int index;

    public LibraryPlayExtractorListener(LibraryActivity libraryActivity, ArrayList<MediaItem> items, int position) {
        activity = libraryActivity;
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
        activity.setSongTitle("Buffering.. " + activity.currentMediaItem.getTitle());
    }
}
