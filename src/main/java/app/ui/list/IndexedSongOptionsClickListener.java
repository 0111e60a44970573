/*
 * Opens the song options popup for a row of the indexed song list. The favorite entry's title
 * depends on whether a stored favorite exists for the item. The menu's clicks go to
 * IndexedMenuItemClickListener with the adapter, item and row position.
 */
package app.ui.list;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.lanlevan.musicdownloader.app.model.Favorite;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.lanlevan.download.R;

import com.lanlevan.musicdownloader.app.util.AppPrefs;

public class IndexedSongOptionsClickListener implements View.OnClickListener {
    public final IndexedSongAdapter adapter;
    public final MediaItem mediaItem;
    public final int position;

    public IndexedSongOptionsClickListener(IndexedSongAdapter adapter, MediaItem mediaItem, int position) {
        this.adapter = adapter;
        this.mediaItem = mediaItem;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        PopupMenu optionsMenu = new PopupMenu(adapter.context, v);
        optionsMenu.inflate(R.menu.song_options_menu);

        Menu menu = optionsMenu.getMenu();

        // This lookup only sets the menu title. Unlike the recommendation list, the click handler gets
        // the position, not this object.
        final Favorite favorite = AppPrefs.findFavorite(mediaItem.getMediaId());
        if(favorite != null){
            // The favorite entry is taken to be the first item of song_options_menu, so reordering
            // that menu would retitle a different entry.
            menu.getItem(0).setTitle(R.string.remove_favorite);
        } else {
            menu.getItem(0).setTitle(R.string.action_favorite);
        }

        optionsMenu.setOnMenuItemClickListener(new IndexedMenuItemClickListener(adapter, mediaItem, position));
        optionsMenu.show();
    }
}
