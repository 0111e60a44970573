package app.callback;

import com.lanlevan.musicdownloader.app.activity.TrendingdetailActivity;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves the stream URL of the tapped trending row (queue.get(index)), plays the queue from it,
 * then prefetches songs of the list (items, tapped at position) by the autoplay option, as the
 * activity does for a stored song. On failure the queue still plays with the URLs it had.
 */
public class TrendingPlayExtractorListener implements YExtractor.ExtractorListner {

    public final TrendingdetailActivity activity;
    public final ArrayList<MediaItem> queue;
    public final int index;
    public final ArrayList<MediaItem> items;
    public final int position;

    public TrendingPlayExtractorListener(TrendingdetailActivity trendingdetailActivity, ArrayList<MediaItem> queue, int index, ArrayList<MediaItem> items, int position) {
        activity = trendingdetailActivity;
        this.queue = queue;
        this.index = index;
        this.items = items;
        this.position = position;
    }

    @Override
    public void onStart(boolean isStarted) {
        activity.setSongTitle("Buffering.. - " + queue.get(index).getTitle());
    }

    @Override
    public void onExtractionDone(List<YMedia> files) {
        // The last URL wins.
        String url = "";
        for (YMedia file : files) {
            url = file.getUrl();
        }
        queue.get(index).setFastDl(true);
        queue.get(index).setTrackUrl(url);
        queue.get(index).setDownloadLinkFast(url);
        play();
    }

    @Override
    public void onExtractionGoesWrong(ExtractorException e) {
        play();
    }

    public void play() {
        activity.playQueue(queue, index);
        String option = AppPrefs.getString("radio_autoplay_options");
        if ("Random".equalsIgnoreCase(option)) {
            activity.downloadRandomItems(items, position);
        } else if ("Related".equalsIgnoreCase(option)) {
            activity.loadRecommendations(queue.get(index));
        } else if ("Sequential".equalsIgnoreCase(option)) {
            activity.downloadRange(items, position);
        }
    }
}
