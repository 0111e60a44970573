/*
 * Plays the tapped player-screen row. The activity receives a copy of the adapter's whole list
 * with the row position as the starting point, then the play is tracked with the adapter's IP
 * response and a toast names the track.
 */
package app.ui.list;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.model.MediaItem;

import com.lanlevan.musicdownloader.app.util.AccountUtil;

import java.util.ArrayList;

public class PlayerPlayClickListener implements View.OnClickListener {
    public final PlayerAdapter adapter;
    public final int position;
    public final MediaItem mediaItem;

    public PlayerPlayClickListener(PlayerAdapter adapter, int position, MediaItem mediaItem) {
        this.adapter = adapter;
        this.position = position;
        this.mediaItem = mediaItem;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.playQueue(new ArrayList<>(adapter.mediaItems), position);
        AccountUtil.trackPlay(adapter.ipResponse, mediaItem);
        Toast.makeText(adapter.context, "Playing.. "+mediaItem.getTitle(), Toast.LENGTH_SHORT).show();
    }
}
