/*
 * Starts playback of an artist row by sending a copy of the adapter's list, the row position and
 * the action play to ArtistActivity.searchSongVideo, then records the play through AccountUtil.
 */
package app.ui.list;

import android.view.View;

import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.ArrayList;

import com.lanlevan.musicdownloader.app.util.AccountUtil;

public class PlayClickListener implements View.OnClickListener {
    public final ArtistAdapter adapter;
    public final int position;
    public final MediaItem item;

    public PlayClickListener(ArtistAdapter adapter, int position, MediaItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.searchSongVideo(new ArrayList<>(adapter.items), position, "play");

        AccountUtil.trackPlay(adapter.ipResponse, item);
    }
}
