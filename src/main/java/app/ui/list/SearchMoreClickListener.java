/*
 * Opens the song-options popup for a search row. It reads the favorite state at that moment to
 * label the first item, then passes that same Favorite, with the row position, to
 * SearchMenuItemClickListener, which handles the choice.
 */
package app.ui.list;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.lanlevan.musicdownloader.app.model.Favorite;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;

/**
 * Opens the song options popup for a search result; item 0 is titled by the favorite state.
 */
public class SearchMoreClickListener implements View.OnClickListener {
    public final SearchAdapter adapter;
    public final MediaItem mediaItem;
    public final int position;

    public SearchMoreClickListener(SearchAdapter adapter, MediaItem mediaItem, int position) {
        this.adapter = adapter;
        this.mediaItem = mediaItem;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popup = new PopupMenu(adapter.context, view);
        popup.inflate(R.menu.song_options_menu);
        Menu menu = popup.getMenu();
        // A null result means the song is not saved; both the label and the handler decide on that
        // null.
        Favorite favorite = AppPrefs.findFavorite(mediaItem.getMediaId());
        // Item 0 of song_options_menu is taken to be the favorite entry; if the menu resource is
        // reordered, the wrong item gets this title.
        menu.getItem(0).setTitle(favorite != null ? R.string.remove_favorite : R.string.action_favorite);
        popup.setOnMenuItemClickListener(new SearchMenuItemClickListener(adapter, mediaItem, position, favorite));
        popup.show();
    }
}
