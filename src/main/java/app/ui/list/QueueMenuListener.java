/*
 * Handles the popup menu of a queue row. Favorite toggles the song in AppPrefs and rebinds the
 * queue. Remove sends a broadcast whose action and int extra carry the row position. Lyric opens
 * LyricActivity with the item and its title as keyword, and playlist asks PlayerActivity for its
 * playlist dialog. Unknown ids return false.
 */
package app.ui.list;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.LyricActivity;
import com.lanlevan.musicdownloader.app.model.Favorite;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.lanlevan.download.R;

import com.lanlevan.musicdownloader.app.util.AppPrefs;

public class QueueMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final QueueAdapter adapter;
    public final MediaItem item;
    /**
     * The favorite state seen when the menu was built; it picks the toast text, so a non-null
     * value yields the removed message.
     */
    public final Favorite favorite;
    public final int position;

    public QueueMenuListener(QueueAdapter adapter, MediaItem item, Favorite favorite, int position) {
        this.adapter = adapter;
        this.item = item;
        this.favorite = favorite;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {

            case R.id.action_favorite:

                AppPrefs.toggleFavorite(item);

                if (favorite != null)
                    Toast.makeText(adapter.context, "Removed from favorite", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(adapter.context, "Added to favorite", Toast.LENGTH_SHORT).show();

                adapter.notifyDataSetChanged();

                return true;

            case R.id.action_remove_from_queue:

                // The position is the one captured when the row was bound; the broadcast carries
                // only that int, not the item.
                Intent intent = new Intent("remove_audio_mp3downloader_mp3juice_casey");
                intent.putExtra("remove_audio_mp3downloader_mp3juice_casey", position);
                adapter.context.sendBroadcast(intent);

                return true;

            case R.id.action_lyric:

                Intent lyricIntent = new Intent(adapter.context, LyricActivity.class);
                lyricIntent.putExtra("mediaItem", item);
                lyricIntent.putExtra("keyword", item.getTitle());
                adapter.context.startActivity(lyricIntent);
                return true;

            case R.id.action_playlist:

                adapter.activity.showPlaylistDialog(item);

                return true;

            default:
                return false;
        }
    }
}
