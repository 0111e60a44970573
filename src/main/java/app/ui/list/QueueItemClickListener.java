/*
 * Plays the queue from the tapped row and records the play.
 */
package app.ui.list;

import android.view.View;

import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AccountUtil;

import java.util.ArrayList;

/**
 * Tapping a queue row plays the queue from that row.
 */
public class QueueItemClickListener implements View.OnClickListener {
    public final QueueAdapter adapter;
    public final MediaItem item;
    public final int position;

    public QueueItemClickListener(QueueAdapter adapter, MediaItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A copy of the adapter's items is sent, with position as the bind-time index; for
        // example, a tap on the third row starts at index 2.
        adapter.activity.playSongAt(new ArrayList<>(adapter.items), position);
        // The play is tracked with the adapter's IpResponse after playback is asked for.
        AccountUtil.trackPlay(adapter.ipResponse, item);
    }
}
