package app.callback;

import android.content.Intent;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

/**
 * "Try again" of a failed download on the artist screen: the stream URL (the last one when several come back)
 * becomes the item's download link, then the download is started. As in ArtistActivity.downloadSong, the start
 * broadcast goes out on an extraction failure too.
 */
public class DownloadExtractorListener implements YExtractor.ExtractorListner {

    public final ArtistActivity activity;
    public final MediaItem item;

    public DownloadExtractorListener(ArtistActivity artistActivity, MediaItem mediaItem) {
        activity = artistActivity;
        item = mediaItem;
    }

    @Override
    public void onStart(boolean isStarted) {
    }

    @Override
    public void onExtractionDone(List<YMedia> ytFiles) {
        String url = "";
        for (YMedia ytFile : ytFiles) {
            url = ytFile.getUrl();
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
        Intent intent = new Intent("start_download_file_mp3downloader_mp3juice_casey");
        intent.putExtra("media_item", item);
        activity.sendBroadcast(intent);
    }
}
