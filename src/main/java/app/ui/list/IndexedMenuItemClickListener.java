/*
 * Handles a choice from a trending row's popup menu. The queue, favourite and playlist entries
 * each pass three things to the adapter's TrendingdetailActivity: a new ArrayList copy of the
 * adapter's items, the row's bind-time position and an action name. The lyric entry may show an ad
 * first and then starts LyricActivity with the song.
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

/**
 * Popup menu handler for trending rows: favourite, queue and playlist go through the activity's
 * handleAction with a copy of the list; lyric opens the lyric screen.
 */
public class IndexedMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * Gives access to the adapter's items, its context and the TrendingdetailActivity that carries
     * out the actions.
     */
    public final IndexedSongAdapter adapter;
    public final MediaItem item;
    /**
     * Index of the row when the listener was created; the activity reads it against the copied
     * list.
     */
    public final int position;

    public IndexedMenuItemClickListener(IndexedSongAdapter adapter, MediaItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_add_to_queue:
                // The copy is made at click time, so the activity gets the list as it stands now,
                // and later edits to adapter.items do not reach it.
                adapter.activity.handleAction(new ArrayList<MediaItem>(adapter.items), position, "add_to_queue");
                return true;
            case R.id.action_favorite:
                adapter.activity.handleAction(new ArrayList<MediaItem>(adapter.items), position, "favorite");
                return true;
            case R.id.action_playlist:
                adapter.activity.handleAction(new ArrayList<MediaItem>(adapter.items), position, "add_to_playlist");
                return true;
            case R.id.action_lyric: {
                // The ad request comes before startActivity, so it is made before the lyric screen
                // opens.
                if (AccountUtil.shouldShowAd()) {
                    adapter.activity.showSecondActivityAd();
                }
                Intent lyricIntent = new Intent(adapter.context, LyricActivity.class);
                // The whole song goes as the "mediaItem" extra and its title as "keyword".
                lyricIntent.putExtra("mediaItem", item);
                lyricIntent.putExtra("keyword", item.getTitle());
                adapter.context.startActivity(lyricIntent);
                return true;
            }
            // Unknown item ids return false, so the popup's default handling runs.
            default:
                return false;
        }
    }
}
