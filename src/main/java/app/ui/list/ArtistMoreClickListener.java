package app.ui.list;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;

/**
 * Opens the song options popup for an artist row; MediaMenuListener runs the chosen action.
 */
public class ArtistMoreClickListener implements View.OnClickListener {

    public final ArtistAdapter adapter;
    public final MediaItem item;
    public final int position;

    public ArtistMoreClickListener(ArtistAdapter adapter, MediaItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popup = new PopupMenu(adapter.context, view);
        popup.inflate(R.menu.song_options_menu);
        Menu menu = popup.getMenu();

        // The favorite entry is first in song_options_menu; its title follows the stored state.
        if (AppPrefs.findFavorite(item.getMediaId()) != null) {
            menu.getItem(0).setTitle(R.string.remove_favorite);
        } else {
            menu.getItem(0).setTitle(R.string.action_favorite);
        }

        popup.setOnMenuItemClickListener(new MediaMenuListener(adapter, item, position));
        popup.show();
    }
}
