/*
 * Carries out a chosen popup-menu action for a library song row. Queueing goes out as a broadcast
 * carrying the item, and favorite and playlist choices go to AppPrefs and the library activity.
 * Deletion removes the item's history record from the default Realm, and the lyric choice opens
 * the lyric screen. After a favorite removal or history deletion, the list is reloaded only when
 * the activity is showing favorites or history.
 */
package app.ui.list;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.LyricActivity;
import com.lanlevan.musicdownloader.app.model.Favorite;
import com.lanlevan.musicdownloader.app.model.History;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AccountUtil;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.lanlevan.musicdownloader.app.util.HistoryDeleteTransaction;
import com.mp3downloader.lanlevan.download.R;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;

public class LibraryMenuItemListener implements PopupMenu.OnMenuItemClickListener
{
    public final LibraryAdapter adapter;
    public final MediaItem item;
    /**
     * Favorite state captured when the menu was built. Non-null means the item was a favorite, so
     * the toggle below reports a removal.
     */
    public final Favorite favorite;

    public LibraryMenuItemListener(LibraryAdapter adapter, MediaItem item, Favorite favorite)
    {
        this.adapter = adapter;
        this.item = item;
        this.favorite = favorite;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            case R.id.action_add_to_queue:
            {
                // The same action string names both the broadcast and the item extra. A second
                // extra with a show-toast key is set to true.
                Intent intent = new Intent("add_new_audio_mp3downloader_mp3juice_robin");
                intent.putExtra("add_new_audio_mp3downloader_mp3juice_robin", item);
                intent.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice_robin", true);
                adapter.context.sendBroadcast(intent);
                return true;
            }

            case R.id.action_favorite:
            {
                // The toggle runs first, and the message is then chosen from the earlier favorite
                // field, not from a fresh lookup.
                AppPrefs.toggleFavorite(item);

                if (favorite != null)
                {
                    Toast.makeText(adapter.context, "Removed from favorite", Toast.LENGTH_SHORT).show();
                    // The reload runs only when the favorites view is shown, so the removed song
                    // drops out of that list. Other views keep their rows.
                    if (adapter.activity.searchType.equalsIgnoreCase("favorites"))
                    {
                        adapter.activity.loadFavorites();
                    }
                }
                else
                {
                    Toast.makeText(adapter.context, "Added to favorite", Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            case R.id.action_playlist:
            {
                adapter.activity.showPlaylistOptions(item);
                return true;
            }

            case R.id.action_delete:
            {
                Realm realm = null;
                History historyToDelete;

                try
                {
                    // The Realm instance is opened here and closed in the finally block, so it is
                    // released even if the query or the transaction throws.
                    realm = Realm.getDefaultInstance();

                    RealmQuery<History> query = realm.where(History.class);
                    // Takes the first history row whose mediaId equals the item's id, matched
                    // case-sensitively. No match means nothing is deleted.
                    query.equalTo("mediaId", item.getMediaId(), Case.SENSITIVE);
                    historyToDelete = query.findFirst();

                    if (historyToDelete != null)
                    {
                        realm.executeTransaction(new HistoryDeleteTransaction(historyToDelete));
                    }
                }
                finally
                {
                    if (realm != null)
                    {
                        realm.close();
                    }
                }

                // This toast shows even when no history row matched.
                Toast.makeText(adapter.context, "History deleted", Toast.LENGTH_SHORT).show();

                if (adapter.activity.searchType.equalsIgnoreCase("history"))
                {
                    adapter.activity.loadHistory();
                }
                return true;
            }

            case R.id.action_lyric:
            {
                if (AccountUtil.shouldShowAd())
                {
                    // The ad call only depends on the account check. The lyric screen is launched
                    // below in either case.
                    adapter.activity.showInterstitialAd();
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
