/*
 * Builds a queue row's popup from song_options_menu. It titles the first entry according to
 * whether the song is a favourite, hides add-to-queue and shows remove-from-queue. Choices go to
 * QueueMenuListener together with the favourite record found when the menu opened.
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
 * Opens the song options popup of a queue row, where "Remove from queue" takes the place of
 * "Add to queue".
 */
public class QueueMoreClickListener implements View.OnClickListener {
    public final QueueAdapter adapter;
    public final MediaItem item;
    public final int position;

    public QueueMoreClickListener(QueueAdapter adapter, MediaItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popup = new PopupMenu(adapter.context, view);
        popup.inflate(R.menu.song_options_menu);
        Menu menu = popup.getMenu();

        Favorite favorite = AppPrefs.findFavorite(item.getMediaId());
        // Assumes the favourite action is the menu's first item.
        menu.getItem(0).setTitle(favorite != null ? R.string.remove_favorite : R.string.action_favorite);
        // Both ids must exist in song_options_menu, because findItem returns null for a missing id
        // and the setVisible call would then throw.
        menu.findItem(R.id.action_add_to_queue).setVisible(false);
        menu.findItem(R.id.action_remove_from_queue).setVisible(true);

        // The favourite looked up now is passed on, so the handler acts on the state from when the
        // menu opened.
        popup.setOnMenuItemClickListener(new QueueMenuListener(adapter, item, favorite, position));
        popup.show();
    }
}
