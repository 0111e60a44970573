/*
 * Dispatches the four entries of an artist row's popup menu to ArtistActivity. A fast item goes
 * straight through with its position; any other item goes through searchSongVideo under the action
 * names favorite, add_to_queue and add_to_playlist. The lyric entry opens LyricActivity with the
 * item and its title as the search keyword, after an optional interstitial. Returning true marks a
 * click as handled; unknown ids return false so the menu's default handling applies.
 */
package app.ui.list;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.lanlevan.musicdownloader.app.activity.LyricActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.lanlevan.download.R;

import com.lanlevan.musicdownloader.app.util.AccountUtil;

import java.util.ArrayList;

/**
 * Popup menu of an artist row. Fast items call the activity directly. Others send a copy of the
 * whole list, the position and an action name to searchSongVideo.
 */
public class MediaMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final ArtistAdapter adapter;
    public final MediaItem item;
    public final int position;

    public MediaMenuListener(ArtistAdapter adapter, MediaItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            case R.id.action_favorite:

                // searchSongVideo gets the whole list rather than the item, so the activity finds
                // the song by position; the copy keeps later changes to adapter.items out of that
                // lookup.
                if (item.isFastDl())
                    adapter.activity.toggleFavorite(item, position);
                else
                    adapter.activity.searchSongVideo(new ArrayList<>(adapter.items), position, "favorite");

                return true;

            case R.id.action_add_to_queue:

                if (item.isFastDl())
                    adapter.activity.addToQueue(item, position);
                else
                    adapter.activity.searchSongVideo(new ArrayList<>(adapter.items), position, "add_to_queue");

                return true;

            case R.id.action_playlist:

                if (item.isFastDl())
                    adapter.activity.showPlaylistPicker(item, position);
                else
                    adapter.activity.searchSongVideo(new ArrayList<>(adapter.items), position, "add_to_playlist");
                return true;

            case R.id.action_lyric:

                // The interstitial is shown only when ads are due. The lyric screen opens either
                // way.
                if (AccountUtil.shouldShowAd())
                    adapter.activity.showAdBeforePlayer();

                Intent intent = new Intent(adapter.context, LyricActivity.class);
                // The item goes in whole as an extra, which compiles only because MediaItem is
                // Parcelable or Serializable.
                intent.putExtra("mediaItem", item);
                intent.putExtra("keyword", item.getTitle());
                adapter.context.startActivity(intent);
                return true;

            default:
                return false;
        }
    }
}
