/*
 * Extraction callback for one queue entry. When the extractor finishes, it stores a resolved
 * stream URL in the item at index and then starts the queue from that item. When extraction fails,
 * it starts the queue with the item left unchanged.
 */
package app.callback;

import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class BrowsePlaylistExtractorListener implements YExtractor.ExtractorListner {

    public final BrowseplaylistsongsActivity activity;
    public final ArrayList<MediaItem> list;
    public final int index;

    public BrowsePlaylistExtractorListener(BrowseplaylistsongsActivity browseActivity, ArrayList<MediaItem> items, int position) {

        activity = browseActivity;
        list = items;
        index = position;

    }

    @Override
    public void onExtractionDone(List<YMedia> yMediaList) {

        // Only the last YMedia's URL survives the loop. An empty result list leaves the empty
        // string, which is then written to both URL fields.
        String url = "";

        for (YMedia media : yMediaList) {

            url = media.getUrl();

        }

        list.get(index).setTrackUrl(url);
        list.get(index).setDownloadLinkFast(url);

        activity.playQueue(list, index);


    }

    @Override
    public void onExtractionGoesWrong(ExtractorException e) {

        activity.playQueue(list, index);

    }

    @Override
    public void onStart(boolean isStarted) {

        // Reads activity.currentMediaItem, not list.get(index), so the title shown is whichever
        // item the activity currently holds.
        activity.setSongTitle("Buffering.. "  + activity.currentMediaItem.getTitle());

    }
}
