/*
 * Opens the popup menu for a browse row from song_options_menu. It titles the first entry add or
 * remove favorite by whether AppPrefs holds a Favorite for the media id, and passes clicks to
 * BrowseMenuItemListener with the item and position.
 */
package app.ui.list;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.lanlevan.musicdownloader.app.model.Favorite;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.lanlevan.download.R;

import com.lanlevan.musicdownloader.app.util.AppPrefs;

public class SongOptionsListener implements View.OnClickListener {

    public final BrowseSongsAdapter adapter;
    public final MediaItem item;
    public final int position;

    public SongOptionsListener(BrowseSongsAdapter adapter, MediaItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        PopupMenu menu = new PopupMenu(adapter.context, view);
        menu.inflate(R.menu.song_options_menu);

        Menu menuObject = menu.getMenu();

        Favorite favorite = AppPrefs.findFavorite(item.getMediaId());

        // Index 0 is taken as the favorite entry. The lookup runs each time the menu opens, so the
        // label follows changes made since the row was bound.
        if (favorite != null)
            menuObject.getItem(0).setTitle(R.string.remove_favorite);
        else
            menuObject.getItem(0).setTitle(R.string.action_favorite);

        menu.setOnMenuItemClickListener(new BrowseMenuItemListener(adapter, item, position));
        menu.show();
    }
}
