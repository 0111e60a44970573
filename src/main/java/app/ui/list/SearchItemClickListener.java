package app.ui.list;

import android.view.View;

import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AccountUtil;

import java.util.ArrayList;

/**
 * Row tap of a search result. "Server 1" rows go through onItemAction (stream URL resolved first);
 * other servers' rows already carry a playable URL and play the list at once. The play is tracked.
 */
public class SearchItemClickListener implements View.OnClickListener {
    public final SearchAdapter adapter;
    public final int position;
    public final MediaItem mediaItem;

    public SearchItemClickListener(SearchAdapter adapter, int position, MediaItem mediaItem) {
        this.adapter = adapter;
        this.position = position;
        this.mediaItem = mediaItem;
    }

    @Override
    public void onClick(View v) {
        if (adapter.serverName.equalsIgnoreCase("Server 1")) {
            adapter.activity.onItemAction(new ArrayList<>(adapter.mediaItems), position, "play");
        } else {
            adapter.activity.playQueue(new ArrayList<>(adapter.mediaItems), position);
        }
        AccountUtil.trackPlay(adapter.ipResponse, mediaItem);
    }
}
