/*
 * Opens the popup menu for a library row, labels its first entry by whether the song is a
 * favorite, and hands clicks to LibraryMenuItemListener together with the favorite found here.
 */
package app.ui.list;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.lanlevan.musicdownloader.app.model.Favorite;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.lanlevan.download.R;

import com.lanlevan.musicdownloader.app.util.AppPrefs;

/**
 * Builds the popup menu of a library row. The history list gets its own menu resource, chosen by a
 * case-insensitive match on searchType.
 */
public class LibrarySongOptionsClickListener implements View.OnClickListener {
    public final LibraryAdapter adapter;
    public final MediaItem item;

    public LibrarySongOptionsClickListener(LibraryAdapter adapter, MediaItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        PopupMenu menu = new PopupMenu(adapter.context, view);
        if(adapter.activity.searchType.equalsIgnoreCase("history")){
            menu.inflate(R.menu.song_options_menu_history);
        }
        else{
            menu.inflate(R.menu.song_options_menu);
        }
        Menu menuObject = menu.getMenu();

        Favorite favorite = AppPrefs.findFavorite(item.getMediaId());

        // Index 0 is taken as the favorite entry in both menu resources; its label switches to
        // remove when AppPrefs already holds a Favorite for this media id.
        if (favorite != null)
            menuObject.getItem(0).setTitle(R.string.remove_favorite);
        else
            menuObject.getItem(0).setTitle(R.string.action_favorite);

        // The Favorite looked up when the menu opens is passed on, so the listener acts on the
        // same state the label showed.
        menu.setOnMenuItemClickListener(new LibraryMenuItemListener(adapter, item, favorite));

        menu.show();
    }
}
