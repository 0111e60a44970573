/*
 * Plays a radio-list row by giving the activity's generic handler a copy of the adapter's items,
 * the row position and the "play" action. It then reports the play with the IP response stored on
 * the adapter.
 */
package app.ui.list;

import android.view.View;

import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AccountUtil;

import java.util.ArrayList;

public class RadioPlayListener implements View.OnClickListener
{
    public final RadioAdapter adapter;
    public final int position;
    public final MediaItem item;

    public RadioPlayListener(RadioAdapter adapter, int position, MediaItem item)
    {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v)
    {
        adapter.activity.handleSongAction(new ArrayList<MediaItem>(adapter.items), position, "play");
        AccountUtil.trackPlay(adapter.ipResponse, item);
    }
}
