/*
 * Starts playback when a row in the playlist-browse list is tapped. With a notification item
 * present, it sets the activity's current item. It then plays the queue at once if a download of
 * that song exists, or runs the extractor and gives the list and position to a callback listener.
 * Without a notification item, it defers to the activity's generic play action. Every tap is then
 * reported through the play-tracking call.
 */
package app.ui.list;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import app.callback.BrowsePlaylistExtractorListener;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.util.AccountUtil;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

import java.util.ArrayList;

public class BrowsePlayListener implements View.OnClickListener
{
    public final BrowseSongsAdapter adapter;
    public final int position;
    public final MediaItem item;

    public BrowsePlayListener(BrowseSongsAdapter adapter, int position, MediaItem item)
    {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v)
    {
        if (adapter.notification != null)
        {
            BrowseplaylistsongsActivity activity = adapter.activity;
            ArrayList<MediaItem> list = new ArrayList<>(adapter.items);

            // The current item is set before the branch, so both the title text and the extractor
            // path work with the same song taken from the copied list.
            activity.currentMediaItem = list.get(position);

            // Already downloaded songs play directly, others are extracted first
            if (AppPrefs.findDownload(activity.currentMediaItem.getMediaId()) != null)
            {
                AudioPlayerService service = activity.playerService;
                // The buffering title is shown only when a player service is bound and not in
                // auto-play mode. playQueue runs in either case.
                if (service != null && !service.isAutoPlay())
                {
                    activity.setSongTitle("Buffering.. - " + activity.currentMediaItem.getTitle());
                }
                activity.playQueue(list, position);
            }
            else
            {
                // Extraction uses the app config's premium flag and the default login. The copied
                // list and position are handed to the callback listener for the follow-up.
                ConfApp app = activity.appConfig;
                new YExtractor(app, app.isPremiumUser(),
                        new BrowsePlaylistExtractorListener(activity, list, position))
                        .useDefaultLogin()
                        .Extract(list.get(position).getMediaId());
            }
        }
        else
        {
            adapter.activity.handleSongAction(
                    new ArrayList<MediaItem>(adapter.items),
                    position,
                    "play"
            );
        }

        // Tracking runs after either branch, so every tap is reported once with the IP response
        // the adapter stored.
        AccountUtil.trackPlay(adapter.ipResponse, item);
    }
}
