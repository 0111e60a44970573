package app.ui.list;

import android.view.View;
import android.widget.CheckBox;

import com.mp3downloader.lanlevan.download.R;

/**
 * Tap on a row of the add-to-playlist sheet: toggles the row's check box, whose
 * PlaylistCheckListener adds the item to or removes it from that playlist.
 */
public class PlaylistItemClickListener implements View.OnClickListener {
    public final PlaylistAdapter adapter;

    public PlaylistItemClickListener(PlaylistAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        ((CheckBox) view.findViewById(R.id.checkBox_playlist_item)).toggle();
    }
}
