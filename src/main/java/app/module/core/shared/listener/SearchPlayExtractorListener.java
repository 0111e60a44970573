package app.module.core.shared.listener;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves the stream URL of the item at queue[index], plays the queue from there and, after a
 * successful resolution, prefetches the autoplay items from the visible list by the saved option.
 */
public class SearchPlayExtractorListener implements YExtractor.ExtractorListner {

    public final SearchActivity activity;
    public final ArrayList<MediaItem> queue;
    public final int index;
    public final ArrayList<MediaItem> list;
    public final int position;

    public SearchPlayExtractorListener(SearchActivity searchActivity, ArrayList<MediaItem> playQueue, int queueIndex, ArrayList<MediaItem> results, int resultPosition) {
        activity = searchActivity;
        queue = playQueue;
        index = queueIndex;
        list = results;
        position = resultPosition;
    }

    @Override
    public void onStart(boolean isDefault) {
        if (activity.audioService != null && !activity.audioService.isAutoPlay()) {
            SearchActivity.updateSongTitle(activity, "Buffering.. - " + queue.get(index).getTitle());
        }
    }

    @Override
    public void onExtractionDone(List<YMedia> files) {
        // The last media's URL wins; an empty list leaves "".
        String url = "";
        for (YMedia file : files) {
            url = file.getUrl();
        }
        SearchActivity.updateSongTitle(activity, "Buffering.. - " + queue.get(index).getTitle());
        queue.get(index).setFastDl(true);
        queue.get(index).setTrackUrl(url);
        queue.get(index).setDownloadLinkFast(url);
        activity.playQueue(queue, index);

        String option = AppPrefs.getString("radio_autoplay_options");
        if (option != null && option.equalsIgnoreCase("Random")) {
            activity.prefetchRandomLinks(list, index);
        } else if (option != null && option.equalsIgnoreCase("Related")) {
            activity.loadRecommendations(queue.get(index));
        } else if (option != null && option.equalsIgnoreCase("Sequential")) {
            activity.prefetchNextLinks(list, position);
        }
    }

    @Override
    public void onExtractionGoesWrong(ExtractorException e) {
        // The queue still starts at index, with the item's existing URLs.
        SearchActivity.updateSongTitle(activity, "Buffering.. - " + queue.get(index).getTitle());
        activity.playQueue(queue, index);
    }
}
