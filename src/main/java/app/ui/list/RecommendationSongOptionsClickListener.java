/*
 * Builds the options popup for a recommendation row and passes the looked-up Favorite itself to
 * RecommendationMenuItemClickListener. That handler therefore sees the favorite state from when
 * the menu opened.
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
 * Opens the options menu for a row in the player screen's recommendation list.
 */
public class RecommendationSongOptionsClickListener implements View.OnClickListener {
    public final RecommendationAdapter adapter;
    public final MediaItem mediaItem;

    public RecommendationSongOptionsClickListener(RecommendationAdapter adapter, MediaItem mediaItem) {
        this.adapter = adapter;
        this.mediaItem = mediaItem;
    }

    @Override
    public void onClick(View v) {
        PopupMenu optionsMenu = new PopupMenu(adapter.context, v);
        optionsMenu.inflate(R.menu.song_options_menu);

        Menu menu = optionsMenu.getMenu();

        // Null means the item is not a favorite. The first menu entry is retitled to match, which
        // relies on the favorite entry coming first in song_options_menu.
        final Favorite favorite = AppPrefs.findFavorite(mediaItem.getMediaId());
        if(favorite != null){
            menu.getItem(0).setTitle(R.string.remove_favorite);
        } else {
            menu.getItem(0).setTitle(R.string.action_favorite);
        }

        optionsMenu.setOnMenuItemClickListener(new RecommendationMenuItemClickListener(adapter, mediaItem, favorite));
        optionsMenu.show();
    }
}
