/*
 * Opens the song options popup for a radio-list row and routes selections to
 * RadioMenuItemListener. The first entry is labelled as add or remove favorite, depending on
 * whether AppPrefs currently holds a favorite for the item.
 */
package app.ui.list;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;

public class RadioMenuClickListener implements View.OnClickListener
{
    public final RadioAdapter adapter;
    public final MediaItem item;
    public final int position;

    public RadioMenuClickListener(RadioAdapter adapter, MediaItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view)
    {
        PopupMenu popup = new PopupMenu(adapter.context, view);
        popup.inflate(R.menu.song_options_menu);
        Menu menu = popup.getMenu();

        // The lookup runs on each tap, and the relabelling relies on the favorite entry being at
        // index 0 of song_options_menu.
        if (AppPrefs.findFavorite(item.getMediaId()) != null)
        {
            menu.getItem(0).setTitle(R.string.remove_favorite);
        }
        else
        {
            menu.getItem(0).setTitle(R.string.action_favorite);
        }

        popup.setOnMenuItemClickListener(new RadioMenuItemListener(adapter, item, position));
        popup.show();
    }
}
