/*
 * Handles the options popup choices for a search result row. When the adapter's server name equals
 * "Server 1" ignoring case, playlist, queue and favorite choices go to the activity's onItemAction
 * with a copy of the list, the row position and an action string. For other servers they are
 * handled here through the playlist dialog, a queue broadcast or a local favorite toggle. The
 * lyrics choice behaves the same for every server.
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

import com.lanlevan.musicdownloader.app.util.AccountUtil;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

import java.util.ArrayList;

public class SearchMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final SearchAdapter adapter;
    public final MediaItem mediaItem;
    public final int position;
    /**
     * Favorite found when the menu opened. Null means the item was not a favorite then, so after a
     * toggle the toast says Added, otherwise Removed.
     */
    public final Favorite favorite;

    public SearchMenuItemClickListener(SearchAdapter adapter, MediaItem mediaItem, int position, Favorite favorite) {
        this.adapter = adapter;
        this.mediaItem = mediaItem;
        this.position = position;
        this.favorite = favorite;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_playlist:
                // For example, a serverName of "server 1" matches here, while "Server 2" falls
                // through to the local playlist dialog.
                if(adapter.serverName.equalsIgnoreCase("Server 1")){
                    adapter.activity.onItemAction(new ArrayList<>(adapter.mediaItems), position, "add_to_playlist");
                } else {
                    adapter.activity.showPlaylistDialog(mediaItem);
                }
                return true;
            case R.id.action_add_to_queue:
                if(adapter.serverName.equalsIgnoreCase("Server 1")){
                    adapter.activity.onItemAction(new ArrayList<>(adapter.mediaItems), position, "add_to_queue");
                } else {
                    Intent intent = new Intent("add_new_audio_mp3downloader_mp3juice_robin");
                    intent.putExtra("add_new_audio_mp3downloader_mp3juice_robin", mediaItem);
                    intent.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice_robin", true);
                    adapter.context.sendBroadcast(intent);
                }
                return true;
            case R.id.action_lyric:

                // An ad may be shown first. The lyrics screen then opens with the item and its
                // title as the search keyword.
                if(AccountUtil.shouldShowAd()){
                    adapter.activity.showSecondActivityAd();
                }

                Intent lyricIntent = new Intent(adapter.context, LyricActivity.class);
                lyricIntent.putExtra("mediaItem", mediaItem);
                lyricIntent.putExtra("keyword", mediaItem.getTitle());
                adapter.context.startActivity(lyricIntent);
                return true;
            case R.id.action_favorite:
                if(adapter.serverName.equalsIgnoreCase("Server 1")){
                    adapter.activity.onItemAction(new ArrayList<>(adapter.mediaItems), position, "favorite");
                } else {
                    AppPrefs.toggleFavorite(mediaItem);
                    if(favorite != null){
                        Toast.makeText(adapter.context, "Removed from favorite", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(adapter.context, "Added to favorite", Toast.LENGTH_SHORT).show();
                    }
                    // Only this local path notifies the adapter of changed data.
                    adapter.notifyDataSetChanged();
                }
                return true;
        }
        // Any unrecognized menu id returns false, so the click is not marked handled.
        return false;
    }
}
