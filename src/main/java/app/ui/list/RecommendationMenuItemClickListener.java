/*
 * Handles a choice from a recommendation row's popup: it toggles the song's favorite, broadcasts
 * the song to be queued, opens the playlist dialog or opens the lyric screen. The Favorite passed
 * in only picks the toast text; the toggle itself goes by what AppPrefs holds at click time.
 */
package app.ui.list;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.LyricActivity;
import com.lanlevan.musicdownloader.app.model.Favorite;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;

/**
 * The options menu of a recommendation row on the player screen. favorite is the state from when
 * the menu opened.
 */
public class RecommendationMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final RecommendationAdapter adapter;
    public final MediaItem item;
    /**
     * Null when the song was not a favorite as the menu opened; it is read only to choose the
     * toast message.
     */
    public final Favorite favorite;

    public RecommendationMenuItemClickListener(RecommendationAdapter adapter, MediaItem item, Favorite favorite) {
        this.adapter = adapter;
        this.item = item;
        this.favorite = favorite;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_favorite:
                AppPrefs.toggleFavorite(item);
                // The message follows the state captured at menu open, so "Removed" shows whenever
                // a favorite was found then, even if the state changed while the menu was up.
                Toast.makeText(adapter.context, favorite != null ? "Removed from favorite" : "Added to favorite", Toast.LENGTH_SHORT).show();
                return true;

            case R.id.action_add_to_queue:
                // The song goes under the same key as the action name, plus a flag asking the
                // receiver to show a toast; the queueing is done by whatever receives this
                // broadcast.
                Intent intent = new Intent("add_new_audio_mp3downloader_mp3juice_jdoe");
                intent.putExtra("add_new_audio_mp3downloader_mp3juice_jdoe", item);
                intent.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice_jdoe", true);
                adapter.context.sendBroadcast(intent);
                return true;

            case R.id.action_playlist:
                adapter.activity.showPlaylistDialog(item);
                return true;

            case R.id.action_lyric:
                Intent lyricIntent = new Intent(adapter.context, LyricActivity.class);
                lyricIntent.putExtra("mediaItem", item);
                // The title doubles as the search keyword for the lyric lookup.
                lyricIntent.putExtra("keyword", item.getTitle());
                adapter.context.startActivity(lyricIntent);
                return true;

            default:
                // False leaves unknown menu ids unhandled, so the popup falls back to its default
                // handling.
                return false;
        }
    }
}
