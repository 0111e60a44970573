/*
 * Carries out popup-menu choices for a radio-list row. When the item is marked fast-download, the
 * queue, favorite and playlist choices call the radio activity directly. Otherwise they pass a
 * copy of the list, the row position and an action keyword to the generic handler. The lyric
 * choice may show an interstitial first and then opens the lyric screen with the item and its
 * title.
 */
package app.ui.list;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.lanlevan.musicdownloader.app.activity.LyricActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AccountUtil;
import com.mp3downloader.lanlevan.download.R;

import java.util.ArrayList;

public class RadioMenuItemListener implements PopupMenu.OnMenuItemClickListener
{
    public final RadioAdapter adapter;
    public final MediaItem item;
    public final int position;

    public RadioMenuItemListener(RadioAdapter adapter, MediaItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem)
    {
        // Handled ids return true to consume the click. Any other id returns false and stays
        // unhandled.
        switch (menuItem.getItemId())
        {
            case R.id.action_add_to_queue:
            {
                if (item.isFastDl())
                {
                    adapter.activity.addToQueue(item, position);
                }
                else
                {
                    adapter.activity.handleSongAction(new ArrayList<MediaItem>(adapter.items), position, "add_to_queue");
                }
                return true;
            }

            case R.id.action_favorite:
            {
                if (item.isFastDl())
                {
                    adapter.activity.toggleFavorite(item, position);
                }
                else
                {
                    adapter.activity.handleSongAction(new ArrayList<MediaItem>(adapter.items), position, "favorite");
                }
                return true;
            }

            case R.id.action_playlist:
            {
                if (item.isFastDl())
                {
                    adapter.activity.showPlaylistDialog(item, position);
                }
                else
                {
                    adapter.activity.handleSongAction(new ArrayList<MediaItem>(adapter.items), position, "add_to_playlist");
                }
                return true;
            }

            case R.id.action_lyric:
            {
                // The ad call depends only on the account check. The lyric screen below is
                // launched whether or not an ad was shown.
                if (AccountUtil.shouldShowAd())
                {
                    adapter.activity.showInterstitialBeforePlayer();
                }

                Intent lyricIntent = new Intent(adapter.context, LyricActivity.class);
                lyricIntent.putExtra("mediaItem", item);
                lyricIntent.putExtra("keyword", item.getTitle());
                adapter.context.startActivity(lyricIntent);
                return true;
            }

            default:
                return false;
        }
    }
}
